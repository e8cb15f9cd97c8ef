/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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
                TEMP_FILES.put(url, readAll(in));
                return url;
            }

            @Override
            public InputStream getInputStream(String url) {
                byte[] bytes = TEMP_FILES.get(url);
                return bytes == null ? null : new ByteArrayInputStream(bytes);
            }
        };
    }

    /** The bytes of the stream. */
    public static byte[] readAll(InputStream in) {
        try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            for (int n = input.read(buffer); n > 0; n = input.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
