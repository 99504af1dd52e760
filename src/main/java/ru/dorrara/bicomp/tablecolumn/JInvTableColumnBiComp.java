/*
 * Table column that turns a TypeColumn value into a preset of width, header, field, alignment, lov
 * class and tooltip converter. setTypeColumn applies the preset through initTypeColumn and init.
 * Each cell then goes through defaultCellRenderer, which adds the tooltip, reformats IDSMR values
 * and calls the user's renderer last. Converters are created lazily from the owning JInvTable on
 * first use and then cached, so the column must sit in a JInvTable before cells render. SOP,
 * OTDNUM and OBG tooltips also read the row field named by fieldParam1.
 */
package ru.dorrara.bicomp.tablecolumn;

import java.util.ResourceBundle;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javafx.geometry.Pos;
import javafx.util.StringConverter;

import org.slf4j.LoggerFactory;

import ru.dorrara.bicomp.lov.PObgObcLov;
import ru.dorrara.bicomp.lov.POtdMfLov;
import ru.dorrara.bicomp.lov.PSopTopLov;
import ru.dorrara.bicomp.lov.PUsrLov;
import ru.dorrara.bicomp.pojo.PBa2_1;
import ru.dorrara.bicomp.pojo.PCurSimple;
import ru.dorrara.bicomp.pojo.PDnvVo;
import ru.dorrara.bicomp.pojo.PObc;
import ru.dorrara.bicomp.pojo.PPri;
import ru.dorrara.bicomp.pojo.PSkp;
import ru.dorrara.bicomp.pojo.PSub;
import ru.dorrara.bicomp.pojo.PTop;
import ru.dorrara.bicomp.stringconverter.BiCompStringConverter;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;
import ru.dorrara.fx.form.controls.JInvTooltipValue;
import ru.dorrara.fx.form.controls.renderer.JInvTableCell;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.utils.U;

/**
 * Колонка таблицы BiComp для отображения справочников.
 * Тип колонки {@link TypeColumn} задает ширину, заголовок, поле, выравнивание, lov
 * и StringConverter для всплывающих подсказок.
 * Для {@link TypeColumn#SOP}, {@link TypeColumn#OTDNUM} и {@link TypeColumn#OBG}
 * подсказка строится с учетом поля {@link #fieldParam1}.
 */
public class JInvTableColumnBiComp<S,T> extends JInvTableColumn<S,T> {

    /**
     * The bundle name is the package path with "/" plus "res/" and the class name, giving
     * "ru/dorrara/bicomp/tablecolumn/res/JInvTableColumnBiComp". It is loaded at class
     * initialization.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle (String.format("%s/res/%s", JInvTableColumnBiComp.class.getPackage()
            .getName()
            .replace(".", "/"), JInvTableColumnBiComp.class.getSimpleName())); 
       
    /**
     * CUR, DOCNUM, BATNUM and CHAPTER_1 get a preset but no tooltip. The other 17 types each have
     * a tooltip converter branch.
     */
    public static enum TypeColumn {
        TOP, SOP, MFO, MFO9, LOGNAME, CUR, DOCNUM, BATNUM, VO, PRIOR, CUSNUM, SKP, BIC, FILNUM, IDSMR, OTDNUM, BA2_1, CHAPTER_1, OBC, OBG, SUB
    }   

    /**
     * Тип колонки.
     */
    private TypeColumn tcol;
    /**
     * Tooltip converter, built on first tooltip and reused afterwards. A later change of type or
     * fieldParam1 does not rebuild it.
     */
    private StringConverter<?> sc;
    /**
     * Display converter, set only for IDSMR.
     */
    private StringConverter<?> valueStringConverter;
    private BiConsumer<JInvTableCell<S, T>, T> cr;
    /**
     * Имя дополнительного поля строки для {@link TypeColumn#SOP}, {@link TypeColumn#OTDNUM} и {@link TypeColumn#OBG}.
     * По умолчанию ITRNTYPE, IDSMR и IGACCAT соответственно.
     */
    private String fieldParam1;

    /**
     * @see #tcol
     */
    public TypeColumn getTypeColumn() {
        return tcol;
    }

    /**
     * Устанавливает тип колонки и настраивает колонку под него.
     * @see #fieldParam1      
     */
    public void setTypeColumn(TypeColumn tcol) {
        this.tcol = tcol;
        // A null type keeps all settings already applied.
        if (tcol != null) {
            initTypeColumn();
        }
    }

    /**
     * @see #fieldParam1
     */
    public String getFieldParam1() {
        return fieldParam1;
    }

    public void setFieldParam1(String fieldParam1) {
        // Defaults are applied only when this is empty, and the value is read lazily, so a caller
        // may set it before or after setTypeColumn.
        this.fieldParam1 = fieldParam1;
    }

    /**
     * Сохраняет пользовательский рендерер; он вызывается из defaultCellRenderer
     * после стандартной обработки ячейки.
     * @see #defaultCellRenderer
     */
    @Override
    public void setCellRenderer(BiConsumer<JInvTableCell<S, T>, T> clb) {
        cr = clb;        
        // The default renderer stays registered, so tooltips still appear when the user renderer
        // is null.
        super.setCellRenderer (this::defaultCellRenderer);
    }
    
    
    /**
     * Устанавливает подсказку ячейки, для IDSMR выводит значение через преобразователь
     * и вызывает пользовательский рендерер.
     */
    private void defaultCellRenderer(JInvTableCell<S, T> cell, T val) {
        // Null for types without a tooltip, and then the cell keeps its existing tooltip.
        JInvTooltipValue<?> tv = getToolTip(cell, val);
        if (tv != null) {
            cell.setTooltip (tv);
        }
        // IDSMR cells show the converted text rather than the raw id.
        if (tcol == TypeColumn.IDSMR) {
            cell.setText (obj2Value (val));
        }
        // Runs last so it can override the text or tooltip set above.
        if (cr != null) {
            cr.accept (cell, val);
        }        
    }

    /**
     * Подсказка ячейки в зависимости от типа колонки.
     */
    private JInvTooltipValue<?> getToolTip(JInvTableCell<S, T> cell, T val) {
        if (tcol == null) {
            return null;
        }       
        JInvTooltipValue<?> tv = null;
        if (U.in (tcol, TypeColumn.PRIOR, TypeColumn.VO, TypeColumn.TOP, TypeColumn.LOGNAME, TypeColumn.MFO, TypeColumn.MFO9, 
                TypeColumn.CUSNUM, TypeColumn.SKP, TypeColumn.BIC, TypeColumn.FILNUM, TypeColumn.IDSMR, TypeColumn.BA2_1, TypeColumn.OBC, TypeColumn.SUB)) {
            // For these types the converter needs only the cell value.
            tv = new JInvTooltipValue<>(() -> cell.getItem());
        }
        if (U.in (tcol, TypeColumn.SOP, TypeColumn.OTDNUM, TypeColumn.OBG)) {
            // These converters read two fields, so the whole row item is passed. An empty cell
            // gives null.
            tv = new JInvTooltipValue<>(() -> cell.getItem() == null ? null : cell.getTableRow().getItem ());
        }
        if (tv != null) {
            // The text is produced by obj2ToolTip, which uses the lazily built converter of this
            // column.
            tv.setToolTipConverter ((Function<Object, String>) this::obj2ToolTip);
        }
        return tv;
    }

    private String obj2ToolTip(Object val) {
        // The raw cast lets any value reach the converter. Only tooltip types reach here, and each
        // has a converter branch.
        return ((StringConverter) getTooltipStringConverter()).toString (val);
    }

    private String obj2Value(Object val) {
        // Called only for IDSMR cells.
        return ((StringConverter) getValueStringConverter()).toString (val);
    }

    private StringConverter<?> getTooltipStringConverter() {
        if (sc != null) {
            return sc;
        }
        // Assumes the column belongs to a JInvTable, whose controller every converter factory
        // needs.
        JInvTable<S> tbl = (JInvTable) getTableView();
        if (TypeColumn.PRIOR == tcol) {
            sc = BiCompStringConverter.forPriority (tbl.getController());
        } else if (TypeColumn.VO == tcol) {
            sc = BiCompStringConverter.forDnvVo (tbl.getController());
        } else if (TypeColumn.TOP == tcol) {
            sc = BiCompStringConverter.forTop (tbl.getController());
        } else if (TypeColumn.LOGNAME == tcol) {
            sc = BiCompStringConverter.forLogName (tbl.getController());
        } else if (TypeColumn.MFO == tcol) {
            sc = BiCompStringConverter.forRBic (tbl.getController());
        } else if (TypeColumn.MFO9 == tcol) {
            // MFO9 shares the MFO converter and differs only in field, width and lov.
            sc = BiCompStringConverter.forRBic (tbl.getController());
        } else if (TypeColumn.BIC == tcol) {
            sc = BiCompStringConverter.forBic (tbl.getController());
        } else if (TypeColumn.CUSNUM == tcol) {
            sc = BiCompStringConverter.forCusNum (tbl.getController());
        } else if (TypeColumn.SKP == tcol) {
            sc = BiCompStringConverter.forSkp (tbl.getController());
        } else if (TypeColumn.FILNUM == tcol) {
            sc = BiCompStringConverter.forFilNum (tbl.getController());
        } else if (TypeColumn.IDSMR == tcol) {
            sc = BiCompStringConverter.forIdSmr (tbl.getController());
        } else if (TypeColumn.SOP == tcol || TypeColumn.OTDNUM == tcol || TypeColumn.OBG == tcol) {
            if (getFieldParam1() == null || getFieldParam1().isEmpty()) {
                // The message uses toString, for example "JInvTableColumnBiComp[SOP] - FieldParam1
                // is empty".
                throw new IllegalArgumentException (String.format("%s - FieldParam1 is empty", this));
            }
            IEntityMetaData<S> md = EntityMetadataFactory.getEntityMetaData (tbl.getDataSetAdapter().getDataSet().getRowClass());
            // p1 reads the column field and m1 reads the helper field named by fieldParam1.
            IEntityProperty<S,?> p1 = md.getProperty (getFieldName());
            IEntityProperty<S,?> m1 = md.getProperty (getFieldParam1());
            if (m1 == null) {
                throw new IllegalArgumentException (String.format("%s - %s column %s not found", this, md.getName(), getFieldParam1()));
            }
            if (TypeColumn.SOP == tcol) {                
                // The converter receives the row and pulls the helper value and the column value
                // from it. For SOP these are ITRNTYPE and ITRNSOP by default.
                sc = BiCompStringConverter.forSop (((JInvTable) getTableView()).getController(), o -> m1.invokeGetter (o), o -> p1.invokeGetter (o));
            } else if (TypeColumn.OTDNUM == tcol) {
                sc = BiCompStringConverter.forOtdNum (((JInvTable) getTableView()).getController(), o -> m1.invokeGetter (o), o -> p1.invokeGetter (o));
            } else if (TypeColumn.OBG == tcol) {                
                sc = BiCompStringConverter.forObg (((JInvTable) getTableView()).getController(), o -> m1.invokeGetter (o), o -> p1.invokeGetter (o));
            }                
        } else if (TypeColumn.BA2_1 == tcol) {
            sc = BiCompStringConverter.forBa2_1 (tbl.getController());
        } else if (TypeColumn.OBC == tcol) {
            sc = BiCompStringConverter.forObc(tbl.getController());
        } else if (TypeColumn.SUB == tcol) {
            sc = BiCompStringConverter.forSub(tbl.getController());
        }    
        return sc;
    }

    private StringConverter<?> getValueStringConverter() {
        if (valueStringConverter != null) {
            return valueStringConverter;
        }
        JInvTable<?> tbl = (JInvTable) getTableView();
        if (TypeColumn.IDSMR == tcol) {
            // The IDSMR display text comes from a separate value converter, apart from its tooltip
            // converter.
            valueStringConverter = BiCompStringConverter.forIdSmrValue(tbl.getController());
        }
        return valueStringConverter;
    }

    /**
     * Fills only what is still unset, so a header, field name, tooltip or F7 title given before
     * the type is kept.
     */
    private void init(double prefWidth, String prefText, String prefFieldName, Pos alignment, Class<?> lovClass) {
        setPrefWidth (prefWidth);
        if (prefText != null && (getText() == null || getText().isEmpty())) {
            // getString throws MissingResourceException when the bundle lacks the key.
            setText (BUNDLE.getString (prefText));
        }
        if (prefFieldName != null && (getFieldName() == null || getFieldName().isEmpty())) {
            setFieldName (prefFieldName);
        }
        if (alignment != null) {
            setAlignment (alignment);
        }      
        if (prefText != null && (getToolTipText() == null || getToolTipText().isEmpty())) {
            // For prefText "SOP" the key is "SOP_TOOLTIP". It is applied only if the bundle
            // contains it.
            String ttk = String.format("%s_TOOLTIP", prefText);
            if (BUNDLE.containsKey (ttk)) {
                setToolTipText (BUNDLE.getString (ttk));
            }
        }        
        if (prefText != null && (getF7Title() == null || getF7Title().isEmpty())) {
            // For example "SOP_F7", again used only if present.
            String ttk = String.format("%s_F7", prefText);
            if (BUNDLE.containsKey (ttk)) {
                setF7Title (BUNDLE.getString (ttk));
            }
        }        
        if (lovClass != null) {
            // The lov is stored by canonical class name.
            setLovClassName (lovClass.getCanonicalName());
        }
        // Registers the default renderer even when no user renderer is ever set, so tooltips work.
        super.setCellRenderer (this::defaultCellRenderer);
    }

    private void initTypeColumn() {
        if (tcol == TypeColumn.TOP) {
            init (30.0, "TOP", "ITRNTYPE", Pos.CENTER_RIGHT, PTop.class);
        } else if (tcol == TypeColumn.SOP) {
            init (40.0, "SOP", "ITRNSOP", Pos.CENTER_RIGHT, PSopTopLov.class);
            // The default helper field is set only after init, so a value supplied earlier wins.
            if (getFieldParam1() == null || getFieldParam1().isEmpty()) {
                setFieldParam1 ("ITRNTYPE");
            }
        } else if (tcol == TypeColumn.CUR) {
            init (36.0, "CUR", "CTRNCUR", Pos.CENTER, PCurSimple.class);
        } else if (tcol == TypeColumn.MFO) {
            init (100.0, "MFO", "CTRNMFOA", Pos.CENTER_RIGHT, null);
        } else if (tcol == TypeColumn.MFO9) {
            // If the class cannot be loaded, forName returns null and no lov is set.
            init (90.0, "MFO9", "COURBIC", Pos.CENTER_RIGHT, forName ("ru.dorrara.fxpdoc.fog.PFogBnkseekLov"));
        } else if (tcol == TypeColumn.BIC) {
            init (100.0, "BIC", "CTRNMFOA", null, null);
        } else if (tcol == TypeColumn.LOGNAME) {
            init (270.0, "LOGNAME", "CTRNIDOPEN", null, PUsrLov.class);
        } else if (tcol == TypeColumn.DOCNUM) {
            init (68.0, "DOCNUM", "ITRNDOCNUM", Pos.CENTER_RIGHT, null);           
        } else if (tcol == TypeColumn.BATNUM) {
            init (50.0, "BATNUM", "ITRNBATNUM", Pos.CENTER_RIGHT, null);    
        } else if (tcol == TypeColumn.VO) {
            init (30.0, "VO", "CTRNVO", Pos.CENTER, PDnvVo.class);
        } else if (tcol == TypeColumn.PRIOR) {
            init (18.0, "PRIOR", "ITRNPRIORITY", Pos.CENTER, PPri.class);
        } else if (tcol == TypeColumn.CUSNUM) {
            init (110, "CUSNUM", "ICUSNUM", Pos.CENTER_RIGHT, forName ("ru.dorrara.fxpdoc.lov.SimpleCusNumLov"));
        } else if (tcol == TypeColumn.SKP) {
            init (30, "SKP", "ITRNCOCODE", Pos.CENTER_RIGHT, PSkp.class);
        } else if (tcol == TypeColumn.FILNUM) {
            init (50, "FILNUM", "ISMRFIL", Pos.CENTER_RIGHT, null);
        } else if (tcol == TypeColumn.IDSMR) {
            // IDSMR reuses the FILNUM header and tooltip keys.
            init (50, "FILNUM", "IDSMR", Pos.CENTER_RIGHT, null);
            // The filter offers IDSMR values labelled by branch and name.
            setFactoryList (new IdSmrListFilterFactory());
        } else if (tcol == TypeColumn.OTDNUM) {
            init (50, "OTDNUM", "IOTDNUM", Pos.CENTER_RIGHT, POtdMfLov.class);
            if (getFieldParam1() == null || getFieldParam1().isEmpty()) {
                setFieldParam1 ("IDSMR");
            }
        } else if (tcol == TypeColumn.BA2_1) {
            init (56, "BA2_1", "IACCBS2", Pos.CENTER_RIGHT, PBa2_1.class);           
        } else if (tcol == TypeColumn.CHAPTER_1) {
            init (18, "CHAPTER_1", "CBA2CHAPTER", Pos.CENTER, null);
        } else if (tcol == TypeColumn.OBC) {                
            init (40, "OBC", "IGACCAT", Pos.CENTER_RIGHT, PObc.class);
        } else if (tcol == TypeColumn.OBG) {                
            init (56, "OBG", "IGACNUM", Pos.CENTER_RIGHT, PObgObcLov.class);
            if (getFieldParam1() == null || getFieldParam1().isEmpty()) {
                setFieldParam1 ("IGACCAT");
            }
        } else if (tcol == TypeColumn.SUB) {                
            init (50, "SUB", "CSUBID", Pos.CENTER_LEFT, PSub.class);
        }
    }

    private Class<?> forName(String name) {
        try {
            return Class.forName (name);
        } catch (ClassNotFoundException ex) {
            // A missing class is logged at debug level, and null is returned, so the preset goes
            // on without a lov.
            LoggerFactory.getLogger (JInvTableColumnBiComp.class).debug (ex.getMessage());
            return null;
        }
    }    
    
    @Override
    public String toString() {
        // Gives the class name and type, for example "JInvTableColumnBiComp[OBG]", as used in the
        // exception messages above.
        return String.format("%s[%s]", getClass().getSimpleName(), tcol);
    } 
    
}
