package ru.dorrara.fx.form.controls;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.geometry.Pos;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.control.Label;
import javafx.util.Pair;

import ru.dorrara.fx.form.controls.renderer.JInvTableCell;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityProperty;

/**
 * Столбец таблицы, связанный с полем записи (fieldName - имя свойства; по умолчанию - fx:id столбца)
 */
public class JInvTableColumn<S, T> extends TableColumn<S, T> {

    private String fieldName;
    private String toolTipText;
    private String f7Title;
    private BiConsumer<JInvTableCell<S, T>, T> renderer;
    private String lovClassName;

    public JInvTableColumn() {
        this(null);
    }

    public JInvTableColumn(String text) {
        super(text);
        setCellValueFactory(cd -> new ReadOnlyObjectWrapper<>(getCellValue(cd.getValue())));
        setCellFactory(c -> new JInvTableCell<>(renderer));
    }

    @SuppressWarnings("unchecked")
    private T getCellValue(S row) {
        String fn = getFieldName();
        if (row == null || fn == null)
            return null;
        if (row instanceof Map)
            return (T) ((Map<?, ?>) row).get(fn);
        IEntityProperty<S, ?> p = EntityMetadataFactory.<S>getEntityMetaData(row.getClass()).getProperty(fn);
        return p == null ? null : (T) p.invokeGetter(row);
    }

    public String getFieldName() {
        return fieldName != null ? fieldName : getId();
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Оформление ячейки после установки её текста
     */
    public void setCellRenderer(BiConsumer<JInvTableCell<S, T>, T> renderer) {
        this.renderer = renderer;
        setCellFactory(c -> new JInvTableCell<>(this.renderer));
    }

    public String getToolTipText() {
        return toolTipText;
    }

    /**
     * Подсказка заголовка столбца
     */
    public void setToolTipText(String text) {
        toolTipText = text;
        Label l = new Label(getText());
        l.setTooltip(new Tooltip(text));
        setGraphic(l);
        setText(null);
    }

    /**
     * Заголовок столбца в фильтре F7 (по умолчанию - заголовок столбца, в том числе перенесённый в надпись
     * setToolTipText)
     */
    public String getF7Title() {
        if (f7Title != null || getText() != null)
            return f7Title != null ? f7Title : getText();
        return getGraphic() instanceof Label ? ((Label) getGraphic()).getText() : null;
    }

    public void setF7Title(String f7Title) {
        this.f7Title = f7Title;
    }

    /**
     * Выравнивание текста ячеек
     */
    public void setAlignment(Pos pos) {
        setStyle("-fx-alignment: " + pos.name().replace('_', '-') + ";");
    }

    /**
     * Класс LOV значений столбца (для фильтра F7)
     */
    public String getLovClassName() {
        return lovClassName;
    }

    public void setLovClassName(String lovClassName) {
        this.lovClassName = lovClassName;
    }

    /**
     * Разрешён ли поиск по индексу (без перевода в верхний регистр): у столбцов формы - всегда
     */
    public boolean isIndexSearchAllowed() {
        return true;
    }

    /**
     * Список (значение, текст) для выбора значения столбца: ни таблица, ни фильтр F7 его не используют
     */
    public void setFactoryList(Supplier<? extends List<Pair<?, String>>> factoryList) {
    }
}
