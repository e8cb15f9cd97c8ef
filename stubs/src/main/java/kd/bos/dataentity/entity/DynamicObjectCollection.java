/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/** The rows of an entry (or a query's result): objects of one item type. */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private static final long serialVersionUID = 1L;
    private DynamicObjectType itemType;
    private transient Object parent;

    public DynamicObjectCollection() {
    }

    public DynamicObjectCollection(DynamicObjectType itemType, Object parent) {
        this.itemType = itemType;
        this.parent = parent;
    }

    /** The item type; for a collection made without one, the type of its first row. */
    public DynamicObjectType getDynamicObjectType() {
        return itemType == null && !isEmpty() && get(0) != null ? get(0).getDataEntityType() : itemType;
    }

    public Object getParent() {
        return parent;
    }

    /** Adds and answers a new, empty row of the item type. */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(itemType);
        add(row);
        return row;
    }

    @Override
    public boolean add(DynamicObject row) {
        if (row != null && parent instanceof DynamicObject) {
            row.setParent((DynamicObject) parent);
        }
        return super.add(row);
    }
}
