/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

/** JSON text of plain values; read back as plain HashMaps, ArrayLists and (whole numbers) Longs. */
public class JSONUtils {
    public static String toString(Object value) throws IOException {
        return JSON.toJSONString(value);
    }

    public static <T> T cast(String json, Class<T> type) throws IOException {
        try {
            return type.cast(plain(JSON.parse(json)));
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    private static Object plain(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), plain(v)));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            ((List<?>) value).forEach(v -> list.add(plain(v)));
            return list;
        }
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }
}
