/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity.property;

public class DecimalProp extends FieldProp {
    private static final long serialVersionUID = 1L;

    public DecimalProp() {
        setPropertyType(java.math.BigDecimal.class);
    }

    public DecimalProp(String name) {
        super(name, java.math.BigDecimal.class, java.math.BigDecimal.ZERO);
    }
}
