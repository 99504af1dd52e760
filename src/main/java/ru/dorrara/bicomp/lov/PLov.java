package ru.dorrara.bicomp.lov;

import ru.dorrara.fx.form.lov.AbstractEntityLovBase;

/**
 * PLov - специальный класс для входных параметров универсальной формы Plov'a
 */
public class PLov<T> {
    /**
     * Параметры фильтрации для формы универсального LOV'a
     */
    private String filterString;
    /**
     * LOV источника данных
     */
    private AbstractEntityLovBase<T, ?> lovObject;
    /**
     * Выбранное значение
     */
    private T value;

    /**
     * Конструктор
     * @param lovObject Ссылка на LOV источника данных
     * @param filterString Параметры фильтрации
     */
    public PLov(AbstractEntityLovBase<T, ?> lovObject, String filterString) {
        // The reference is stored as is, so the form works on the same LOV instance.
        this.filterString = filterString;
        this.lovObject = lovObject;
    }

    public String getFilterString() {
        return filterString;
    }

    public void setFilterString(String filterString) {
        this.filterString = filterString;
    }

    public AbstractEntityLovBase<T, ?> getLovObject() {
        return lovObject;
    }

    public void setLovObject(AbstractEntityLovBase<T, ?> lovObject) {
        this.lovObject = lovObject;
    }

    /**
     * The choice form fills this on OK, and the owning LOV reads it back in its callback. It is
     * null until then.
     */
    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
