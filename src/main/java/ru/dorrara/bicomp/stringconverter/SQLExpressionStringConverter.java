/*
 * Gets display text by running a named SQL expression through the controller's executor. The
 * object goes in as p1, each extra parameter as m1, m2 and so on, and the text comes back as o1.
 */
package ru.dorrara.bicomp.stringconverter;

import java.net.URL;
import java.util.function.Function;

import ru.dorrara.bicomp.util.ParamMap;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.fx.form.AbstractBaseController;

public class SQLExpressionStringConverter<T> extends ReadOnlyStringConverter<T> {

    private final AbstractBaseController<?> fxCtrl;
    private final URL location;
    private final String name;
    private final Object[] param;

    public SQLExpressionStringConverter(AbstractBaseController<?> fxCtrl, String name, Object... param) {
        super();
        this.fxCtrl = fxCtrl;
        this.name = name;
        // Resolved against the controller's class, so the file sits in a plsql folder beside that
        // class.
        location = fxCtrl.getClass().getResource("plsql/def.xml");
        this.param = param;
    }

    public SQLExpressionStringConverter(AbstractBaseController<?> fxCtrl, URL location, String name, Object... param) {
        super();
        this.fxCtrl = fxCtrl;
        this.name = name;
        this.location = location;
        this.param = param;
    }

    @Override
    public String toString(T object) {
        try {
            ParamMap p = new ParamMap();
            p.add("p1", object);
            for (int i = 0; i < param.length; i++) {
                // Function parameters are applied to the object on every call. For example, with
                // param {5, f}, m1 is 5 and m2 is f(object).
                p.add("m" + (i + 1), param[i] instanceof Function ? ((Function<T, ?>) param[i]).apply(object) : param[i]);
            }
            fxCtrl.executeSQLExpression(location, name, p);
            return p.getString("o1");
        } catch (SQLExpressionException ex) {
            fxCtrl.handleException(ex);
            // The controller handles the error, and the cell or item then gets null text.
            return null;
        }
    }

}
