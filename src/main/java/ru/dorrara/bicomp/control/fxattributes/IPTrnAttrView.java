package ru.dorrara.bicomp.control.fxattributes;

import javax.persistence.Column;
import javax.persistence.Id;

import ru.dorrara.bicomp.pojo.ts.ITrnAttr;

/**
 * Interface для поле pojo  для работы с таблицей FXAttributePane
 * разработана для того, чтобы при работе с jpa иметь возможность использовать
 * аннотации @Column и @Id
 * 
 */
public interface IPTrnAttrView extends ITrnAttr {

    /**
     * CNAME is required and holds at most 128 characters. CVALUE below allows up to 2000
     * characters.
     */
    @Column(name = "CNAME", nullable = false, length = 128)
    String getCNAME();    
    void setCNAME(String val);

    @Override
    @Column(name = "CVALUE", length = 2000)
    String getCVALUE();    

    @Override
    @Id
    @Column(name = "ID_ATTR")
    Long getID_ATTR();    

}
