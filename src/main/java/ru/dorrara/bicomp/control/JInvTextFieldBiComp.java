/*
 * Text field configured by a TypeTextField choice. Setting the type runs one init call that fixes
 * width, alignment, field name, a single text listener and a LOV class name, and for LOV-backed
 * types it installs a lazy tooltip converter. That converter resolves the real one from
 * BiCompStringConverter on first use and replaces itself, so the controller is consulted only when
 * a tooltip is first rendered. Setting the type to null leaves everything already applied in
 * place.
 */
package ru.dorrara.bicomp.control;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.util.StringConverter;

import org.slf4j.LoggerFactory;

import ru.dorrara.bicomp.key.InnKeyChecker;
import ru.dorrara.bicomp.key.KppKeyChecker;
import ru.dorrara.bicomp.lov.PUsrLov;
import ru.dorrara.bicomp.pojo.PDnvBudCode;
import ru.dorrara.bicomp.pojo.PDnvCreatStatus;
import ru.dorrara.bicomp.pojo.PDnvNalPeriod;
import ru.dorrara.bicomp.pojo.PDnvNalPurp;
import ru.dorrara.bicomp.pojo.PDnvNalType;
import ru.dorrara.bicomp.pojo.PDnvVo;
import ru.dorrara.bicomp.pojo.PPri;
import ru.dorrara.bicomp.pojo.PSkp;
import ru.dorrara.bicomp.stringconverter.BiCompStringConverter;
import ru.dorrara.bicomp.stringconverter.ReadOnlyStringConverter;
import ru.dorrara.bicomp.tablecolumn.JInvTableColumnBiComp;
import ru.dorrara.bicomp.util.TextFieldPatternDecorator;
import ru.dorrara.bicomp.util.TextFieldPredicateDecorator;
import ru.dorrara.fx.form.controls.JInvTextField;

public class JInvTextFieldBiComp extends JInvTextField {

    /**
     * Read again by LazyStringConverter at tooltip time, so the converter is chosen by the type
     * current then.
     */
    private TypeTextField typeTextField;

    private ChangeListener<? super String> decorator;

    public JInvTextFieldBiComp() {
        super();
    }

    public TypeTextField getTypeTextField() {
        return typeTextField;
    }

    public void setTypeTextField(TypeTextField typeTextField) {
        this.typeTextField = typeTextField;
        if (typeTextField != null) {
            initTypeTextField();
        }
    }

    public ChangeListener<? super String> getDecorator() {
        return decorator;
    }

    /**
     * Removing the previous listener before adding the new one keeps at most one decorator from
     * this setter on the text; passing null just detaches the old one.
     */
    public void setDecorator(ChangeListener<? super String> decorator) {
        if (this.decorator != null) {
            textProperty().removeListener(this.decorator);
        }

        this.decorator = decorator;

        if (decorator != null) {
            textProperty().addListener(decorator);
        }
    }

    private void init(int prefColumnCount, Pos alignment, boolean makeConverter) {
        init(prefColumnCount, alignment, makeConverter, null);
    }

    private void init(int prefColumnCount, Pos alignment, boolean makeConverter, ChangeListener<? super String> decor) {
        init(prefColumnCount, alignment, makeConverter, null, decor, null);
    }

    /**
     * All overloads end here. A null alignment, an empty fieldName or a null lovClass leaves that
     * setting untouched, but decor is always applied, so a type without a decorator detaches one
     * that was set earlier.
     */
    private void init(int prefColumnCount, Pos alignment, boolean makeConverter, String fieldName, ChangeListener<? super String> decor, Class<?> lovClass) {
        setPrefColumnCount(prefColumnCount);
        // A single-column field also gets a fixed preferred width of 25.
        if (prefColumnCount == 1) {
            setPrefWidth(25);
        }

        if (alignment != null) {
            setAlignment(alignment);
        }

        if (makeConverter) {
            // Every type that passes true here has a matching branch in LazyStringConverter; a
            // type without one would throw UnsupportedOperationException on its first tooltip.
            setTooltipConverter(new LazyStringConverter());
        }

        if (fieldName != null && !fieldName.isEmpty()) {
            setFieldName(fieldName);
        }

        setDecorator(decor);

        if (lovClass != null) {
            setLovClassName(lovClass.getCanonicalName());
        }
    }

    private void initTypeTextField() {
        if (this.typeTextField == TypeTextField.DATE) {
            init(6, null, false);

        } else if (this.typeTextField == TypeTextField.LOGNAME) {
            init(10, null, true, null, null, PUsrLov.class);

        } else if (this.typeTextField == TypeTextField.MFO) {
            init(9, null, true);

        } else if (this.typeTextField == TypeTextField.MFO9) {
            // The LOV class is loaded by name; when it is absent, forName yields null and no LOV
            // class name is set, while the nine-digit pattern listener still applies.
            init(7, null, true, null, new TextFieldPatternDecorator("\\d{9}"), forName("ru.dorrara.fxpdoc.fog.PFogLov"));

        } else if (this.typeTextField == TypeTextField.INN) {
            // INN and KPP get a predicate listener with their key checker instead of a tooltip
            // converter.
            init(10, null, false, new TextFieldPredicateDecorator(new InnKeyChecker()));

        } else if (this.typeTextField == TypeTextField.KPP) {
            init(7, null, false, new TextFieldPredicateDecorator(new KppKeyChecker()));

        } else if (this.typeTextField == TypeTextField.SKP) {
            init(3, Pos.CENTER_RIGHT, true, null, null, PSkp.class);

        } else if (this.typeTextField == TypeTextField.VO) {
            init(2, Pos.CENTER_RIGHT, true, null, null, PDnvVo.class);

        } else if (this.typeTextField == TypeTextField.PRIORITY) {
            init(2, Pos.CENTER_RIGHT, true, null, null, PPri.class);

        } else if (this.typeTextField == TypeTextField.DNV_CREATSTATUS) {
            init(3, null, true, "CCREATSTATUS", null, PDnvCreatStatus.class);

        } else if (this.typeTextField == TypeTextField.DNV_BUDCODE) {
            init(20, null, true, "CBUDCODE", null, PDnvBudCode.class);
            // Called after init, since init never changes LOV validation; DNV_NALPERIOD does the
            // same.
            setValidateFromLOV(false);

        } else if (this.typeTextField == TypeTextField.DNV_OKATOCODE) {
            // With no LOV class, no converter and no listener, only the width and field name
            // change, as for DNV_NALDOCNUM, DNV_NALDOCDATE and DOCINDEX.
            init(11, null, false, "COKATOCODE", null, null);

        } else if (this.typeTextField == TypeTextField.DNV_NALPURP) {
            init(3, null, true, "CNALPURP", null, PDnvNalPurp.class);

        } else if (this.typeTextField == TypeTextField.DNV_NALPERIOD) {
            init(10, null, false, "CNALPERIOD", null, PDnvNalPeriod.class);
            setValidateFromLOV(false);

        } else if (this.typeTextField == TypeTextField.DNV_NALDOCNUM) {
            init(15, null, false, "CNALDOCNUM", null, null);

        } else if (this.typeTextField == TypeTextField.DNV_NALDOCDATE) {
            init(10, null, false, "CNALDOCDATE", null, null);

        } else if (this.typeTextField == TypeTextField.DNV_NALTYPE) {
            init(3, null, false, "CNALTYPE", null, PDnvNalType.class);

        } else if (this.typeTextField == TypeTextField.DOCINDEX) {
            init(25, null, false, "CDOCINDEX", null, null);
        }
    }

    /**
     * Adding a constant needs a branch in initTypeTextField and, if that branch passes
     * makeConverter true, one in LazyStringConverter as well.
     */
    public enum TypeTextField {

        DATE,
        LOGNAME,
        MFO,
        MFO9,
        INN,
        KPP,
        SKP,
        VO,
        PRIORITY,
        DNV_CREATSTATUS,
        DNV_BUDCODE,
        DNV_OKATOCODE,
        DNV_NALPURP,
        DNV_NALPERIOD,
        DNV_NALDOCNUM,
        DNV_NALDOCDATE,
        DNV_NALTYPE,
        DOCINDEX,
        ;

    }

    private class LazyStringConverter extends ReadOnlyStringConverter<String> {

        @Override
        public String toString(String object) {
            final StringConverter<String> sc;
            if (typeTextField == TypeTextField.LOGNAME) {
                sc = BiCompStringConverter.forLogName(getController());
            } else if (typeTextField == TypeTextField.MFO) {
                sc = BiCompStringConverter.forRBic(getController());
            } else if (typeTextField == TypeTextField.MFO9) {
                sc = BiCompStringConverter.forRBic(getController());
            } else if (typeTextField == TypeTextField.VO) {
                sc = BiCompStringConverter.forDnvVo(getController());
            } else if (typeTextField == TypeTextField.SKP) {
                // The SKP and PRIORITY converters work on Long, so they are wrapped to accept the
                // field's String text.
                sc = new LongStringConverter(BiCompStringConverter.forSkp(getController()));
            } else if (typeTextField == TypeTextField.PRIORITY) {
                sc = new LongStringConverter(BiCompStringConverter.forPriority(getController()));
            } else if (typeTextField == TypeTextField.DNV_CREATSTATUS) {
                sc = BiCompStringConverter.forDnvCreatStatus(getController());
            } else if (typeTextField == TypeTextField.DNV_BUDCODE) {
                sc = BiCompStringConverter.forDnvBudCode(getController());
            } else if (typeTextField == TypeTextField.DNV_NALPURP) {
                sc = BiCompStringConverter.forDnvNalPurp(getController());
            } else {
                throw new UnsupportedOperationException("Not supported yet, TypeTextField=" + typeTextField);
            }

            // Installing the resolved converter replaces this lazy one, so the branch chain and
            // controller lookup run only on the first toString.
            setTooltipConverter(sc);
            return sc.toString(object);
        }
    }

    private class LongStringConverter extends ReadOnlyStringConverter<String> {

        private final StringConverter<Long> sc;

        public LongStringConverter(StringConverter<Long> sc) {
            this.sc = sc;
        }

        @Override
        public String toString(String object) {
            // Text is parsed as a decimal long, so "07" becomes 7L; null passes through as null,
            // and non-numeric text makes Long.parseLong throw NumberFormatException.
            return sc.toString(object == null ? null : Long.parseLong(object));
        }
    }

    /**
     * Загружает класс по имени, если он доступен.
     *
     * @param name имя класса
     * @return class или null
     */
    private Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // A missing class is only logged at debug level; the null result tells init to skip
            // the LOV class.
            LoggerFactory.getLogger(JInvTableColumnBiComp.class).debug(ex.getMessage());
        }
        return null;
    }

}
