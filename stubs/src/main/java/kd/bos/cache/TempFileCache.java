/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.cache;

import java.io.InputStream;

/** Files kept for a while under a download url. */
public interface TempFileCache {
    /** Keeps the content and answers the url it can be fetched from. */
    String saveAsUrl(String name, InputStream in, int timeoutSeconds);

    /** The content kept under the url, or null. */
    InputStream getInputStream(String url);
}
