/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.form;

import java.util.Map;

public interface IPageCache {
    String get(String key);

    void put(String key, String value);

    void put(Map<String, String> values);

    void remove(String key);

    default void batchRemove(java.util.List<String> keys) {
        keys.forEach(this::remove);
    }

    Map<String, String> getAll();
}
