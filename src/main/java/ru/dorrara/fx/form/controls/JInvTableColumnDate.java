package ru.dorrara.fx.form.controls;

import java.util.Date;

/**
 * Столбец даты; формат даты столбца - дата ДД.ММ.ГГГГ
 */
public class JInvTableColumnDate<S> extends JInvTableColumn<S, Date> {

    /**
     * Формат даты столбца
     */
    public enum DateFormatEnum {
        DATE("dd.MM.yyyy");

        private final String mask;

        DateFormatEnum(String mask) {
            this.mask = mask;
        }

        /**
         * Образец (как у SimpleDateFormat)
         */
        public String getMask() {
            return mask;
        }
    }

    public DateFormatEnum getDateFormat() {
        return DateFormatEnum.DATE;
    }
}
