package ru.dorrara.bicomp.util;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import ru.dorrara.db.expr.SQLExpressionFactory;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.utils.S;

/**
 * @param <T> тип контроллера
 */
public abstract class RelayRunner<T extends JInvFXFormController<?>> {

    /**
     * Set for every member by start(); runNext() reports failures of later members through it, so
     * it must be set before runNext() is called.
     */
    private T controller;
    /**
     * Null on the last member of the chain, where runNext() does nothing.
     */
    private RelayRunner<?> next;
    /**
     * The same action is given to every member by start(); it receives the member that called
     * cancel().
     */
    private Consumer<RelayRunner<T>> onCancel;

    private URL plsql;
    private ResourceBundle bundle;

    /**
     * @return контроллер
     */
    public T getController() {
        return controller;
    }

    /**
     * Установка контроллера
     *
     * @param controller контроллер
     */
    public void setController(T controller) {
        this.controller = controller;
    }

    /**
     * @return следующий участник цепочки или <code>null</code>
     */
    public RelayRunner<?> getNext() {
        return next;
    }

    /**
     * Установка следующего участника
     *
     * @param next следующий участник или <code>null</code>
     */
    public void setNext(RelayRunner<?> next) {
        this.next = next;
    }

     /**
     * 
     * @param value действие при прерывании 
     */
    public void setOnCancel(Consumer<RelayRunner<T>> value) {
        onCancel = value;
    }
    
    /**
     * Метод действия при отмена работы цепочки в целом 
     */
    public void cancel(){
        if(onCancel != null){
            onCancel.accept(this);
        }
    }
    
    /**
     * @return путь к пакету с хранимыми процедурами в формате pls
     */
    public URL getPlsqlUrl() {
        // Resolved once per instance from the runtime class, so a subclass gets the location that
        // belongs to its own class.
        if (plsql == null) {
            plsql = SQLExpressionFactory.getDefaultSQLExpressionUrl(getClass());
        }
        return plsql;
    }

    /**
     * Получить локализованную строку из Bundle по ключу
     *
     * @param key ключ
     * @return локализованная строка
     */
    public String getBundleString(String key) {
        // Loaded once per instance from the runtime class, so keys are looked up in the subclass's
        // bundle.
        if (bundle == null) {
            bundle = JInvFXFormController.getResourceBundle(getClass());
        }
        return bundle.getString(key);
    }

    /**
     * Получить локализованную строку из Bundle по ключу с форматированием
     *
     * @param key ключ
     * @param params параметры
     * @return локализованная строка с учетом параметров
     */
    public String getBundleString(String key, Object... params) {
        String text = getBundleString(key);
        if (S.isNotNullOrEmpty(text) && params.length > 0) {
            return String.format(text, params);
        }
        return text;
    }

    /**
     * Выполнить следующий участник цепочки вместе с проверкой на исключение
     */
    public void runNext() {
        if (getNext() != null) {
            // Any Throwable from the next member, and from the members it runs in turn, goes to
            // the controller and does not reach this member.
            try {
                getNext().run();
            } catch (Throwable th) {
                getController().handleException(th);
            }
        }
    }

    /**
     * Выполнить логику участника цепочки
     */
    public abstract void run();

    /**
     * Создать цепочки участников.<br>
     * Первый в списке становится активным
     *
     * @param <V> тип контроллера
     * @param ctrl контроллер
     * @param members участники цепочки
     */
    @SafeVarargs
    public static <V extends JInvFXFormController<?>> void start(V ctrl, RelayRunner<V>... members) {
        start(ctrl, (Consumer<RelayRunner<V>>) null, members);
    }

    /**
     * Создать цепочки участников.<br>
     * Первый в списке становится активным
     *
     * @param <V> тип контроллера
     * @param ctrl контроллер
     * @param members участники цепочки
     */
    public static <V extends JInvFXFormController<?>> void start(V ctrl, List<RelayRunner<V>> members) {
        start(ctrl, (Consumer<RelayRunner<V>>) null, members);
    }

    /**
     * Создать цепочки участников.<br>
     * Первый в списке становится активным
     *
     * @param <V> тип контроллера
     * @param ctrl контроллер
     * @param cancel действие при прерывании 
     * @param members участники цепочки
     */
    @SafeVarargs
    public static <V extends JInvFXFormController<?>> void start(V ctrl, Consumer<RelayRunner<V>> cancel, RelayRunner<V>... members) {
        Objects.requireNonNull(ctrl, "Controller is null");
        start(ctrl, cancel, Arrays.asList(members));
    }
    
    /**
     * Создать цепочки участников.<br>
     * Первый в списке становится активным
     *
     * @param <V> тип контроллера
     * @param ctrl контроллер
     * @param cancel действие при прерывании 
     * @param members участники цепочки
     */
    public static <V extends JInvFXFormController<?>> void start(V ctrl, Consumer<RelayRunner<V>> cancel, List<RelayRunner<V>> members) {
        Objects.requireNonNull(ctrl, "Controller is null");
        Objects.requireNonNull(members, "Members is null");
        
        for (int i = 0; i < members.size(); i++) {
            // The message carries the zero-based position, e.g. "Member 2 is null" for the third
            // entry.
            RelayRunner<V> rr = Objects.requireNonNull(members.get(i), String.format("Member %d is null", i));
            rr.setController(ctrl);
            rr.setNext(i + 1 == members.size() ? null : members.get(i + 1));
            rr.setOnCancel(cancel);
        }
        members.get(0).run();
    }
}
