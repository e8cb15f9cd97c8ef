/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity.property;

public class TextProp extends FieldProp {
    private static final long serialVersionUID = 1L;

    public TextProp() {
        setPropertyType(String.class);
    }

    public TextProp(String name) {
        super(name, String.class, "");
    }
}
