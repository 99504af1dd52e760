package ru.dorrara.fx.form.controls;

import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.icons.IconFactory;
import ru.dorrara.icons.enums.FontAwesome;

/**
 * Строка поиска списка выбора: текст ищется во всех столбцах таблицы (без учёта регистра), вместе с условием
 * отбора списка, и таблица перечитывается
 */
public class JInvLovSearchPane extends HBox {

    private final TextField text = new TextField();
    private JInvTable<?> table;
    private String choiceFilter;
    private boolean anywhere;
    private Runnable callBack;

    public JInvLovSearchPane() {
        super(4);
        setAlignment(Pos.CENTER_LEFT);
        text.setId("LOV_SEARCH_TEXT");
        text.setPromptText(AbstractBaseController.getResourceBundle(JInvLovSearchPane.class).getString("PROMPT"));
        HBox.setHgrow(text, Priority.ALWAYS);
        getChildren().addAll(new Label(null, IconFactory.getLabel(FontAwesome.fa_search)), text);
    }

    /**
     * @param autoSearch   - искать по мере ввода (иначе - по Enter)
     * @param choiceFilter - условие отбора списка
     * @param filterString - начальный текст поиска
     * @param valueColumn  - столбец значения списка
     */
    public void init(JInvTable<?> table, boolean autoSearch, String choiceFilter, String filterString, String valueColumn) {
        init(table, autoSearch, choiceFilter, true, filterString, valueColumn);
    }

    /**
     * @param anywhere - текст в любом месте значения (иначе - с начала)
     */
    public void init(JInvTable<?> table, boolean autoSearch, String choiceFilter, boolean anywhere, String filterString, String valueColumn) {
        this.table = table;
        this.choiceFilter = choiceFilter;
        this.anywhere = anywhere;
        text.setText(filterString);
        applyFilter();
        if (autoSearch)
            text.textProperty().addListener((o, ov, nv) -> search());
        text.setOnAction(e -> search());
    }

    /**
     * Что выполнить вместо перечитывания таблицы; первый поиск выполняется им же, после текущего события
     */
    public void setCallBack(Runnable callBack) {
        this.callBack = callBack;
        Platform.runLater(callBack);
    }

    private void search() {
        applyFilter();
        if (callBack != null)
            Platform.runLater(callBack);
        else
            table.executeQuery();
    }

    private void applyFilter() {
        SQLDataSet<?> ds = (SQLDataSet<?>) table.getDataSetAdapter().getDataSet();
        ds.setFilter(choiceFilter, true, false);
        String t = text.getText();
        if (t == null || t.isEmpty())
            return;
        String cols = table.getColumns().stream().filter(c -> c instanceof JInvTableColumn)
                .map(c -> ((JInvTableColumn<?, ?>) c).getFieldName()).filter(n -> n != null)
                .map(n -> "UPPER(CAST(" + n + " AS VARCHAR2(4000))) LIKE :LOV_SEARCH")
                .collect(Collectors.joining(" OR "));
        ds.setFilter(cols, true, true);
        ds.setParameter("LOV_SEARCH", (anywhere ? "%" : "") + t.toUpperCase() + "%");
    }
}
