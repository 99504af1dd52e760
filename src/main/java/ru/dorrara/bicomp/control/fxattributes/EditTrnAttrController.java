/*
 * Controls the form for one attribute value. init applies the optional title, links the value
 * field to its label when it has none, and hands the name and value fields to an AttributeDaoImpl
 * that sets up the lists, validation and constraints. On OK, data objects whose class carries the
 * JPA Table annotation follow the base controller's handling; others only commit the FX entity and
 * return true.
 */
package ru.dorrara.bicomp.control.fxattributes;

import javafx.fxml.FXML;

import javax.persistence.Table;

import ru.dorrara.fx.form.JInvFXEntityController;
import ru.dorrara.fx.form.controls.JInvLabel;
import ru.dorrara.fx.form.controls.JInvTextField;

public class EditTrnAttrController extends JInvFXEntityController<IPTrnAttrView>{
    
    @FXML
    private JInvTextField CNAME;
    @FXML
    private JInvTextField CVALUE;
    @FXML
    private JInvLabel lblCVALUE;

    @Override
    protected void init() throws Exception {
        super.init();
        
        if (getInitParameter(Parameters.TITLE) != null) {
            setTitle((String) getInitParameter(Parameters.TITLE));
        }
        
        // The label must be linked before AttributeDaoImpl is built, because that class reads the
        // value field's label to switch its text.
        if (CVALUE.getLabel() == null) {
            CVALUE.setLabel(lblCVALUE);
        }
        
        // The instance is not stored; all its setup happens in its constructor.
        new AttributeDaoImpl(CNAME, CVALUE);
        
    }
    
    @Override
    protected boolean onOK() {
        if (getDataObject().getClass().isAnnotationPresent(Table.class)) {
            return super.onOK(); 
        } else {
            this.getFXEntity().commit();
            return true;
        }
    }
    
    /**
     * Init parameters of the form.
     */
    public enum Parameters {
        /**
         * String. Form title.
         */
        TITLE,
        /**
         * String. "where clause" for values from PTrnAttrLst entities
         */
        TRN_ATTR_LST_WHERE,
        /**
         * IParameters for the "where clause" of values from PTrnAttrLst entities
         */
        TRN_ATTR_LST_WHERE_PARAM;                
    }
}
