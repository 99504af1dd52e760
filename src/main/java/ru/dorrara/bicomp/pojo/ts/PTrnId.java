/*
 * Identifies one posting by the pair NUM and ANUM as a JPA entity, and gives a short text form of
 * that pair.
 */
package ru.dorrara.bicomp.pojo.ts;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class PTrnId implements ITrnId, Serializable {

    private static final long serialVersionUID = 1L;

    private Long Num  ;//, NUMBER(15)                              NOT NULL, --Масштабный номер проводки
    private Long ANum  ;//, NUMBER(15)                              NOT NULL, --Аналитический номер проводки

    public PTrnId() {
    }
    public PTrnId(Long Num, Long ANum) {
        this.Num = Num;
        this.ANum = ANum;
    }

    @Override
    @Id
    @Column(name = "NUM")
    public Long getNum() {
        return Num;
    }

    @Override
    public void setNum(Long value) {
        this.Num = value;
    }

    @Override
    @Id
    @Column(name = "ANUM")
    public Long getANum() {
        return ANum;
    }

    @Override
    public void setANum(Long value) {
        this.ANum = value;
    }

    @Override
    public String toString(){
        // %d prints a null Long as null, so new PTrnId(5L, null) gives PTrnId={5,null}.
        return String.format("PTrnId={%d,%d}",this.getNum(),this.getANum());
    }
}
