/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity.property;

public class DateTimeProp extends DateProp {
    private static final long serialVersionUID = 1L;

    public DateTimeProp(String name) {
        super(name);
    }
}
