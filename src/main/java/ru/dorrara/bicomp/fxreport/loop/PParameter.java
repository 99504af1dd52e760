/*
 * Serializable name and value of a loop report parameter, both strings; the column mappings sit on
 * the getters and allow 256 characters for NAME and 4000 for VALUE.
 */
package ru.dorrara.bicomp.fxreport.loop;

import java.io.Serializable;

import javax.persistence.Column;

/**
 * Параметр отчёта цикла: имя и значение
 */
public class PParameter implements Serializable {
    private static final long serialVersionUID = 1L;

    private String NAME;
    private String VALUE;

    @Column(name = "NAME", length = 256)
    public String getNAME() {
        return NAME;
    }

    public void setNAME(String val) {
        NAME = val;
    }

    @Column(name = "VALUE", length = 4000)
    public String getVALUE() {
        return VALUE;
    }

    public void setVALUE(String val) {
        VALUE = val;
    }
}
