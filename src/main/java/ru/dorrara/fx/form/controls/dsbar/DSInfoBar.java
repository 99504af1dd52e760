package ru.dorrara.fx.form.controls.dsbar;

import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;

import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.dataset.aggr.AggrFuncEnum;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.fx.form.controls.table.toolbar.AggregatorType;

/**
 * Строка итогов набора данных: число отмеченных записей
 */
public class DSInfoBar extends ToolBar {

    private DSFXAdapter<?> adapter;

    public void init(DSFXAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * Итог с меткой label
     * @param table - таблица записей (для подписи), args - не используется
     */
    public void addAggregator(String label, AggrFuncEnum func, AggregatorType type, String table, Object args) {
        Label l = new Label();
        getItems().add(l);
        Runnable update = () -> l.setText(String.valueOf(((XXIDataSet<?>) adapter.getDataSet()).getMarkedRows().size()));
        update.run();
        ((XXIDataSet<?>) adapter.getDataSet()).addMarkListener(update);
    }
}
