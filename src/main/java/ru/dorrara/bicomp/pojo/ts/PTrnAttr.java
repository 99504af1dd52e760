/*
 * Maps one attribute value, keyed by its attribute type id, as a JPA entity read through its
 * getters since the @Id sits on one of them.
 */
package ru.dorrara.bicomp.pojo.ts;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class PTrnAttr implements ITrnAttr, Serializable {

    private static final long serialVersionUID = 1L;

    /* Поля */
    private Long    ID_ATTR      ;//NUMBER(10)                           NOT NULL, --ID справочника типов атрибутов,
    private String  CVALUE       ;//VARCHAR2(255 CHAR)                    NOT NULL, --Значение атрибута

    public PTrnAttr() {

    }

    /**
     * Sets both columns at once; JPA itself builds instances with the empty constructor and then
     * the setters.
     */
    public PTrnAttr(Long ID_ATTR, String CVALUE) {
        this.ID_ATTR = ID_ATTR;
        this.CVALUE = CVALUE;
    }
 /**
  * Only ID_ATTR is the identity, so two objects with equal ID_ATTR count as one entity in a
  * persistence context.
  */
 @Override  @Id
    @Column(name = "ID_ATTR")
    public Long getID_ATTR() {
        return ID_ATTR;
    }

 @Override  public void setID_ATTR(Long ID_ATTR) {
        this.ID_ATTR = ID_ATTR;
    }

 @Override  @Column(name = "CVALUE")
    public String getCVALUE() {
        return CVALUE;
    }

 @Override  public void setCVALUE(String CVALUE) {
        this.CVALUE = CVALUE;
    }
}
