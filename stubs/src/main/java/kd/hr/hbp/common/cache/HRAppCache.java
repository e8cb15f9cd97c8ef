/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app cache shared by all requests, by region; emptied when the stand-in host boots. */
public class HRAppCache {
    private static final Map<String, Map<String, Object>> REGIONS = new ConcurrentHashMap<>();

    public static IHRAppCache get(String region) {
        Map<String, Object> values = REGIONS.computeIfAbsent(region, k -> new ConcurrentHashMap<>());
        return new IHRAppCache() {
            @Override
            public <T> T get(String key, Class<T> type) {
                return type.cast(values.get(key));
            }

            @Override
            public void put(String key, Object value) {
                values.put(key, value);
            }
        };
    }

    public static void clear() {
        REGIONS.clear();
    }
}
