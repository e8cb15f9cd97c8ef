/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/** The properties of an entity type, in order, found by name too. */
public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {
    private static final long serialVersionUID = 1L;

    public IDataEntityProperty get(String name) {
        for (IDataEntityProperty p : this) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    public boolean containsKey(String name) {
        return get(name) != null;
    }

    /** The simple properties (not base data, not entries). */
    public java.util.List<kd.bos.dataentity.metadata.ISimpleProperty> getSimpleProperties(boolean includeInherit) {
        java.util.List<kd.bos.dataentity.metadata.ISimpleProperty> simple = new java.util.ArrayList<>();
        for (IDataEntityProperty p : this) {
            if (p instanceof kd.bos.dataentity.metadata.ISimpleProperty) {
                simple.add((kd.bos.dataentity.metadata.ISimpleProperty) p);
            }
        }
        return simple;
    }
}
