/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity.property;

public class UserProp extends BasedataProp {
    private static final long serialVersionUID = 1L;

    public UserProp(String name) {
        super(name, "bos_user");
    }
}
