/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.standin.Streams;

/** The platform's caches; the temporary file cache keeps its files in memory. */
public class CacheFactory {
    private static final CacheFactory COMMON = new CacheFactory();
    private static final Map<String, byte[]> TEMP_FILES = new ConcurrentHashMap<>();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    public TempFileCache getTempFileCache() {
        return new TempFileCache() {
            @Override
            public String saveAsUrl(String name, InputStream in, int timeoutSeconds) {
                String url = "tempfile/download.do?id=tempfile-" + UUID.randomUUID() + "&name=" + name;
                TEMP_FILES.put(url, Streams.readAll(in));
                return url;
            }

            @Override
            public InputStream getInputStream(String url) {
                byte[] bytes = TEMP_FILES.get(url);
                return bytes == null ? null : new ByteArrayInputStream(bytes);
            }
        };
    }
}
