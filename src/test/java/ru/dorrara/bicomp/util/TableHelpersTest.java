package ru.dorrara.bicomp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javafx.scene.control.TableColumn;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.oradev.profiler.PPlsqlProfilerData;
import ru.dorrara.bicomp.test.Fx;
import ru.dorrara.bicomp.test.TestFormController;
import ru.dorrara.dataset.fx.DSFXAdapter;
import ru.dorrara.dataset.fx.F7FilterGroup;
import ru.dorrara.dataset.fx.F7FilterItem;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;

class TableHelpersTest {

    @BeforeAll
    static void fx() {
        Fx.start();
    }

    /**
     * Итоги запуска профилировщика
     */
    public static class Totals {
        private Long RUNID;
        private Long TOTAL_OCCUR;
        private Long TOTAL_TIME;

        public Long getRUNID() {
            return RUNID;
        }

        public void setRUNID(Long RUNID) {
            this.RUNID = RUNID;
        }

        public Long getTOTAL_OCCUR() {
            return TOTAL_OCCUR;
        }

        public void setTOTAL_OCCUR(Long TOTAL_OCCUR) {
            this.TOTAL_OCCUR = TOTAL_OCCUR;
        }

        public Long getTOTAL_TIME() {
            return TOTAL_TIME;
        }

        public void setTOTAL_TIME(Long TOTAL_TIME) {
            this.TOTAL_TIME = TOTAL_TIME;
        }
    }

    private static <S> JInvTableColumn<S, Object> column(String id, String field) {
        JInvTableColumn<S, Object> c = new JInvTableColumn<>(field);
        c.setId(id);
        c.setFieldName(field);
        return c;
    }

    private static List<String> ids(JInvTable<?> t) throws Exception {
        return Fx.call(() -> t.getColumns().stream().map(TableColumn::getId).collect(Collectors.toList()));
    }

    private static void waitFor(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 100 && !Fx.call(c); i++)
            Thread.sleep(50);
    }

    @Test
    void totalsFollowMainTable() throws Exception {
        JInvTable<PPlsqlProfilerData> tab = new JInvTable<>();
        JInvTable<Totals> totals = new JInvTable<>();
        TestFormController.open(null, f -> {
            for (String n : List.of("UNIT_NUMBER", "TOTAL_OCCUR", "TOTAL_TIME"))
                tab.getColumns().add(column(n, n));
            totals.getColumns().add(column("TOTAL_TIME_TOTAL", "TOTAL_TIME"));
            totals.getColumns().add(column("TOTAL_OCCUR_TOTAL", "TOTAL_OCCUR"));
            f.getPane().getChildren().addAll(tab, totals);
            DSFXAdapter.bind(f.populateDataSet(PPlsqlProfilerData.class, null, "RUNID = ?", "TOTAL_TIME DESC", List.of(645L), 0), tab);
            DSFXAdapter.bind(f.populateDataSet(Totals.class, "SELECT RUNID, SUM(TOTAL_OCCUR) TOTAL_OCCUR, SUM(TOTAL_TIME) TOTAL_TIME "
                    + "FROM PLSQL_PROFILER_DATA GROUP BY RUNID", "RUNID = ?", null, List.of(645L), 0), totals);
            // таблицы из представления формы к init уже оформлены
            f.getPane().applyCss();
            f.getPane().layout();
            JInvTableTotalsHelper.create(totals, 1, tab);
            tab.executeQuery();
            totals.executeQuery();
        });
        assertEquals(4, Fx.call(() -> tab.getItems().size()));
        assertEquals(2000000000L, Fx.call(() -> totals.getItems().get(0).getTOTAL_TIME()));
        // подвал - в порядке основной таблицы, под столбцом без итога - пустой столбец
        assertEquals(Arrays.asList(null, "TOTAL_OCCUR_TOTAL", "TOTAL_TIME_TOTAL"), ids(totals));
        assertEquals(Fx.call(totals::getMinHeight), Fx.call(totals::getMaxHeight));

        // перестановка, ширина и видимость столбцов основной таблицы
        Fx.run(() -> {
            List<TableColumn<PPlsqlProfilerData, ?>> cols = new ArrayList<>(tab.getColumns());
            tab.getColumns().setAll(cols.get(2), cols.get(0), cols.get(1));
            cols.get(2).setPrefWidth(222);
            cols.get(1).setVisible(false);
        });
        assertEquals(Arrays.asList("TOTAL_TIME_TOTAL", null, "TOTAL_OCCUR_TOTAL"), ids(totals));
        waitFor(() -> totals.getColumns().get(0).getWidth() == 222 && !totals.getColumns().get(2).isVisible());
        assertEquals(222.0, Fx.call(() -> totals.getColumns().get(0).getWidth()));
        assertFalse(Fx.call(() -> totals.getColumns().get(2).isVisible()));
        Fx.run(() -> tab.getScene().getWindow().hide());
    }

    @Test
    void columnGroupMovesToOwnFilterGroup() throws Exception {
        JInvTable<PPlsqlProfilerData> tab = new JInvTable<>();
        JInvTableColumn<PPlsqlProfilerData, Object> time = column("TIME", null);
        time.getColumns().add(column("MIN_TIME", "MIN_TIME"));
        time.getColumns().add(column("MAX_TIME", "MAX_TIME"));
        tab.getColumns().add(time);
        F7FilterGroup main = new F7FilterGroup("MAIN", "Основные", 0);
        Map<F7FilterGroup, Set<F7FilterItem>> map = new LinkedHashMap<>();
        map.put(main, new LinkedHashSet<>(List.of(new F7FilterItem().column("LINE"), new F7FilterItem().column("MAX_TIME"))));

        // столбцы группы со своим условием уходят в группу фильтра с её порядком; группа называется по fx:id
        JInvFilterModifierUtil.moveBottomColumnsToFilterGroup(map, time, 5);
        F7FilterGroup g = JInvFilterModifierUtil.searchFilterGroup(map, x -> x.getOrder() == 5);
        assertEquals(new F7FilterGroup("TIME", null, 0), g);
        assertEquals(List.of("MAX_TIME"), map.get(g).stream().map(F7FilterItem::getColumn).collect(Collectors.toList()));
        assertEquals(List.of("LINE"), map.get(main).stream().map(F7FilterItem::getColumn).collect(Collectors.toList()));
    }
}
