package ru.dorrara.fx.form.lov;

import java.util.function.BiPredicate;

import ru.dorrara.fx.form.controls.IJInvControl;

/**
 * Основа LOV: текущее значение, заголовок списка, проверка значения
 */
public abstract class AbstractLovBase<T> implements ILov<T> {

    private T value;
    private String title;
    private BiPredicate<T, Boolean> check;

    @Override
    public T getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        this.value = (T) value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Проверка значения: (значение, принять ли его) - есть ли оно в списке
     */
    protected BiPredicate<T, Boolean> createDefaultCheck() {
        return (v, accept) -> {
            if (Boolean.TRUE.equals(accept))
                setValue(v);
            return true;
        };
    }

    @Override
    public boolean checkValue(T value) {
        if (check == null)
            check = createDefaultCheck();
        return check.test(value, true);
    }

    /**
     * LOV назначен элементу формы
     */
    public void onSetLov(IJInvControl ctrl) {
    }
}
