package ru.dorrara.fx.form.controls;

/**
 * Флажок со строковым значением: отмечен - checkedValue ("1"), не отмечен - uncheckedValue ("0")
 */
public class JInvCheckBoxString extends JInvCheckBox implements ICustomValueControl<String> {

    private String checkedValue = "1";
    private String uncheckedValue = "0";

    @Override
    public String getCustomValue() {
        return isSelected() ? checkedValue : uncheckedValue;
    }

    /**
     * Отметить, если значение - checkedValue (иначе, и для null, - снять отметку)
     */
    @Override
    public void setCustomValue(String value) {
        setSelected(value != null && value.equals(checkedValue));
    }
}
