/*
 * Maps rows of table ACC to three String properties, CACCACC, CACCCUR and IDSMR, each getter
 * carrying @Id, so the three columns together identify a row. HostController loads these rows and
 * PresetControlsTest reads CACCACC from them.
 */
package ru.dorrara.bicomp.tablecolumn;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Счёт - строка таблицы формы-хозяина в тестах
 */
@Entity(name = "ru.dorrara.bicomp.tablecolumn.PAcc")
@Table(name = "ACC")
public class PAcc {

    private String CACCACC;
    private String CACCCUR;
    private String IDSMR;

    @Id
    @Column(name = "CACCACC")
    public String getCACCACC() {
        return CACCACC;
    }

    public void setCACCACC(String v) {
        CACCACC = v;
    }

    @Id
    @Column(name = "CACCCUR")
    public String getCACCCUR() {
        return CACCCUR;
    }

    public void setCACCCUR(String v) {
        CACCCUR = v;
    }

    @Id
    @Column(name = "IDSMR")
    public String getIDSMR() {
        return IDSMR;
    }

    public void setIDSMR(String v) {
        IDSMR = v;
    }
}
