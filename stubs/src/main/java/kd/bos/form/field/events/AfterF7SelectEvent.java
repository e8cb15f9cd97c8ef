/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

/** Rows were picked in an F7 list (or values typed) for the field of a row. */
public class AfterF7SelectEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final ListSelectedRowCollection listSelectedRowCollection;
    private final List<Object> inputValues = new ArrayList<>();
    private final int currentRowIndex;

    public AfterF7SelectEvent(Object source, ListSelectedRowCollection rows, int currentRowIndex) {
        super(source);
        this.listSelectedRowCollection = rows;
        this.currentRowIndex = currentRowIndex;
    }

    public ListSelectedRowCollection getListSelectedRowCollection() {
        return listSelectedRowCollection;
    }

    public List<Object> getInputValues() {
        return inputValues;
    }

    public int getCurrentRowIndex() {
        return currentRowIndex;
    }
}
