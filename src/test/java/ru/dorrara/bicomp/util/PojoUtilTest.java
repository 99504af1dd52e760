package ru.dorrara.bicomp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ru.dorrara.bicomp.pojo.PSop;
import ru.dorrara.tc.TaskContext;

class PojoUtilTest {

    private static PSop sop(long top, long id, String name) {
        PSop p = new PSop();
        p.setISOPTOP(top);
        p.setISOPID(id);
        p.setCSOPNAME(name);
        return p;
    }

    @Test
    void copyAndKeys() {
        PSop a = sop(1, 2, "Платёж в бюджет");
        PSop b = PojoUtil.copyTo(a, new PSop());
        assertEquals("Платёж в бюджет", b.getCSOPNAME());
        assertTrue(PojoUtil.equalsId(a, b));
        b.setCSOPNAME("другое");
        assertTrue(PojoUtil.equalsId(a, b));
        b.setISOPID(3L);
        assertFalse(PojoUtil.equalsId(a, b));
        // копия без ключей
        PSop c = PojoUtil.createBy(a);
        assertNull(c.getISOPID());
        assertEquals("Платёж в бюджет", c.getCSOPNAME());
        assertEquals("ISOPTOP,ISOPID", PojoUtil.getOrderById(PSop.class));
        assertTrue(PojoUtil.isEmpty(PojoUtil.clear(a)));
    }

    @Test
    void selectForUpdate() throws Exception {
        try (TaskContext tc = new TaskContext(); TaskContext other = new TaskContext()) {
            PSop p = PojoUtil.selectForUpdate(PSop.class, tc, 1L, 1L);
            assertEquals("Платёж клиента", p.getCSOPNAME());
            assertNull(PojoUtil.selectForUpdate(PSop.class, tc, 9L, 9L));
            // строку держит первый сеанс
            assertThrows(DbResourceBusyException.class, () -> PojoUtil.selectForUpdate(PSop.class, other, 1L, 1L));
            tc.getConnection().rollback();
        }
    }
}
