/*
 * Maps rows of table TRN to four properties. ITRNNUM and ITRNANUM both carry @Id and so form the
 * key together, while CTRNPURP and CTRNIDOPEN are plain columns. The class carries @Table but no
 * @Entity annotation.
 */
package ru.dorrara.bicomp.test;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Проводка - строка главной таблицы форм тестов
 */
@Table(name = "TRN")
public class PTrn {

    private Long ITRNNUM;
    private Long ITRNANUM;
    private String CTRNPURP;
    private String CTRNIDOPEN;

    @Id
    @Column(name = "ITRNNUM")
    public Long getITRNNUM() {
        return ITRNNUM;
    }

    public void setITRNNUM(Long v) {
        ITRNNUM = v;
    }

    @Id
    @Column(name = "ITRNANUM")
    public Long getITRNANUM() {
        return ITRNANUM;
    }

    public void setITRNANUM(Long v) {
        ITRNANUM = v;
    }

    @Column(name = "CTRNPURP")
    public String getCTRNPURP() {
        return CTRNPURP;
    }

    public void setCTRNPURP(String v) {
        CTRNPURP = v;
    }

    @Column(name = "CTRNIDOPEN")
    public String getCTRNIDOPEN() {
        return CTRNIDOPEN;
    }

    public void setCTRNIDOPEN(String v) {
        CTRNIDOPEN = v;
    }
}
