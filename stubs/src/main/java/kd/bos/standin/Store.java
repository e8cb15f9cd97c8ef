/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.DateUtils;

/**
 * The one in-memory store of all entities: objects kept by entity and id, base data kept as a
 * reference by id and loaded fresh each time an object is read.
 */
public final class Store {
    private static final Map<String, LinkedHashMap<Object, DynamicObject>> DATA = new HashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1000000L);
    private static final int REF_DEPTH = 3;
    /** The open transactions, innermost first: what each stored object was before the transaction wrote it. */
    private static final java.util.Deque<Map<List<Object>, DynamicObject>> TRANSACTIONS = new java.util.ArrayDeque<>();

    private Store() {
    }

    public static synchronized void clear() {
        DATA.clear();
    }

    /** Opens a transaction: the store writes from now on can be undone by its end. */
    public static synchronized void begin() {
        TRANSACTIONS.push(new HashMap<>());
    }

    /** Ends the innermost transaction; on rollback every object it wrote is put back as it was. */
    public static synchronized void end(boolean rollback) {
        Map<List<Object>, DynamicObject> before = TRANSACTIONS.pop();
        if (rollback) {
            before.forEach((at, obj) -> {
                if (obj == null) {
                    table((String) at.get(0)).remove(at.get(1));
                } else {
                    table((String) at.get(0)).put(at.get(1), obj);
                }
            });
        }
    }

    /** Keeps the object's state before its first write inside the open transaction. */
    private static void written(String entity, Object key) {
        List<Object> at = Arrays.asList(entity, key);
        if (!TRANSACTIONS.isEmpty() && !TRANSACTIONS.peek().containsKey(at)) {
            TRANSACTIONS.peek().put(at, table(entity).get(key));
        }
    }

    public static long genLongId() {
        return IDS.incrementAndGet();
    }

    private static LinkedHashMap<Object, DynamicObject> table(String entity) {
        return DATA.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    private static Object key(Object pk) {
        return pk instanceof Number ? (Object) ((Number) pk).longValue() : pk;
    }

    private static boolean emptyPk(Object pk) {
        return pk == null || "".equals(pk) || (pk instanceof Number && ((Number) pk).longValue() == 0L);
    }

    /** Stores the objects (new ids for new ones and their rows) and answers them. */
    public static synchronized DynamicObject[] save(DynamicObject... objects) {
        for (DynamicObject obj : objects) {
            assignIds(obj);
            written(obj.getDataEntityType().getName(), key(obj.getPkValue()));
            table(obj.getDataEntityType().getName()).put(key(obj.getPkValue()), copy(obj, 0, true));
        }
        return objects;
    }

    private static void assignIds(DynamicObject obj) {
        DynamicObjectType type = obj.getDataEntityType();
        String pk = type.getPrimaryKey() == null ? "id" : type.getPrimaryKey().getName();
        if (type.getProperty(pk) != null && emptyPk(obj.getPkValue())) {
            obj.set(pk, type.getProperty(pk).getPropertyType() == String.class ? String.valueOf(genLongId()) : genLongId());
        }
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof DynamicCollectionProperty && obj.get(p) != null) {
                for (DynamicObject row : (DynamicObjectCollection) obj.get(p)) {
                    assignIds(row);
                }
            }
        }
    }

    /** A copy of the object: base data as bare references (toStore) or loaded from the store. */
    private static DynamicObject copy(DynamicObject obj, int depth, boolean toStore) {
        DynamicObject copy = new DynamicObject(obj.getDataEntityType());
        for (IDataEntityProperty p : obj.getDataEntityType().getProperties()) {
            Object v = obj.get(p);
            if (v instanceof DynamicObject && p instanceof DynamicComplexProperty) {
                DynamicObject ref = (DynamicObject) v;
                DynamicObject loaded = toStore || depth >= REF_DEPTH ? null : loadAt(ref.getDataEntityType().getName(), ref.getPkValue(), depth + 1);
                v = loaded != null ? loaded : toStore ? reference(ref) : ref;
            } else if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) copy.get(p);
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    rows.add(copy(row, depth, toStore));
                }
                continue;
            } else if (v instanceof ILocaleString) {
                OrmLocaleValue text = new OrmLocaleValue();
                text.putAll((ILocaleString) v);
                v = text;
            } else if (v instanceof Date) {
                v = new Date(((Date) v).getTime());
            }
            copy.set(p, v);
        }
        return copy;
    }

    private static DynamicObject reference(DynamicObject ref) {
        DynamicObject bare = new DynamicObject(ref.getDataEntityType());
        bare.set("id", ref.getPkValue());
        for (IDataEntityProperty p : ref.getDataEntityType().getProperties()) {
            Object v = ref.get(p);
            if (!(v instanceof DynamicObject) && !(v instanceof DynamicObjectCollection) && v != null) {
                bare.set(p, v);
            }
        }
        return bare;
    }

    public static synchronized DynamicObject load(String entity, Object pk) {
        return loadAt(entity, pk, 0);
    }

    private static DynamicObject loadAt(String entity, Object pk, int depth) {
        DynamicObject stored = DATA.containsKey(entity) ? DATA.get(entity).get(key(pk)) : null;
        return stored == null ? null : copy(stored, depth, false);
    }

    /** The names of the entities that have stored objects. */
    public static synchronized java.util.Set<String> entities() {
        return new java.util.HashSet<>(DATA.keySet());
    }

    public static synchronized boolean exists(String entity, Object pk) {
        return DATA.containsKey(entity) && DATA.get(entity).containsKey(key(pk));
    }

    /** Every stored object of the entity that meets all the filters, loaded. */
    public static synchronized List<DynamicObject> find(String entity, QFilter... filters) {
        List<DynamicObject> result = new ArrayList<>();
        if (!DATA.containsKey(entity)) {
            return result;
        }
        for (Object pk : new ArrayList<>(DATA.get(entity).keySet())) {
            DynamicObject obj = loadAt(entity, pk, 0);
            if (test(obj, filters)) {
                result.add(obj);
            }
        }
        return result;
    }

    /** Every stored object of the entity that meets all the filters, loaded, in that order. */
    public static synchronized List<DynamicObject> find(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> found = find(entity, filters);
        sort(found, orderBy);
        return found;
    }

    public static boolean test(Object obj, QFilter... filters) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !f.test(obj)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static synchronized int delete(String entity, QFilter... filters) {
        int n = 0;
        for (DynamicObject obj : find(entity, filters)) {
            written(entity, key(obj.getPkValue()));
            DATA.get(entity).remove(key(obj.getPkValue()));
            n++;
        }
        return n;
    }

    /**
     * The rows of a query: one flat object a match (one a row of the entry the columns name),
     * with a property for each selected column ("a.b as c" too); base data gives its id.
     */
    public static synchronized DynamicObjectCollection query(String entity, String select, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> found = find(entity, filters, orderBy);
        List<String[]> columns = columns(entity, select);
        DynamicObjectType rowType = new DynamicObjectType(entity);
        for (String[] c : columns) {
            rowType.addProperty(new DynamicSimpleProperty(c[1], Object.class, null));
        }
        String entry = entryOf(Metadata.get(entity), columns);
        DynamicObjectCollection result = new DynamicObjectCollection(rowType, null);
        for (DynamicObject obj : found) {
            List<DynamicObject> sources = new ArrayList<>();
            if (entry == null) {
                sources.add(obj);
            } else {
                for (DynamicObject row : obj.getDynamicObjectCollection(entry)) {
                    sources.add(row);
                }
            }
            for (DynamicObject source : sources) {
                if (top > 0 && result.size() >= top) {
                    return result;
                }
                DynamicObject flat = new DynamicObject(rowType);
                for (String[] c : columns) {
                    String path = entry != null && c[0].startsWith(entry + ".") ? c[0].substring(entry.length() + 1) : c[0];
                    Object v = entry != null && source != obj && !c[0].startsWith(entry + ".") ? valueAt(obj, c[0]) : valueAt(source, path);
                    flat.set(c[1], plain(v));
                }
                result.add(flat);
            }
        }
        return result;
    }

    private static List<String[]> columns(String entity, String select) {
        List<String[]> columns = new ArrayList<>();
        if (select == null || select.trim().isEmpty() || "*".equals(select.trim())) {
            for (IDataEntityProperty p : Metadata.get(entity).getProperties()) {
                if (!(p instanceof DynamicCollectionProperty)) {
                    columns.add(new String[] {p.getName(), p.getName()});
                }
            }
            return columns;
        }
        for (String part : select.split(",")) {
            String s = part.trim();
            if (s.isEmpty()) {
                continue;
            }
            String[] as = s.split("(?i)\\s+as\\s+");
            columns.add(new String[] {as[0].trim(), as.length > 1 ? as[1].trim() : as[0].trim()});
        }
        return columns;
    }

    private static String entryOf(DynamicObjectType type, List<String[]> columns) {
        for (String[] c : columns) {
            int dot = c[0].indexOf('.');
            if (dot > 0 && type.getProperty(c[0].substring(0, dot)) instanceof DynamicCollectionProperty
                && !(type.getProperty(c[0].substring(0, dot)) instanceof kd.bos.entity.property.MulBasedataProp)) {
                return c[0].substring(0, dot);
            }
        }
        return null;
    }

    /** The value at a dotted path; through a collection, the values of its rows as a list. */
    public static Object valueAt(Object obj, String path) {
        if (!(obj instanceof DynamicObject)) {
            return null;
        }
        DynamicObject dy = (DynamicObject) obj;
        if (dy.getDataEntityType().getProperty(path) != null || path.endsWith("_id") && !path.contains(".")) {
            return dy.get(path);
        }
        int dot = path.indexOf('.');
        if (dot < 0) {
            return dy.get(path);
        }
        Object head = dy.get(path.substring(0, dot));
        String rest = path.substring(dot + 1);
        if (head instanceof DynamicObjectCollection) {
            List<Object> values = new ArrayList<>();
            for (DynamicObject row : (DynamicObjectCollection) head) {
                Object v = row.containsProperty("fbasedataid") && !rest.startsWith("fbasedataid") ? valueAt(row.get("fbasedataid"), rest) : valueAt(row, rest);
                if (v instanceof Collection) {
                    values.addAll((Collection<?>) v);
                } else {
                    values.add(v);
                }
            }
            return values;
        }
        return valueAt(head, rest);
    }

    private static Object plain(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof ILocaleString) {
            return ((ILocaleString) v).getLocaleValue();
        }
        if (v instanceof List && ((List<?>) v).size() == 1) {
            return plain(((List<?>) v).get(0));
        }
        return v;
    }

    private static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> order = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> one = (a, b) -> compare(plain(valueAt(a, words[0])), plain(valueAt(b, words[0])));
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                one = one.reversed();
            }
            order = order == null ? one : order.thenComparing(one);
        }
        rows.sort(order);
    }

    // ---- filters ----

    /** Whether the object meets "property cp value"; through a collection any row may meet it. */
    public static boolean matches(Object obj, String property, String cp, Object value) {
        if (property == null) {
            return true;
        }
        if ("1".equals(property.trim())) {
            return matchOne(1, cp.trim().toLowerCase(), value);
        }
        Object actual = valueAt(obj, property.trim());
        String op = cp.trim().toLowerCase();
        if (actual instanceof List && !(actual instanceof DynamicObjectCollection)) {
            boolean negative = op.startsWith("!") || op.startsWith("<>") || op.startsWith("not") || "is not null".equals(op);
            for (Object one : (List<?>) actual) {
                boolean m = matchOne(plain(one), op, value);
                if (!negative && m) {
                    return true;
                }
                if (negative && !m) {
                    return false;
                }
            }
            return negative || ("is null".equals(op) && ((List<?>) actual).isEmpty());
        }
        if (actual instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) actual) {
                if (matchOne(plain(row.containsProperty("fbasedataid") ? row.get("fbasedataid") : row), op, value)) {
                    return true;
                }
            }
            return false;
        }
        return matchOne(plain(actual), op, value);
    }

    private static boolean matchOne(Object actual, String op, Object value) {
        switch (op) {
            case "=":
                // A null compared by "=" or "!=" counts as a value here: "=" with a null on both
                // sides matches, and "!=" matches a null against any non-null value. In SQL, where
                // the host's filters run, a comparison with NULL is never true, so those rows
                // would be left out.
                return same(actual, value);
            case "!=":
            case "<>":
                return !same(actual, value);
            case ">":
                return actual != null && compare(actual, value) > 0;
            case ">=":
                return actual != null && compare(actual, value) >= 0;
            case "<":
                return actual != null && compare(actual, value) < 0;
            case "<=":
                return actual != null && compare(actual, value) <= 0;
            case "in":
                return in(actual, value);
            case "not in":
                return !in(actual, value);
            case "like":
                return actual != null && like(actual.toString(), String.valueOf(value));
            case "not like":
                return actual == null || !like(actual.toString(), String.valueOf(value));
            // "is null" also matches an empty string, and "is not null" rejects one. SQL's IS NULL
            // and IS NOT NULL tell NULL and '' apart.
            case "is null":
                return actual == null || "".equals(actual);
            case "is not null":
                return actual != null && !"".equals(actual);
            default:
                throw new IllegalArgumentException("unknown compare operator " + op);
        }
    }

    private static boolean in(Object actual, Object value) {
        Collection<?> values = value instanceof Collection ? (Collection<?>) value
            : value instanceof Object[] ? Arrays.asList((Object[]) value)
            : value instanceof long[] ? Arrays.asList(Arrays.stream((long[]) value).boxed().toArray()) : Collections.singletonList(value);
        for (Object v : values) {
            if (same(actual, v)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The pattern becomes a Java regex over the value's text: % becomes .* and _ becomes ., and
     * every other character is quoted. The match is case-sensitive on every value. In SQL, whether
     * LIKE minds case depends on the database's collation.
     */
    private static boolean like(String actual, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(actual).matches();
    }

    private static boolean same(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == b;
        }
        return compare(a, b) == 0;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        BigDecimal na = number(a);
        BigDecimal nb = number(b);
        if (na != null && nb != null) {
            return na.compareTo(nb);
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(truth(a), truth(b));
        }
        if (a instanceof Comparable && a.getClass().equals(b.getClass())) {
            return ((Comparable) a).compareTo(b);
        }
        // Values of different kinds that are not both numbers, dates or booleans are compared by
        // their text. For example, 10 against "9x" compares "10" with "9x" and sorts first. SQL
        // would convert the types or fail, not compare them as text.
        return a.toString().compareTo(b.toString());
    }

    public static boolean truth(Object v) {
        return v instanceof Boolean ? (Boolean) v : "1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString());
    }

    private static BigDecimal number(Object v) {
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof String && ((String) v).matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal((String) v);
        }
        return null;
    }

    // ---- values ----

    /** The value as the property keeps it: ids become base data, numbers their own type, "yyyy-MM-dd" text a date. */
    public static Object coerce(DynamicProperty prop, Object value, DynamicObject owner) {
        if (prop instanceof DynamicComplexProperty) {
            if (value == null || value instanceof DynamicObject) {
                return value;
            }
            if (emptyPk(value)) {
                return null;
            }
            DynamicObjectType refType = ((DynamicComplexProperty) prop).getComplexType();
            DynamicObject ref = load(refType.getName(), value instanceof Number ? ((Number) value).longValue() : value);
            if (ref == null) {
                ref = new DynamicObject(refType);
                ref.set("id", value);
            }
            return ref;
        }
        if (prop instanceof DynamicCollectionProperty) {
            if (value == null && owner.get(prop) instanceof DynamicObjectCollection) {
                // null empties the rows: the entry itself stays
                ((DynamicObjectCollection) owner.get(prop)).clear();
                return owner.get(prop);
            }
            if (value instanceof DynamicObjectCollection && !(value.getClass().equals(prop.getPropertyType()))
                && kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection.class.equals(prop.getPropertyType())) {
                DynamicObjectCollection rows = new kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection(((DynamicCollectionProperty) prop).getItemType(), owner);
                rows.addAll((DynamicObjectCollection) value);
                return rows;
            }
            return value;
        }
        if (value == null) {
            return null;
        }
        Class<?> type = prop.getPropertyType();
        if (ILocaleString.class.isAssignableFrom(type) && !(value instanceof ILocaleString)) {
            return new OrmLocaleValue(value.toString());
        }
        if (type == Long.class && !(value instanceof Long)) {
            return DynamicObject.toLong(value);
        }
        if (type == Integer.class && !(value instanceof Integer)) {
            return (int) DynamicObject.toLong(value);
        }
        if (type == BigDecimal.class && !(value instanceof BigDecimal)) {
            return "".equals(value) ? null : new BigDecimal(value.toString());
        }
        if (type == Boolean.class && !(value instanceof Boolean)) {
            return truth(value);
        }
        if (type == Date.class && value instanceof String) {
            Date date = DateUtils.stringToDate((String) value, "yyyy-MM-dd");
            if (date == null && !"".equals(value)) {
                throw new IllegalArgumentException("not a date: " + value);
            }
            return date;
        }
        if (type == String.class && !(value instanceof String)) {
            return value instanceof DynamicObject ? String.valueOf(((DynamicObject) value).getPkValue()) : value.toString();
        }
        return value;
    }
}
