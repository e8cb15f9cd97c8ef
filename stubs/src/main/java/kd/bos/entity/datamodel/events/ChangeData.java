/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.entity.DynamicObject;

/** One changed value: the row (entry rows), the new and the old value. */
public class ChangeData {
    private final int rowIndex;
    private final Object newValue;
    private final Object oldValue;
    private final DynamicObject dataEntity;

    public ChangeData(DynamicObject dataEntity, int rowIndex, Object newValue, Object oldValue) {
        this.dataEntity = dataEntity;
        this.rowIndex = rowIndex;
        this.newValue = newValue;
        this.oldValue = oldValue;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public Object getNewValue() {
        return newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }
}
