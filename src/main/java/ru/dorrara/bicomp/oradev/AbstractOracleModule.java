/*
 * Base for launching an external module by name with a map of parameters. Subclasses implement run
 * and write the parameters as one key/value line each through putParameters, usually into a file
 * from createTempFile. The module name and the parameter map are both mutable, and run reads
 * whatever they hold at that moment.
 */
package ru.dorrara.bicomp.oradev;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.converter.TypeConverter;

public abstract class AbstractOracleModule {
    /**
     * Both formats end with a newline. The first quotes the value in double quotes, the second in
     * single quotes.
     */
    protected static final String KEY_VAL_FORMAT = "%s=\"%s\"\n";
    protected static final String KEY_VAL_FORMAT2 = "%s='%s'\n";

    protected final StringProperty module  = new SimpleStringProperty(this, "module");
    protected final Map<String, Object> param = new HashMap<>();

    /**
     * @param module - наименование запускаемого модуля
     */
    public AbstractOracleModule(String module) {
        this(module, null);
    }

    /**
     * @param module - наименование запускаемого модуля
     * @param param - параметры запускаемого модуля
     */
    public AbstractOracleModule(String module, Map<String, Object> param) {
        this.module.set(module);
        // A null map leaves the parameters empty. Otherwise the entries are copied, so later
        // changes to the caller's map are not picked up.
        if (param != null)
            this.param.putAll(param);
    }

    public String getModule() {
        return module.get();
    }

    /**
     * @param module - наименование запускаемого модуля
     */
    public void setModule(String module) {
        this.module.set(module);
    }

    public Map<String, Object> getParameters() {
        // This is the live map, not a copy, so entries added through it are written out by
        // putParameters.
        return param;
    }

    /**
     * Добавление пары "параметр-значение".
     *
     * @param key  - параметр (имя)
     * @param value - значение параметра
     */
    public void addParameter(String key, Object value) {
        param.put(key, value);
    }

    public void addParameter(Enum<?> key, Object value) {
        // Enum keys are stored under name(), so addParameter(E.A, x) and addParameter("A", x) set
        // the same entry.
        param.put(key.name(), value);
    }

    public void addParameter(Enum<?> key, Enum<?> value) {
        param.put(key.name(), value == null ? null : value.name());
    }

    /**
     * Запуск приложения.
     *
     * @param tc - система
     * @param clb  - обработчик завершения
     */
    public abstract void run(TaskContext tc, Consumer<Throwable> clb);

    /**
     * Очистка списка параметров.
     */
    public void destroyParameterList() {
        param.clear();
    }

    /**
     * Заполнение пулла параметров запускаемого продукта.
     *
     * @param cmd - поток
     */
    protected void putParameters(PrintStream cmd) {
        for (Map.Entry<String, Object> p : param.entrySet()) {
            String s = TypeConverter.convert(p.getValue(), String.class);
            // Newlines become spaces so each parameter stays on its own line; for example "a\nb"
            // is written as "a b".
            if (s != null)
                s = s.replaceAll("\n", " ");

            // Values containing a double quote switch to single quotes, so Title "Hi" becomes
            // Title='"Hi"'. A null value prints as key="null".
            if (s != null && s.contains("\""))
                cmd.printf(KEY_VAL_FORMAT2, p.getKey(), s);
            else
                cmd.printf(KEY_VAL_FORMAT, p.getKey(), s);
        }
    }

    protected File createTempFile(String prefix){
        try {
            File fi = File.createTempFile(prefix, ".tmp");
            // The file is removed when the JVM exits unless something deletes it sooner. An
            // IOException is rethrown unchecked.
            fi.deleteOnExit();
            return fi;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

}
