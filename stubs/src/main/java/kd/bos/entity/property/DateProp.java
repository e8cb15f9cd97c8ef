/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity.property;

public class DateProp extends FieldProp {
    private static final long serialVersionUID = 1L;

    public DateProp() {
        setPropertyType(java.util.Date.class);
    }

    public DateProp(String name) {
        super(name, java.util.Date.class, null);
    }
}
