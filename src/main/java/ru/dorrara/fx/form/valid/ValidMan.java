package ru.dorrara.fx.form.valid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.Control;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.ToggleButton;

import ru.dorrara.fx.form.AbstractBaseController;
import ru.dorrara.fx.form.LifeCycleStateEnum;
import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.ICustomValueControl;
import ru.dorrara.fx.form.controls.JInvValueField;

/**
 * Проверка и пересчёт значений элементов формы (у каждой формы - свой).
 * <ul>
 * <li>обязательные элементы ({@link #addRequiredControl}): пустое значение - ошибка;</li>
 * <li>проверки элемента ({@link #bindValidators2Control}): выполняются по порядку, первая ошибка - ошибка элемента;</li>
 * <li>калькуляторы ({@link #bindControls2Calculator}): вызываются при смене значения любого своего элемента, а те, что
 * {@link Calculator#runOnStartForm()}, - и при запуске формы.</li>
 * </ul>
 * {@link #validate()} проверяет все элементы (перед OK формы) и показывает первую ошибку у её элемента. Значения
 * элементов при запуске формы (или при подключении после запуска) запоминаются как исходные
 * ({@link Controls#setInitialValue}, см. {@link Controls#isControlValueChanged}). Недоступные элементы и элементы вне
 * сцены не проверяются.
 */
public class ValidMan {

    private static final ResourceBundle RESOURCE = AbstractBaseController.getResourceBundle(ValidMan.class);

    private final Set<Control> required = new LinkedHashSet<>();
    private final Map<Control, List<Validator<?>>> validators = new LinkedHashMap<>();
    private final Map<Calculator<?>, List<Control>> calculators = new LinkedHashMap<>();
    private final Set<Calculator<?>> running = new LinkedHashSet<>();
    private final Set<Control> remembered = new LinkedHashSet<>();
    private boolean started;

    /**
     * @param controller - форма (null - без формы: элементы запоминают значения сразу, калькуляторы при запуске не
     *                   вызываются)
     */
    public ValidMan(AbstractBaseController<?> controller) {
        if (controller == null || controller.getLifeCycleState() == LifeCycleStateEnum.RUNTIME)
            started = true;
        else
            controller.lifeCycleStateProperty().addListener((o, ov, nv) -> {
                if (nv == LifeCycleStateEnum.RUNTIME && !started)
                    start();
            });
    }

    /**
     * Форма запущена: запомнить значения элементов, вызвать калькуляторы запуска
     */
    private void start() {
        started = true;
        for (Control c : getControls())
            if (remembered.add(c))
                Controls.setInitialValue(c);
        for (Calculator<?> c : new ArrayList<>(calculators.keySet()))
            if (c.runOnStartForm())
                run(c, null, null);
    }

    /**
     * Элемент должен быть заполнен
     */
    public void addRequiredControl(Control control) {
        required.add(Objects.requireNonNull(control, "control is null"));
        register(control);
    }

    /**
     * Проверки значения элемента (пустая строка - null); выполняются по {@link #validate()}
     */
    public void bindValidators2Control(Control control, Validator<?>... list) {
        validators.computeIfAbsent(Objects.requireNonNull(control, "control is null"), c -> new ArrayList<>())
                .addAll(Arrays.asList(list));
        register(control);
    }

    /**
     * Калькулятор вызывается при смене значения любого из элементов (и при запуске формы, если он
     * {@link Calculator#runOnStartForm()})
     */
    public void bindControls2Calculator(Calculator<?> calculator, Control... controls) {
        boolean added = !calculators.containsKey(Objects.requireNonNull(calculator, "calculator is null"));
        List<Control> list = calculators.computeIfAbsent(calculator, c -> new ArrayList<>());
        for (Control c : controls) {
            if (list.contains(c))
                continue;
            list.add(c);
            valueObservable(c).addListener((o, ov, nv) -> run(calculator, getValue(c), c));
            register(c);
        }
        // форма уже запущена - калькулятор запуска вызывается сразу
        if (added && started && calculator.runOnStartForm())
            run(calculator, null, null);
    }

    /**
     * Элементы калькулятора (null, если калькулятор не привязан)
     */
    public List<Control> getControlListByCalculator(Calculator<?> calculator) {
        List<Control> list = calculators.get(calculator);
        return list == null ? null : Collections.unmodifiableList(list);
    }

    /**
     * Проверить элементы; первая ошибка показывается подсказкой у её элемента
     *
     * @return true - ошибок нет
     */
    public boolean validate() {
        JInvValidTooltip.closeValidTooltip();
        for (Control c : getControls()) {
            String error = check(c);
            if (error != null) {
                JInvValidTooltip.showValidTooltip(c, error);
                return false;
            }
        }
        return true;
    }

    /**
     * Ошибка значения элемента или null
     */
    @SuppressWarnings("unchecked")
    private String check(Control c) {
        if (c.isDisabled() || c.getScene() == null)
            return null;
        Object v = getValue(c);
        if (v instanceof String && ((String) v).trim().isEmpty())
            v = null;
        if (v == null && required.contains(c))
            return RESOURCE.getString("REQUIRED");
        for (Validator<?> val : validators.getOrDefault(c, Collections.emptyList())) {
            Validator.Result r = ((Validator<Object>) val).validate(v);
            if (r != null && r.isError())
                return r.getMessage() != null && !r.getMessage().isEmpty() ? r.getMessage() : RESOURCE.getString("INVALID");
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void run(Calculator<?> calculator, Object value, Control control) {
        if (!running.add(calculator))
            return;
        try {
            ((Calculator<Object>) calculator).calculate(value, control);
        } finally {
            running.remove(calculator);
        }
    }

    /**
     * После запуска формы запомнить исходное значение нового элемента
     */
    private void register(Control c) {
        if (started && remembered.add(c))
            Controls.setInitialValue(c);
    }

    private Set<Control> getControls() {
        Set<Control> set = new LinkedHashSet<>(required);
        set.addAll(validators.keySet());
        calculators.values().forEach(set::addAll);
        return set;
    }

    /**
     * Значение элемента: поля значения - его значение, иначе - {@link Controls#getValue}
     */
    private static Object getValue(Control c) {
        if (c instanceof JInvValueField)
            return ((JInvValueField<?>) c).valueProperty().getValue();
        if (c instanceof ICustomValueControl)
            return ((ICustomValueControl<?>) c).getCustomValue();
        return Controls.getValue(c);
    }

    /**
     * Наблюдаемое значение элемента
     */
    private static ObservableValue<?> valueObservable(Control c) {
        if (c instanceof JInvValueField)
            return ((JInvValueField<?>) c).valueProperty();
        if (c instanceof TextInputControl)
            return ((TextInputControl) c).textProperty();
        if (c instanceof CheckBox)
            return ((CheckBox) c).selectedProperty();
        if (c instanceof ToggleButton)
            return ((ToggleButton) c).selectedProperty();
        if (c instanceof ComboBoxBase)
            return ((ComboBoxBase<?>) c).valueProperty();
        if (c instanceof ChoiceBox)
            return ((ChoiceBox<?>) c).valueProperty();
        throw new IllegalArgumentException("No value in " + c);
    }
}
