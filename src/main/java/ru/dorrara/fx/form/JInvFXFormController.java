package ru.dorrara.fx.form;

import java.util.Collections;
import java.util.Map;
import java.util.MissingResourceException;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Контроллер формы: инициализация, тексты из ресурсов, OK и закрытие
 */
public abstract class JInvFXFormController<T> extends AbstractBaseController<T> {

    private Map<String, Object> initProperties = Collections.emptyMap();

    /**
     * Инициализация формы после загрузки представления
     */
    protected void init() throws Exception {
    }

    /**
     * Нажата OK: false оставляет форму открытой
     */
    protected boolean onOK() {
        return true;
    }

    /**
     * Окно формы закрывается
     */
    protected void onCloseWindow() {
    }

    /**
     * Текст из ресурсов формы; с аргументами - по формату String.format
     */
    public String getBundleString(String key, Object... args) {
        String s;
        try {
            s = getResourceBundle().getString(key);
        } catch (MissingResourceException ex) {
            s = key;
        }
        return args.length == 0 ? s : String.format(s, args);
    }

    public Map<String, Object> getInitProperties() {
        return initProperties;
    }

    void setInitProperties(Map<String, Object> initProperties) {
        this.initProperties = initProperties != null ? initProperties : Collections.emptyMap();
    }

    /**
     * Параметр формы по имени (ключ - строка или элемент перечисления)
     */
    public Object getInitParameter(Object name) {
        return initProperties.get(name instanceof Enum ? ((Enum<?>) name).name() : String.valueOf(name));
    }

    /**
     * Элемент выбора формы: двойной щелчок по нему нажимает OK
     */
    public void setChoiceControl(Node choice) {
        choice.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
            if (e.getButton() == MouseButton.PRIMARY && e.getClickCount() == 2)
                fireOK(choice);
        });
    }

    /**
     * Нажать OK формы, в которой лежит узел
     */
    public static void fireOK(Node node) {
        Node ok = node.getScene() == null ? null : node.getScene().lookup("#btnOK");
        if (ok instanceof Button)
            ((Button) ok).fire();
    }

    /**
     * Закрыть форму с заданным итогом
     */
    public void close(FormReturnEnum ret) {
        closeNow(ret);
    }
}
