package ru.dorrara.bicomp.tablecolumn;

import java.util.ResourceBundle;
import java.util.function.BiConsumer;

import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

import org.slf4j.LoggerFactory;

import ru.dorrara.bicomp.stringconverter.BiCompStringConverter;
import ru.dorrara.bicomp.util.PojoUtil;
import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.fx.form.controls.JInvTableColumn;
import ru.dorrara.fx.form.controls.JInvTooltipValue;
import ru.dorrara.fx.form.controls.renderer.JInvTableCell;
import ru.dorrara.fx.form.controls.sortbutton.JInvSortButton;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;

/**
 * Колонка таблицы BiComp для отображения счета.
 * <ul>
 * <li>Кнопки на заголовке сортируют по счету без ключа и по хвосту счета.</li>
 * <li>В ячейке счет из 20 символов отображается по маске 5-3-1-4-7.</li>
 * <li>Подсказка ячейки строится по счету, валюте и, если задан, ИД БС2.</li>
 * </ul>
 * Для подсказки и lov стоит определить {@link #setFieldNameCur(java.lang.String) fieldNameCur} и
 * при наличии {@link #setFieldNameIdSmr(java.lang.String) fieldNameIdSmr}.
 */
public class JInvTableColumnAccountNum<S,T> extends JInvTableColumn<S,T> {
    
    private ResourceBundle rb;

    private JInvSortButton accnokey;
    private JInvSortButton acctail;
    /**
     * Преобразователь для отображения счета на ToolTip-е ячейки.
     */    
    private StringConverter<S> sc;
    private BiConsumer<JInvTableCell<S, T>, T> cr;

    /**
     * Класс lov счетов, устанавливаемый при заданном fieldNameCur.
     */    
    private static final String DEFAULT_LOV_CLASS_NAME = "ru.dorrara.fxpdoc.get_acc_lov.PXAccLov";
    
    /**
     * Имя поля валюты счета. Нужно для инициализации sc в defaultCellRenderer.
     *
     * @see #getFieldNameCur()
     */     
    private String fieldNameCur;

    /**
     * Имя поля ИД БС2, используется в подсказке счета.
     */
    private String fieldNameIdSmr;

    /**
     * Both constructors call this. setFieldName dereferences accnokey and acctail, so the buttons
     * must exist before the field name is set.
     */
    private void init() {
        rb = AbstractBaseController.getResourceBundle(JInvTableColumnAccountNum.class);
        final HBox hb = new HBox (1.0);
        hb.setAlignment(Pos.CENTER_LEFT);
        accnokey = new JInvSortButton();
        accnokey.setText(rb.getString("ACC_NO_KEY"));
        acctail = new JInvSortButton();
        acctail.setText(rb.getString("ACC_TAIL"));
        hb.getChildren().addAll(accnokey, acctail);
        setGraphic(hb);
        // удерживаем кнопки у левого края заголовка
        hb.boundsInParentProperty().addListener((ObservableValue<? extends Bounds> observable, Bounds oldBounds, Bounds newBounds) -> {
            if (newBounds.getMinX() != 0) {
                hb.setTranslateX (hb.getTranslateX() - newBounds.getMinX());
            }
        });
        setPrefWidth (225);
        setAlignment(Pos.CENTER_RIGHT);
        // This calls the super method directly, because the override here only stores the renderer
        // in cr and would never register this one.
        super.setCellRenderer(this::defaultCellRenderer); // пользовательский рендерер вызывается из defaultCellRenderer
    }

    public JInvTableColumnAccountNum() {
        init();
    }

    public JInvTableColumnAccountNum(String name) {
        super(name);
        init();
    }

    public String getFieldNameCur() {
        return fieldNameCur;
    }

    /**
     * Задает имя поля валюты; если оно задано, устанавливается класс lov счетов.
     *
     * @param fieldNameCur имя поля валюты
     * @see #initStringConverter(ru.dorrara.fx.form.controls.JInvTable)
     */
    public void setFieldNameCur(String fieldNameCur) {
        this.fieldNameCur = fieldNameCur;
        // A null currency field, or a lov class that is not on the classpath, clears the lov class
        // name.
        Class<?> lovClass = null;
        if (fieldNameCur != null) {
            lovClass = forName(DEFAULT_LOV_CLASS_NAME);
        }
        setLovClassName(lovClass != null ? lovClass.getCanonicalName() : null);
    }

    public String getFieldNameIdSmr() {
        return fieldNameIdSmr;
    }

    public void setFieldNameIdSmr(String fieldNameIdSmr) {
        this.fieldNameIdSmr = fieldNameIdSmr;
    }

    @Override
    public void setFieldName(String fieldName) {
        super.setFieldName(fieldName);
        // The order uses SQL SUBSTR, which is 1-based. It takes characters 1–8 and everything from
        // 10 on, so the 9th character is skipped. A 20-character account sorts on 19 characters.
        accnokey.setOrderBy(String.format("SUBSTR (%1$s, 1, 8) || SUBSTR (%1$s, 10)", fieldName));
        // From the 16th character on, which is the last 5 characters of a 20-character account.
        acctail.setOrderBy(String.format("SUBSTR (%s, 16)", fieldName));
    }

    /**
     * Сохраняет пользовательский рендерер; он вызывается из defaultCellRenderer
     * после стандартной обработки ячейки.
     *
     * @see #defaultCellRenderer
     */
    @Override
    public void setCellRenderer(BiConsumer<JInvTableCell<S, T>, T> renderer) {
        cr = renderer;
    }

    /**
     * Преобразователь для отображения счета на ToolTip-е ячейки.
     */
    public void setCellTooltipStringConverter(StringConverter<S> converter) {
        sc = converter;
    }

    /**
     * Устанавливает подсказку ячейки, выводит счет из 20 символов по маске
     * и вызывает рендерер, установленный через {@link #setCellRenderer}.
     *
     * @param cell Ячейка
     * @param val Значение ячейки
     * @see #setCellRenderer(java.util.function.BiConsumer)
     * @see #initStringConverter(ru.dorrara.fx.form.controls.JInvTable)
     */
    private void defaultCellRenderer(JInvTableCell<S, T> cell, T val) {
        // The converter is built lazily, because the table and its row class are only known at
        // render time. If fieldNameCur is empty, sc stays null and this is retried on every
        // render.
        if (sc == null) {
            initStringConverter((JInvTable) getTableView());
        }
        if (sc != null) {
            // The tooltip is built from the whole row item, not from the cell value, so the
            // converter can read the currency and IDSMR fields.
            cell.setTooltip(new JInvTooltipValue<>(() -> cell.getTableRow().getItem(), null, sc));
        }
        if (val instanceof String) {
            String s = (String) val;
            // Only strings of exactly 20 characters are masked; other values keep the text set by
            // the base cell. "12345678901234567890" becomes "12345 678 9 0123 4567890".
            if (s.length() == 20) {
                cell.setText(String.format("%s %s %s %s %s", s.substring(0, 5), s.substring(5, 8), s.substring(8, 9), s.substring(9, 13), s.substring(13)));
            }
        }
        // The user renderer runs last, so it can override the text and tooltip set above.
        if (cr != null) {
            cr.accept(cell, val);
        }
    }

    /**
     * Если установлено fieldNameCur, инициализируем {@link #sc} для подсказки ячейки.
     *
     * @see #setFieldNameCur(java.lang.String)
     */
    private void initStringConverter(JInvTable<?> tab) {
        if (getFieldNameCur() != null && !getFieldNameCur().isEmpty()) {
            // Properties are resolved once here. Their getters are invoked per row inside the
            // converter.
            Class<?> cl = tab.getDataSetAdapter().getDataSet().getRowClass();
            IEntityMetaData<Object> entityMetaData = PojoUtil.getEntityMetaData(cl);
            IEntityProperty<Object, ?> pacc = entityMetaData.getProperty(getFieldName());
            IEntityProperty<Object, ?> pcur = entityMetaData.getProperty(getFieldNameCur());
            AbstractBaseController<?> abc = tab.getController();
            StringConverter<S> sc;
            if (getFieldNameIdSmr() != null && !getFieldNameIdSmr().isEmpty()) {
                IEntityProperty<Object, ?> pidsmr = entityMetaData.getProperty(getFieldNameIdSmr());
                // This local sc shadows the field; the field is assigned through the setter below.
                sc = BiCompStringConverter.forAccNumCur(abc, pj -> pacc.invokeGetter(pj), pj -> pcur.invokeGetter(pj), pj -> pidsmr.invokeGetter(pj));
            } else {
                sc = BiCompStringConverter.forAccNumCur(abc, pj -> pacc.invokeGetter(pj), pj -> pcur.invokeGetter(pj));
            }
            setCellTooltipStringConverter(sc);
        }
    }

    private Class<?> forName(String name) {
        try {
            // A missing class is logged at debug level only and treated as absent.
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            LoggerFactory.getLogger(JInvTableColumnAccountNum.class).debug(ex.getMessage());
            return null;
        }
    }
    
}
