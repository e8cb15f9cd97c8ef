/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity.property;

public class LongProp extends FieldProp {
    private static final long serialVersionUID = 1L;

    public LongProp() {
        setPropertyType(Long.class);
    }

    public LongProp(String name) {
        super(name, Long.class, 0L);
    }
}
