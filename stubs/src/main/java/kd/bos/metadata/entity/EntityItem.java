/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.entity;

/** One field of an entity's design metadata. */
public class EntityItem<T> {
    private final String key;
    private final boolean ext;

    public EntityItem(String key, boolean ext) {
        this.key = key;
        this.ext = ext;
    }

    public String getKey() {
        return key;
    }

    /** Whether a customer added the field as an extension of the product's entity. */
    public boolean isExt() {
        return ext;
    }
}
