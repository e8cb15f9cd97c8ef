/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;

/** An entry: child rows of the entity. */
public class EntryProp extends DynamicCollectionProperty {
    private static final long serialVersionUID = 1L;

    public EntryProp(String name) {
        setName(name);
    }

    public EntryProp(String name, kd.bos.entity.EntryType itemType) {
        setName(name);
        setItemType(itemType);
    }

    /**
     * No-op here; the platform keeps it.
     */
    public void setDefaultRows(int defaultRows) {
    }
}
