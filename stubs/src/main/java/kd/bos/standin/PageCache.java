/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.standin;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.IPageCache;

/** The page cache of one view: plain strings by key. */
public class PageCache implements IPageCache {
    private final Map<String, String> values = new HashMap<>();

    @Override
    public String get(String key) {
        return values.get(key);
    }

    @Override
    public void put(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void put(Map<String, String> map) {
        values.putAll(map);
    }

    @Override
    public void remove(String key) {
        values.remove(key);
    }

    @Override
    public Map<String, String> getAll() {
        return new HashMap<>(values);
    }
}
