package ru.dorrara.db.rs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.dorrara.dataset.IRowMapper;
import ru.dorrara.dataset.ParametersByName;
import ru.dorrara.db.expr.NamedParameters;

/**
 * Чтение результата запроса
 */
public class RSUtils {

    /**
     * Записи запроса sql; переменные {@code :имя} берутся из params
     */
    public static <T> Iterable<T> createIterable(Connection cn, IRowMapper<T> mapper, String sql, ParametersByName params) throws SQLException {
        List<String> binds = new ArrayList<>();
        List<T> rows = new ArrayList<>();
        try (PreparedStatement ps = cn.prepareStatement(NamedParameters.parse(sql, binds))) {
            for (int i = 0; i < binds.size(); i++)
                NamedParameters.set(ps, i + 1, params.getParameter(binds.get(i)));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    rows.add(mapper.mapRow(rs, rows.size()));
            }
        }
        return rows;
    }
}
