package ru.dorrara.dataset.parser;

/**
 * Разбор текста запроса: комментарии (в том числе указания вида {@code /*inv:replace_constants=false*}{@code /}),
 * строки и имена в кавычках, переменные ({@code :имя}, {@code :блок.имя}, {@code ?})
 */
public class SQLParser {

    private final String sql;

    public SQLParser(String sql) {
        this.sql = sql;
    }

    /**
     * Запрос для описания столбцов результата без выборки строк: комментарии убраны, переменные заменены на NULL,
     * завершающие ";" и "/" убраны, запрос обёрнут в {@code SELECT * FROM (...) WHERE 1 = 0}. Подготовленный запрос
     * даёт столбцы исходного (getMetaData), а выполненный - ни одной строки.
     */
    public String prepareExplainPlanSql() {
        return "SELECT * FROM (" + getBody() + ") WHERE 1 = 0";
    }

    /**
     * Текст запроса без комментариев и завершающих знаков, переменные - NULL
     */
    private String getBody() {
        StringBuilder sb = new StringBuilder();
        int n = sql.length();
        int i = 0;
        while (i < n) {
            char c = sql.charAt(i);
            char next = i + 1 < n ? sql.charAt(i + 1) : 0;
            if (c == '-' && next == '-') {
                int e = sql.indexOf('\n', i);
                i = e < 0 ? n : e;
                sb.append(' ');
            } else if (c == '/' && next == '*') {
                int e = sql.indexOf("*/", i + 2);
                i = e < 0 ? n : e + 2;
                sb.append(' ');
            } else if ((c == 'q' || c == 'Q') && next == '\'' && i + 2 < n && !isIdentifierPart(sql, i - 1)) {
                // строка Oracle q'[...]'
                char open = sql.charAt(i + 2);
                char close = open == '[' ? ']' : open == '(' ? ')' : open == '{' ? '}' : open == '<' ? '>' : open;
                int e = sql.indexOf(close + "'", i + 3);
                int end = e < 0 ? n : e + 2;
                sb.append(sql, i, end);
                i = end;
            } else if (c == '\'' || c == '"') {
                int e = i + 1;
                while (e < n) {
                    if (sql.charAt(e) == c) {
                        if (c == '\'' && e + 1 < n && sql.charAt(e + 1) == '\'') {
                            e += 2;
                            continue;
                        }
                        break;
                    }
                    e++;
                }
                int end = Math.min(e + 1, n);
                sb.append(sql, i, end);
                i = end;
            } else if (c == ':' && next != 0 && (Character.isLetter(next) || next == '_') && !isIdentifierPart(sql, i - 1)) {
                int e = i + 1;
                while (e < n && (isIdentifierPart(sql, e) || sql.charAt(e) == '.' && e + 1 < n && isIdentifierPart(sql, e + 1)))
                    e++;
                sb.append("NULL");
                i = e;
            } else if (c == '?') {
                sb.append("NULL");
                i++;
            } else {
                sb.append(c);
                i++;
            }
        }
        String body = sb.toString().trim();
        while (body.endsWith(";") || body.endsWith("/"))
            body = body.substring(0, body.length() - 1).trim();
        return body;
    }

    private static boolean isIdentifierPart(String s, int i) {
        if (i < 0 || i >= s.length())
            return false;
        char c = s.charAt(i);
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
    }
}
