/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity.property;

public class IntegerProp extends FieldProp {
    private static final long serialVersionUID = 1L;

    public IntegerProp() {
        setPropertyType(Integer.class);
    }

    public IntegerProp(String name) {
        super(name, Integer.class, 0);
    }
}
