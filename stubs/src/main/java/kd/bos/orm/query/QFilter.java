/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.standin.Store;

/**
 * A condition "property cp value", joined with others by and/or. and() and or() add to this
 * filter itself and answer it.
 */
public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private String property;
    private String cp;
    private Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter() {
    }

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter(String property, String cp) {
        this(property, cp, null);
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public void __setCP(String cp) {
        this.cp = cp;
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    public QFilter and(QFilter other) {
        if (other != null) {
            nests.add(new Object[] {"and", other});
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter other) {
        if (other != null) {
            nests.add(new Object[] {"or", other});
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, "is null");
    }

    /** Whether the object meets this filter with all that is joined to it (left to right). */
    public boolean test(Object dataEntity) {
        boolean result = Store.matches(dataEntity, property, cp, value);
        for (Object[] nest : nests) {
            boolean other = ((QFilter) nest[1]).test(dataEntity);
            result = "and".equals(nest[0]) ? result && other : result || other;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(property).append(' ').append(cp).append(' ');
        sb.append(value instanceof Collection || value == null ? String.valueOf(value) : "'" + value + "'");
        for (Object[] nest : nests) {
            sb.append(' ').append(nest[0]).append(" (").append(nest[1]).append(')');
        }
        return sb.toString();
    }
}
