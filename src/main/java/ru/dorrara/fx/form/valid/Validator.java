package ru.dorrara.fx.form.valid;

/**
 * Проверка значения (элемента формы, самой формы и т.п.)
 *
 * @param <T> - тип проверяемого значения
 */
public interface Validator<T> {

    /**
     * Проверить значение
     *
     * @return null или результат с кодом не меньше 0 - значение верно; результат с кодом меньше 0 - ошибка
     */
    Result validate(T value);

    /**
     * Итог проверки: код (меньше 0 - ошибка) и сообщение пользователю
     */
    class Result {

        private final int code;
        private final String message;

        public Result(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Значение не прошло проверку
         */
        public boolean isError() {
            return code < 0;
        }

        @Override
        public String toString() {
            return code + ": " + message;
        }
    }
}
