/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Arrays;

/** The rows picked in a list, by primary key. */
public class ListSelectedRowCollection extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;

    public ListSelectedRowCollection(Object... primaryKeyValues) {
        super(Arrays.asList(primaryKeyValues));
    }

    public Object[] getPrimaryKeyValues() {
        return toArray();
    }
}
