/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/** The design metadata of an entry. */
public class EntryEntity {
    private final Map<String, Object> settings = new LinkedHashMap<>();

    public void setId(String id) {
        settings.put("id", id);
    }

    public void setKey(String key) {
        settings.put("key", key);
    }

    public void setKeyEntry(boolean keyEntry) {
        settings.put("keyEntry", keyEntry);
    }

    public void setDefaultRows(int defaultRows) {
        settings.put("defaultRows", defaultRows);
    }

    public void setEntityMetadata(EntityMetadata entityMetadata) {
    }

    /** The settings, as one map. */
    public Map<String, Object> toMap() {
        return new LinkedHashMap<>(settings);
    }
}
