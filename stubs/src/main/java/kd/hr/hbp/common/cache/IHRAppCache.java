/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.cache;

/** One region of an app's cache: values by key. */
public interface IHRAppCache {
    <T> T get(String key, Class<T> type);

    void put(String key, Object value);
}
