package ru.dorrara.fx.form.controls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import javafx.util.StringConverter;

/**
 * Столбец даты: значения показываются по образцу формата (dateFormat, по умолчанию - дата ДД.ММ.ГГГГ). Поле записи
 * может быть java.util.Date (и java.sql), LocalDate или LocalDateTime.
 */
public class JInvTableColumnDate<S> extends JInvTableColumn<S, Date> {

    /**
     * Формат даты столбца
     */
    public enum DateFormatEnum {
        DATE("dd.MM.yyyy"),
        DATE_TIME("dd.MM.yyyy HH:mm:ss");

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

    private DateFormatEnum dateFormat;

    public JInvTableColumnDate() {
        this(null);
    }

    public JInvTableColumnDate(String text) {
        super(text);
        setDateFormat(DateFormatEnum.DATE);
    }

    public DateFormatEnum getDateFormat() {
        return dateFormat;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setDateFormat(DateFormatEnum dateFormat) {
        this.dateFormat = dateFormat;
        String mask = dateFormat.getMask();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(mask);
        setConverter((StringConverter) new StringConverter<Object>() {
            @Override
            public String toString(Object value) {
                if (value == null)
                    return null;
                if (value instanceof LocalDate)
                    return dateFormat == DateFormatEnum.DATE ? formatter.format((LocalDate) value) : formatter.format(((LocalDate) value).atStartOfDay());
                if (value instanceof LocalDateTime)
                    return formatter.format((LocalDateTime) value);
                if (value instanceof Date)
                    return new SimpleDateFormat(mask).format((Date) value);
                return value.toString();
            }

            @Override
            public Object fromString(String text) {
                if (text == null || text.trim().isEmpty())
                    return null;
                SimpleDateFormat f = new SimpleDateFormat(mask);
                f.setLenient(false);
                try {
                    return f.parse(text.trim());
                } catch (ParseException ex) {
                    throw new IllegalArgumentException(text, ex);
                }
            }
        });
    }
}
