/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.form;

/** The data a control is bound to: an object and its row. */
public class BindingContext {
    private final Object dataEntity;
    private final int rowIndex;

    public BindingContext(Object dataEntity, int rowIndex) {
        this.dataEntity = dataEntity;
        this.rowIndex = rowIndex;
    }

    public Object getDataEntity() {
        return dataEntity;
    }

    public int getRowIndex() {
        return rowIndex;
    }
}
