package ru.dorrara.bicomp.util;

import javafx.scene.layout.Region;
import com.sun.javafx.scene.control.VirtualScrollBar;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.scene.control.TableColumn;

import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;

/**
 * Вспомогательный класс для таблицы-подвала в JInvTable - представление - 
 * колонки из исходной таблицы и одноименные колонки в таблице подвале связываются
 * (перестановка колонок в исходной таблице приводит к перестановке
 * колонок в таблице подвале).
 */
public class JInvTableTotalsHelper {

    // Основнаяч таблица
    private JInvTable<?> tab;
    // Таблица подвал
    private JInvTable<?> tabTotals;
    // Кол-во строк в подвале
    private int fixedRows = -1;
    // Соответствие (удобство работы с добавленным колонками в подвале) колонок основной таблицы
    // и колонок подвала
    private final LinkedHashMap<JInvTableColumn<?, ?>, JInvTableColumn<?, ?>> mapTotals = new LinkedHashMap<>();
    // Вспомогательные колонки  в подвале - тип без имени - "Колонка в основной таблице без колонки-итога"
    private final LinkedHashMap<TableColumn<?, ?>, TableColumn<?, ?>> mapFilers = new LinkedHashMap<>();

    /**
     * Добавить пару колонок
     *
     * @param col   - Колонка-данные
     * @param total - Колонка-подвал
     * @return текущий экземпляр
     * @throws NullPointerException     - null в параметрах
     * @throws IllegalArgumentException - Не совпадают таблицы
     */
    public JInvTableTotalsHelper add(JInvTableColumn<?, ?> col, JInvTableColumn<?, ?> total) {
        // A helper serves one main table and one footer table. The first pair added fixes both,
        // and every later pair must belong to the same two tables.
        Objects.requireNonNull(col, "Column is null");
        Objects.requireNonNull(total, "Total column is null");
        if (tab == null) {
            tab = (JInvTable<?>) col.getTableView();
        }
        if (tabTotals == null) {
            tabTotals = (JInvTable<?>) total.getTableView();
        }
        if (col.getTableView() != tab) {
            throw new IllegalArgumentException(String.format("Column is %s not in table %s", col, tab));
        }
        if (total.getTableView() != tabTotals) {
            throw new IllegalArgumentException(String.format("Total column is %s not in table %s", total, tabTotals));
        }
        // Adding the same main column again replaces its footer counterpart, and the first
        // insertion position is kept.
        mapTotals.put(col, total);
        return this;
    }

    /**
     * Добавить в нижнюю таблицу вспомогательные колонки,
     * соответствующие листовым (см. TableColumn ) колонкам основной таблицы,
     * не имеющим соответствующих колонок в таблице подвале
     *
     */
    private void createFillerColumns() {
        // Only leaf columns get a filler, because group columns never get a footer counterpart.
        // The position chosen here is provisional, since permutationTotalColumns rebuilds the
        // whole order afterwards.
        for (TableColumn<?, ?> col : tab.getAllColumns()) {
            if (!col.getColumns().isEmpty()) {
                continue;
            }
            if (mapTotals.containsKey(col)) {
                continue;
            }
            // The index is looked up in the top-level column list of the main table.
            int indexOf = tab.getColumns().indexOf(col);
            JInvTableColumn<?, ?> total = new JInvTableColumn<>();
            ((JInvTable) tabTotals).getColumns().add(indexOf, total);
            mapFilers.put(col, total);
        }
    }

    /**
     * Поддержка толькь плоских колонок основной таблицы
     *
     * @return текущий экземпляр
     */
    public JInvTableTotalsHelper build() {
        // build needs at least one earlier add call, because otherwise tabTotals is still null
        // here.
        tabTotals.columnManagerProperty().set(false);

        // Связка колонок (из основной таблицы с колонками в подвале), связка с
        // вспомогательными колонками в подвале (если перечислены не все колонки основной таблицы)
        mapTotals.forEach(this::bindPair);
        // Fillers must exist before permutationTotalColumns runs, which throws for any leaf column
        // that has no footer counterpart.
        createFillerColumns();
        mapFilers.forEach(this::bindPair);

        // Фильтр данных из основной таблицы
        bindFilterToolbar();
        // Горизонтальная прокрутка - по полосе прокрутки основной таблицы
        bindHorisontalScroll();

        // Упорядочение колонок итоговой таблицы.
        // Упорядочивание происходит таким образом, чтобы текущая
        // последовательность колонок в подвале соответствовала
        // последовательноси в основной таблице
        permutationTotalColumns(tab.getColumns());

        // Изменение порядка колонок в нижней таблице при изменении в основной таблице
        tab.getColumns().addListener(new ColumnsChangeListener());
        // Для второй таблицы будем упорядочивать вручную (допускаем
        // случайный порядок колонок во второй таблице)
        tabTotals.getColumns().addListener(new TotalColumnsChangeListener());
        // From here on, any change to the main column list other than a replacement throws from
        // ColumnsChangeListener.
        return this;
    }

    /**
     * Задать фиксированное кол-во отображаемых строк в таблице подвале
     *
     * @param cnt Кол-во строк
     * @return текущий экземпляр
     */
    public JInvTableTotalsHelper setFixedRows(int cnt) {
        // A count of zero or less, including the initial -1, leaves the footer height as it is.
        fixedRows = cnt;
        setTotalsTableHeight();
        return this;
    }

    /**
     * Установка высоты таблицы подвала - ровно для такого кол-ва строк 
     */
    private void setTotalsTableHeight() {
        if (fixedRows > 0) {
            VirtualScrollBar scrollTotals = tabTotals.getScrollHorisontal();
            double headerRowHeight = ((Region) tabTotals.lookup(".column-header-background")).getHeight();
            // Высота строки - 25, горизонтальная полоса прокрутки - 12
            double height = headerRowHeight + 1 + fixedRows * 25 + (scrollTotals.isVisible() ? 12 : 0);
            // Min, pref and max are all set, so the layout cannot stretch or shrink the footer.
            tabTotals.setMinHeight(height);
            tabTotals.setPrefHeight(height);
            tabTotals.setMaxHeight(height);
        }
    }

    /**
     * Горизонтлаьная прокрутка по полосе прокрутки исходной таблицы
     */
    private void bindHorisontalScroll() {
        VirtualScrollBar scroll = tab.getScrollHorisontal();
        VirtualScrollBar scrollTotals = tabTotals.getScrollHorisontal();
        // The binding is bidirectional, so scrolling either table moves the other.
        scrollTotals.valueProperty().bindBidirectional(scroll.valueProperty());
        // When the footer scroll bar appears or disappears, the 12 px it takes changes the
        // required height.
        scrollTotals.visibleProperty().addListener((observable, oldValue, newValue) -> Platform.runLater(() -> {
            setTotalsTableHeight();
        }));
    }

    /**
     * Фильтр данных на основании фильтра основной таблицы
     */
    private void bindFilterToolbar() {
        // Without a data set adapter on the main table, the footer filter is left untouched.
        if (tab.getDataSetAdapter()!=null) {
            if (tab.getDataSetAdapter().isEnableFilter()) {
                tabTotals.getDataSetAdapter().setEnableFilter(true);
            }
            // The footer filter is switched on and off with the visibility of the main table's
            // filter toolbar.
            tab.getFilterToolbar().visibleProperty().addListener((observable, oldValue, newValue) -> Platform.runLater(() -> {
                tabTotals.getDataSetAdapter().setEnableFilter(newValue);
            }));
            // The footer's own toolbar items are removed, so the footer filter is driven only from
            // the main table.
            tabTotals.getFilterToolbar().getItems().clear();
        }
    }

    /**
     * Связка колонок основной таблицы и таблицы подвала
     *
     * @param col   - Колонка из основной таблицы
     * @param total - Колонка из таблицы подвала (однофамильное колонке из основной таблицы)
     */
    private void bindPair(TableColumn<?, ?> col, TableColumn<?, ?> total) {
        // Width follows the main column through a binding. Resizing is turned off because the
        // footer column cannot change a bound width on its own.
        total.prefWidthProperty().bind(col.widthProperty());
        total.setResizable(false);

        // The visibility is copied once here, and later changes arrive through the listener.
        total.setVisible(col.isVisible());
        // Изменение видимости в основной таблице
        col.visibleProperty().addListener((observable, oldValue, newValue) -> Platform.runLater(() -> {
           total.setVisible(newValue);
        }));

    }

    /**
     * Соответствие листовой колонке (см TableColumn) колонки в сабперенели
     *
     * @param col - Листовая колонка
     * @return Колонка в подвале
     */
    private TableColumn<?, ?> getTotalColumn(TableColumn<?, ?> col) {
        TableColumn<?, ?> tc = null;
        if (mapTotals.containsKey(col)) {
            tc = mapTotals.get(col);
        } else if (mapFilers.containsKey(col)) {
            tc = mapFilers.get(col);
        }
        // Returns null for a column that is in neither map.
        return tc;
    }

    /**
     * Перестановка местами колонок в нижней таблице. Новая последовательность
     * из основной таблицы
     *
     * @param list    - Новая (текущаая) последовательность колонок основной таблицы
     */
    private void permutationTotalColumns(List<? extends TableColumn<?, ?>> list) {
        // The footer list is rebuilt from scratch. Clearing and adding are not replacements, so
        // TotalColumnsChangeListener does not fire a reorder for them.
        tabTotals.getColumns().clear();
        for (TableColumn<?, ?> col : list) {
            if (!col.getColumns().isEmpty()) {
                // Поддержка плоских основных таблиц - все  колонки
                // должны быть на одном уровне
                continue;
            }
            TableColumn<?, ?> tc = getTotalColumn(col);
            if (tc == null) {
                // This is reached, for example, by a leaf column added to the main table after
                // build.
                throw new RuntimeException(String.format("Add new Column %s?", col));
            }
            ((JInvTable) tabTotals).getColumns().add(tc);
        }
    }

    /**
     * Первая колонка таблицы, у которой fx:id = fxId
     * @param tab - Таблица
     * @param fxId - Идентификатор
     * @return  Колонка
     */
    public static JInvTableColumn<?, ?> findColumn(JInvTable<?> tab, String fxId) {
        // Only top-level columns are searched, and the first match wins. A null fxId throws
        // NullPointerException.
        return (JInvTableColumn<?, ?>) tab.getColumns().stream()
                .filter(c -> fxId.equals(c.getId()))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(String.format("Column fx:id %s not found in table %s", fxId, tab)));
    }

    /**
     * Создание помощника; колонки - подвала имеют имя c.getId() +"_TOTAL"
     *
     * @param tabTotals - Таблица подвала
     * @param cols      - Колонки из основной таблицы
     * @return Помощник
     */
    public static JInvTableTotalsHelper create(JInvTable<?> tabTotals, JInvTableColumn<?, ?>... cols) {
        JInvTableTotalsHelper hlp = new JInvTableTotalsHelper();
        for (JInvTableColumn<?, ?> col : cols) {
            // Each main column needs an fx:id. For example, the counterpart of "SUM" must be
            // "SUM_TOTAL".
            hlp.add(col, findColumn(tabTotals, col.getId() + "_TOTAL"));
        }
        return hlp.build();
    }

    /**
     * Создание помощника; колонки подвала имеют имя колонки основной таблицы с суффиксом "_TOTAL"
     *
     * @param tabTotals - Таблица
     * @param fixedRows - Кол-во строк в подвале
     * @param tab       - Основная таблица
     * @return Помощник
     */
    public static JInvTableTotalsHelper create(JInvTable<?> tabTotals, int fixedRows, JInvTable<?> tab) {
        JInvTableTotalsHelper hlp = new JInvTableTotalsHelper();
        for (TableColumn<?, ?> col : tabTotals.getColumns()) {
            // Every occurrence of "_TOTAL" is removed, so "SUM_TOTAL" maps to "SUM". A footer
            // column without a main counterpart throws.
            hlp.add(findColumn(tab, col.getId() .replace("_TOTAL", "")), (JInvTableColumn<?, ?>) col);
        }
        // The row count is set before build, so the height is fixed right away.
        hlp.setFixedRows(fixedRows);
        return hlp.build();
    }

    /**
     * Реагирует на перестановку колонок в таблице подвале
     */
    class TotalColumnsChangeListener implements ListChangeListener<TableColumn<?, ?>> {

        @Override
        @SuppressWarnings("unchecked")
        public void onChanged(Change<? extends TableColumn<?, ?>> change) {
            while (change.next()) {
                if (change.wasReplaced()) {
                    // Восстановление порядка по основной таблице - позже, в потоке FX
                    Platform.runLater(() -> {
                        permutationTotalColumns(tab.getColumns());
                    });
                    
                }
            }
        }
    }

    /**
     * Реагирует на перестановку колонок в основной таблице
     */
    class ColumnsChangeListener implements ListChangeListener<TableColumn<?, ?>> {

        @Override
        @SuppressWarnings("unchecked")
        public void onChanged(Change<? extends TableColumn<?, ?>> change) {
            while (change.next()) {
                if (change.wasReplaced()) {
                    // The added sublist holds the full new order of the main columns.
                    permutationTotalColumns(change.getAddedSubList());
                } else {
                    throw new UnsupportedOperationException(String.format("Change=%s", change));
                }
            }
        }
    }
}
