/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity;

public class BillEntityType extends MainEntityType {
    private static final long serialVersionUID = 1L;

    public BillEntityType(String name) {
        super(name);
    }

    /** The property of that name, or null. */
    public kd.bos.dataentity.metadata.IDataEntityProperty findProperty(String name) {
        return getProperty(name);
    }
}
