/*
 * JPA entity for table AP_VIEWER, keyed by ID, pairing a viewer name with the host command that
 * starts it. The entity name is the full class name, so JPQL queries must use that rather than the
 * simple name. Mapping annotations sit on getters, so the provider reads and fills instances
 * through these getters and setters.
 */
package ru.dorrara.bicomp.fxreport.apmain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Программа просмотра альтернативной печати: наименование и команда запуска
 */
@Entity(name = "ru.dorrara.bicomp.fxreport.apmain.PApViewer")
@Table(name = "AP_VIEWER")
public class PApViewer implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long ID;
    private String CNAME;
    private String CHOSTCOMMAND;

    @Id
    @Column(name = "ID", nullable = false, length = 12)
    public Long getID() {
        return ID;
    }

    public void setID(Long val) {
        ID = val;
    }

    @Column(name = "CNAME", length = 250)
    public String getCNAME() {
        return CNAME;
    }

    public void setCNAME(String val) {
        CNAME = val;
    }

    @Column(name = "CHOSTCOMMAND", length = 2000)
    public String getCHOSTCOMMAND() {
        return CHOSTCOMMAND;
    }

    public void setCHOSTCOMMAND(String val) {
        CHOSTCOMMAND = val;
    }
}
