/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity;

/** The row type of an entry. */
public class EntryType extends EntityType {
    private static final long serialVersionUID = 1L;

    public EntryType() {
    }

    public EntryType(String name) {
        super(name);
    }
}
