package ru.dorrara.bicomp.dataset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.fxreport.apmain.PXApListReportID;
import ru.dorrara.bicomp.pojo.PObc;
import ru.dorrara.bicomp.pojo.PSmrMf;
import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.tc.TaskContext;

class SQLDataSetTest {

    private final TaskContext tc = new TaskContext();

    @Test
    void namedNativeQuery() throws Exception {
        SQLDataSet<PObc> ds = new SQLDataSet<>(tc, PObc.class);
        ds.executeQuery();
        List<Long> ids = ds.getRows().stream().map(PObc::getIOBCNUM).collect(Collectors.toList());
        assertEquals(ids.stream().sorted().collect(Collectors.toList()), ids);
        assertEquals(ds.getRows().get(0), ds.getCurrentRow());
        // фильтр применяется поверх запроса класса
        ds.setFilter("IOBCNUM = :n", true, false);
        ds.setParameter("n", ids.get(1));
        ds.executeQuery();
        assertEquals(1, ds.getRows().size());
        assertEquals(ids.get(1), ds.getFirstRow().getIOBCNUM());
    }

    @Test
    void tableWithFilter() throws Exception {
        SQLDataSet<PSmrMf> ds = new SQLDataSet<>(tc, PSmrMf.class);
        ds.setWherePredicat("ISMRFIL > 0");
        ds.setFilter("IDSMR = :id", true, true);
        ds.setParameter("id", "002");
        ds.executeQuery();
        assertEquals(1, ds.getRows().size());
        assertEquals("002", ds.getFirstRow().getIDSMR());
        // замена фильтра
        ds.setFilter("IDSMR = 'нет такого'", true, false);
        ds.executeQuery();
        assertNull(ds.getCurrentRow());
        ds.setFilter("NO_SUCH_COLUMN = 1", true, false);
        assertThrows(DataSetException.class, ds::executeQuery);
    }

    @Test
    void callbackParametersByNumber() throws Exception {
        // :P2 - второй параметр вызвавшей формы; параметр набора с тем же именем важнее
        XXIDataSet<PSmrMf> ds = new XXIDataSet<>(tc, PSmrMf.class);
        ds.setWherePredicat("IDSMR IN (:P2, :P1)");
        ds.setCallbackParameters(i -> i == 1 ? "002" : "001");
        ds.setParameter("P1", "003");
        ds.executeQuery();
        assertEquals(List.of("002", "003"), ds.getRows().stream().map(PSmrMf::getIDSMR).sorted().collect(Collectors.toList()));
    }

    private static XXIDataSet<PXApListReportID> reports(TaskContext tc, Long marker) throws Exception {
        XXIDataSet<PXApListReportID> ds = new XXIDataSet<>(tc, PXApListReportID.class);
        ds.setWherePredicat("REPORT_TYPE_ID = 1001 AND REPORT_ID IN (1, 2, 3)");
        ds.setOrderBy("REPORT_ID");
        ds.setMarkerID(marker);
        ds.executeQuery();
        return ds;
    }

    @Test
    void markerGroupFollowsMarks() throws Exception {
        // отметки по паре ключей; снятая отметка уходит из группы маркера, новая запись группы отмечена при чтении
        XXIDataSet<PXApListReportID> ds = reports(tc, null);
        for (PXApListReportID r : ds.getRows())
            ds.setMark(r, true);
        ds.setMark(ds.getRow(1), false);
        tc.commit();
        XXIDataSet<PXApListReportID> again = reports(new TaskContext(), ds.getMarkerID());
        assertEquals(List.of(1L, 3L), again.getMarkedRows().stream().map(PXApListReportID::getREPORT_ID).collect(Collectors.toList()));
        again.clearMark();
        assertEquals(List.of(), reports(again.getTaskContext(), ds.getMarkerID()).getMarkedRows());
    }
}
