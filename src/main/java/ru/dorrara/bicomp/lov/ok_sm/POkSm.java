/*
 * JPA entity for table OK_SM: one country per row, keyed by its digital code, with two- and
 * three-letter codes and short and long names. The entity name is the full class name, which JPQL
 * queries must use. Mappings on getters make the provider use property access.
 */
package ru.dorrara.bicomp.lov.ok_sm;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

//====================================================  POkSm  ============================================================

/**
 * Общероссийский классификатор стран мира (ОК СМ): цифровой код, буквенные коды и наименования
 */
@Entity(name = "ru.dorrara.bicomp.lov.ok_sm.POkSm")
@Table(name = "OK_SM")
public class POkSm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String CDIGITAL;
    private String CALFA_2;
    private String CALFA_3;
    private String CSHORTNAME;
    private String CLONGNAME;

    /**
     * Public no-argument constructor, which a JPA provider needs to create instances before
     * calling the setters.
     */
    public POkSm() {
        super();
    }

    /**
     * The key is a three-character string rather than a number, so a code such as "008" keeps its
     * leading zeros.
     */
    @Id
    @Column(name = "CDIGITAL", nullable = false, length = 3)
    public String getCDIGITAL() {
        return CDIGITAL;
    }

    public void setCDIGITAL(String val) {
        CDIGITAL = val;
    }

    /**
     * Letter codes are mapped with their fixed widths, 2 and 3 characters.
     */
    @Column(name = "CALFA_2", length = 2)
    public String getCALFA_2() {
        return CALFA_2;
    }

    public void setCALFA_2(String val) {
        CALFA_2 = val;
    }

    @Column(name = "CALFA_3", length = 3)
    public String getCALFA_3() {
        return CALFA_3;
    }

    public void setCALFA_3(String val) {
        CALFA_3 = val;
    }

    @Column(name = "CSHORTNAME", length = 100)
    public String getCSHORTNAME() {
        return CSHORTNAME;
    }

    public void setCSHORTNAME(String val) {
        CSHORTNAME = val;
    }

    @Column(name = "CLONGNAME", length = 250)
    public String getCLONGNAME() {
        return CLONGNAME;
    }

    public void setCLONGNAME(String val) {
        CLONGNAME = val;
    }
}
