/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.standin.Store;

/**
 * One data object of a dynamic type. Names may be paths through base data ("person.number"),
 * and "x_id" is the id of the base data in "x".
 */
public class DynamicObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private DynamicObject parent;

    /** An object of an empty type: it has no properties. */
    public DynamicObject() {
        this(new DynamicObjectType());
    }

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty p : type.getProperties()) {
            values.put(p.getName(), initial((DynamicProperty) p));
        }
    }

    /** A new object of the type with that primary key (none when null). */
    public DynamicObject(DynamicObjectType type, Object pk) {
        this(type);
        if (pk != null) {
            set(type.getPrimaryKey() == null ? "id" : type.getPrimaryKey().getName(), pk);
        }
    }

    private Object initial(DynamicProperty p) {
        if (p instanceof DynamicCollectionProperty) {
            DynamicObjectType itemType = ((DynamicCollectionProperty) p).getItemType();
            return MulBasedataDynamicObjectCollection.class.equals(p.getPropertyType())
                ? new MulBasedataDynamicObjectCollection(itemType, this) : new DynamicObjectCollection(itemType, this);
        }
        if (ILocaleString.class.isAssignableFrom(p.getPropertyType())) {
            return new OrmLocaleValue();
        }
        return p.getDefaultValue();
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObject getParent() {
        return parent;
    }

    public void setParent(DynamicObject parent) {
        this.parent = parent;
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null;
    }

    public Object getPkValue() {
        String pk = type.getPrimaryKey() == null ? "id" : type.getPrimaryKey().getName();
        return values.get(pk);
    }

    public Object get(IDataEntityProperty prop) {
        return values.get(prop.getName());
    }

    public Object get(int index) {
        return get(type.getProperties().get(index));
    }

    public Object get(String name) {
        DynamicProperty p = type.getProperty(name);
        if (p != null) {
            return values.get(p.getName());
        }
        if (name.endsWith("_id") && type.getProperty(name.substring(0, name.length() - 3)) instanceof DynamicComplexProperty) {
            Object ref = values.get(type.getProperty(name.substring(0, name.length() - 3)).getName());
            return ref == null ? 0L : ((DynamicObject) ref).getPkValue();
        }
        int dot = name.indexOf('.');
        if (dot > 0 && type.getProperty(name.substring(0, dot)) != null) {
            Object head = get(name.substring(0, dot));
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(name.substring(dot + 1));
            }
            return null;
        }
        throw new IllegalArgumentException("entity " + type.getName() + " has no property " + name);
    }

    public void set(String name, Object value) {
        DynamicProperty p = type.getProperty(name);
        if (p == null && name.endsWith("_id")) {
            p = type.getProperty(name.substring(0, name.length() - 3));
            if (!(p instanceof DynamicComplexProperty)) {
                p = null;
            }
        }
        if (p == null) {
            throw new IllegalArgumentException("entity " + type.getName() + " has no property " + name);
        }
        set(p, value);
    }

    public void set(IDataEntityProperty prop, Object value) {
        values.put(prop.getName(), Store.coerce((DynamicProperty) prop, value, this));
    }

    public void set(int index, Object value) {
        set(type.getProperties().get(index), value);
    }

    public String getString(String name) {
        Object v = get(name);
        if (v == null) {
            return null;
        }
        if (v instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) v).getPkValue());
        }
        return v instanceof ILocaleString ? ((ILocaleString) v).getLocaleValue() : v.toString();
    }

    public long getLong(String name) {
        return toLong(get(name));
    }

    public long getLong(IDataEntityProperty prop) {
        return toLong(get(prop));
    }

    public int getInt(String name) {
        return (int) toLong(get(name));
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        return v != null && Store.truth(v);
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        if (v == null || "".equals(v)) {
            return BigDecimal.ZERO;
        }
        return v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public ILocaleString getLocaleString(String name) {
        Object v = get(name);
        return v instanceof ILocaleString ? (ILocaleString) v : new LocaleString(v == null ? null : v.toString());
    }

    public static long toLong(Object v) {
        if (v == null || "".equals(v)) {
            return 0L;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof DynamicObject) {
            return toLong(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        return Long.parseLong(v.toString().trim());
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
