package ru.dorrara.fx.form.controls;

import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.util.StringConverter;

import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.fx.form.lov.AbstractLovBase;
import ru.dorrara.fx.form.lov.ILov;
import ru.dorrara.fx.form.lov.JInvEntityLov;

/**
 * Поле ввода, связанное с полем записи (fieldName; по умолчанию - fx:id)
 */
public class JInvTextField extends TextField implements IJInvControl, IValidatableControl {

    private String fieldName;
    private Label label;
    private ILov<Object> lov;
    private String lovClassName;
    private boolean validateFromLOV = true;
    private boolean lovShowing;

    public JInvTextField() {
        this(null);
    }

    /**
     * F9 - список значений; при потере фокуса введённое значение проверяется по LOV
     */
    public JInvTextField(String text) {
        super(text);
        setOnKeyPressed(e -> {
            if (e.getCode() == KeyCode.F9 && isEditable() && getLOV() != null) {
                e.consume();
                showLOV(getLOV());
            }
        });
        focusedProperty().addListener((o, was, now) -> {
            String t = getText();
            if (!now && !lovShowing && validateFromLOV && isEditable() && t != null && !t.isEmpty() && getLOV() != null && !getLOV().checkValue(t))
                showLOV(getLOV());
        });
    }

    /**
     * Список значений lov, отобранный по тексту поля; выбранное значение записывается в поле.
     * Пока список открыт, потеря фокуса не проверяет значение (и не открывает второй список).
     */
    public void showLOV(ILov<?> lov) {
        lovShowing = true;
        try {
            lov.showChoiceList(ViewContext.of(this), getText(), (ok, l) -> {
                if (ok && l.getValue() != null)
                    setText(l.getValue().toString());
            });
        } catch (RuntimeException ex) {
            JInvErrorService.handleException(this, ex);
        } finally {
            lovShowing = false;
        }
    }

    /**
     * LOV поля: назначенный или созданный по имени класса (setLovClassName)
     */
    @SuppressWarnings("unchecked")
    public ILov<Object> getLOV() {
        if (lov == null && lovClassName != null) {
            try {
                lov = (ILov<Object>) JInvEntityLov.generateLov(lovClassName, getController() == null ? null : getController().getTaskContext(),
                        label == null ? null : label.getText());
            } catch (ClassNotFoundException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return lov;
    }

    /**
     * @param validateFromLOV - проверять ли введённое значение по LOV
     */
    @SuppressWarnings("unchecked")
    public void setLOV(ILov<?> lov, boolean validateFromLOV) {
        this.lov = (ILov<Object>) lov;
        this.validateFromLOV = validateFromLOV;
        if (lov instanceof AbstractLovBase)
            ((AbstractLovBase<?>) lov).onSetLov(this);
    }

    public void setLovClassName(String lovClassName) {
        this.lovClassName = lovClassName;
        this.lov = null;
    }

    public void setValidateFromLOV(boolean validateFromLOV) {
        this.validateFromLOV = validateFromLOV;
    }

    public Label getLabel() {
        return label;
    }

    @Override
    public void setLabel(Label label) {
        this.label = label;
        if (label != null)
            label.setLabelFor(this);
    }

    /**
     * Подсказка поля - текст, полученный конвертером из значения поля; уже стоящей подсказке
     * JInvTooltipValue меняется только конвертер, так как её могут менять во время её показа
     */
    public void setTooltipConverter(StringConverter<String> converter) {
        if (getTooltip() instanceof JInvTooltipValue)
            ((JInvTooltipValue<?>) getTooltip()).setToolTipConverter(converter);
        else
            setTooltip(new JInvTooltipValue<>(this::getText, () -> getText() != null && !getText().isEmpty(), converter));
    }

    @Override
    public String getFieldName() {
        return fieldName != null ? fieldName : getId();
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        setEditable(!readOnly);
    }
}
