/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.fileservice;

import java.io.InputStream;

/** The file store of attachments. */
public interface FileService {
    boolean exists(String path);

    InputStream getInputStream(String path);

    /** Stores the content under the path and answers the path. */
    String upload(String path, InputStream in);
}
