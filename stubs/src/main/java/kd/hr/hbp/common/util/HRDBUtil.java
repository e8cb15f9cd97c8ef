/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.util;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

/**
 * Plain SQL on the store: "select fa, fb from t_app_entity [where fx = ? [and fy = ?]]" reads
 * entity "app_entity", columns "fa" = field "a".
 */
public class HRDBUtil {
    private static final Pattern SELECT = Pattern.compile("(?is)\\s*select\\s+(.+?)\\s+from\\s+t_(\\w+)(?:\\s+where\\s+(.+))?");

    /**
     * The route argument is ignored, so every query reads the same in-process store whatever
     * database the route names.
     */
    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        Matcher m = SELECT.matcher(sql.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("unsupported SQL: " + sql);
        }
        List<QFilter> filters = new ArrayList<>();
        if (m.group(3) != null) {
            int i = 0;
            for (String cond : m.group(3).split("(?i)\\s+and\\s+")) {
                String[] parts = cond.split("=");
                filters.add(new QFilter(field(parts[0]), "=", params[i++]));
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject dy : Store.find(m.group(2).toLowerCase(), filters.toArray(new QFilter[0]))) {
            Map<String, Object> row = new HashMap<>();
            for (String col : m.group(1).split(",")) {
                row.put(col.trim().toLowerCase(), dy.get(field(col)));
            }
            rows.add(row);
        }
        try {
            return handler.handle(resultSet(rows.iterator()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String field(String column) {
        String c = column.trim().toLowerCase();
        return c.startsWith("f") ? c.substring(1) : c;
    }

    /**
     * Only next, getString, getObject and close work on this result set, and columns only by
     * label; any other call throws, where a JDBC ResultSet also offers typed getters and column
     * indexes.
     */
    private static ResultSet resultSet(Iterator<Map<String, Object>> rows) {
        Object[] current = new Object[1];
        return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] {ResultSet.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "next":
                    current[0] = rows.hasNext() ? rows.next() : null;
                    return current[0] != null;
                case "getString":
                    Object v = ((Map<?, ?>) current[0]).get(args[0].toString().toLowerCase());
                    return v == null ? null : v.toString();
                case "getObject":
                    return ((Map<?, ?>) current[0]).get(args[0].toString().toLowerCase());
                case "close":
                    return null;
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }
}
