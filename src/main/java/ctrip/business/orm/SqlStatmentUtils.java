/*
 * Looks up SQL text by name from a properties file in the app's assets, and turns :name
 * placeholders or a column-value map into inline SQL literals. The file is read on the first
 * lookup and kept in a static field for every later call. Replacements and where clauses share one
 * literal rule, so both quote values alike.
 */
package ctrip.business.orm;

import android.content.Context;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Named SQL statements, read from the assets file sql/statements.properties (name=statement),
 * with :name placeholders filled from a value map.
 */
public class SqlStatmentUtils {
    private static Properties statements;

    /**
     * Synchronized so that concurrent first calls load the file once; if loading throws,
     * statements stays null and the next call tries again.
     */
    public static synchronized String getSqlByName(Context context, String sqlName) throws SqliteException {
        if (statements == null) {
            Properties p = new Properties();
            try {
                InputStream in = context.getAssets().open("sql/statements.properties");
                try {
                    // Read through a UTF-8 reader, because Properties.load on a raw stream would
                    // decode the bytes as ISO-8859-1.
                    p.load(new java.io.InputStreamReader(in, "UTF-8"));
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                throw new SqliteException(e);
            }
            statements = p;
        }
        String sql = statements.getProperty(sqlName);
        if (sql == null) throw new SqliteException("No SQL statement named " + sqlName);
        return sql;
    }

    /** Replaces each :name with the value quoted as an SQL literal (numbers as they are). */
    public static String replaceSelectionArgsFromSql(String sql, Map<String, Object> params) {
        if (sql == null || params == null) return sql;
        String result = sql;
        // Keys are replaced in the map's iteration order; quoteReplacement keeps any $ or \ in a
        // value literal.
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // the whole name only: :itemName must not take the front of :itemNamePY
            result = result.replaceAll(":" + java.util.regex.Pattern.quote(e.getKey()) + "(?![A-Za-z0-9_])",
                    java.util.regex.Matcher.quoteReplacement(literal(e.getValue())));
        }
        return result;
    }

    /**
     * Appends to the caller's buffer, so that buffer is changed as well as returned; pairs are
     * joined with and, in the map's iteration order.
     */
    public static String appendWhereStatment(StringBuffer sql, Map<String, Object> props) {
        if (props != null && !props.isEmpty()) {
            sql.append(" where ");
            boolean first = true;
            for (Map.Entry<String, Object> e : props.entrySet()) {
                if (!first) sql.append(" and ");
                first = false;
                sql.append(e.getKey()).append(" = ").append(literal(e.getValue()));
            }
        }
        return sql.toString();
    }

    private static String literal(Object value) {
        if (value == null) return "null";
        if (value instanceof Number) return value.toString();
        if (value instanceof Boolean) return (Boolean) value ? "1" : "0";
        // Single quotes are doubled, so it's becomes 'it''s'.
        return "'" + value.toString().replace("'", "''") + "'";
    }
}
