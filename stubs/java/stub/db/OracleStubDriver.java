package stub.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import org.h2.api.ErrorCode;

/**
 * ЗАГЛУШКА базы данных банка (Oracle): JDBC-драйвер {@code jdbc:oracle-stub:<база H2>}.
 * <p>
 * Открывает базу H2 в режиме Oracle ({@code jdbc:oracle-stub:mem:bank} - в памяти), при первом подключении к
 * пустой базе выполняет сценарии {@code stub/db/*.sql} (таблицы, представления, начальные строки и серверные
 * пакеты как функции Java), а текст SQL передаёт H2 через {@link OracleSql#rewrite(String)}.
 */
public class OracleStubDriver implements Driver {

    public static final String PREFIX = "jdbc:oracle-stub:";

    private static final Set<String> seeded = new HashSet<>();

    /**
     * Сценарии базы по частям: общая, альтернативная печать, реквизиты проводок, категории и группы,
     * справочники подсказок, элементы управления
     */
    private static final String[] SCRIPTS = {"bank", "ap", "attr", "catgr", "codes", "control"};

    static {
        try {
            DriverManager.registerDriver(new OracleStubDriver());
        } catch (SQLException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        String h2 = "jdbc:h2:" + url.substring(PREFIX.length()) + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
        Connection cn = DriverManager.getConnection(h2, info);
        seed(h2, cn);
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Connection.class},
                new Rewriter(cn));
    }

    private static synchronized void seed(String h2, Connection cn) throws SQLException {
        if (!seeded.add(h2))
            return;
        try (Statement st = cn.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'TOFK_BIC'")) {
            rs.next();
            if (rs.getInt(1) == 0)
                for (String part : SCRIPTS)
                    if (OracleStubDriver.class.getResource("/stub/db/" + part + ".sql") != null)
                        st.execute("RUNSCRIPT FROM 'classpath:/stub/db/" + part + ".sql' CHARSET 'UTF-8'");
        }
    }

    /**
     * Передаёт вызовы подключению и его операторам H2, переписывая текст SQL
     */
    private static class Rewriter implements InvocationHandler {
        private final Object target;

        Rewriter(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            if (args != null && args.length > 0 && args[0] instanceof String && !m.getName().equals("setClientInfo"))
                args[0] = OracleSql.rewrite((String) args[0]);
            Object r;
            try {
                r = m.invoke(target, args);
            } catch (InvocationTargetException ex) {
                throw oracleError(ex.getCause());
            }
            if (r instanceof Statement)
                return Proxy.newProxyInstance(Rewriter.class.getClassLoader(), m.getReturnType().isInterface()
                        ? new Class<?>[]{m.getReturnType()} : new Class<?>[]{Statement.class}, new Rewriter(r));
            return r;
        }
    }

    /**
     * Ошибка H2 с кодом Oracle: строка занята другим сеансом - ORA-00054
     */
    private static Throwable oracleError(Throwable ex) {
        if (ex instanceof SQLException && ((SQLException) ex).getErrorCode() == ErrorCode.LOCK_TIMEOUT_1)
            return new SQLException("ORA-00054: resource busy and acquire with NOWAIT specified or timeout expired", "61000", 54, ex);
        // Only a lock timeout gets an Oracle code. Any other H2 error keeps H2's own error code
        // and SQLState, whereas Oracle reports ORA- codes.
        return ex;
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
