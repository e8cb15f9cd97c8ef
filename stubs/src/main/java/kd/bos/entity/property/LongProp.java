/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity.property;

public class LongProp extends FieldProp {
    private static final long serialVersionUID = 1L;

    public LongProp() {
        setPropertyType(Long.class);
    }

    private boolean refId;

    /** A field keeping the id of a reference when refId is set. */
    public LongProp(boolean refId) {
        this();
        this.refId = refId;
    }

    public LongProp(String name) {
        super(name, Long.class, 0L);
    }

    /** Whether the field keeps the id of a reference (the "x_id" of base data x). */
    public boolean isRefId() {
        return refId;
    }
}
