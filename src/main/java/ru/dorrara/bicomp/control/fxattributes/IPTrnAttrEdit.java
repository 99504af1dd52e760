package ru.dorrara.bicomp.control.fxattributes;

import javax.persistence.Column;
import javax.persistence.Id;

/**
 * Interface редактирования полей pojo для работы с таблицей FXAttributePane
 * разработана для того, чтобы при работе с jpa иметь возможность использовать
 * аннотацию @Id  
 * 
 */
public interface IPTrnAttrEdit extends IPTrnAttrView {
    /**
     * INUM and IANUM, together with ID_ATTR from IPTrnAttrView, make up the composite identifier.
     */
    @Id
    @Column(name = "INUM")
    Long getINUM();
    void setINUM(Long val);
    
    @Id
    @Column(name = "IANUM")
    Long getIANUM();
    void setIANUM(Long val);
}
