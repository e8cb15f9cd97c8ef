/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.fileservice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.standin.Streams;

/** The file services; the attachment files are kept in memory. */
public class FileServiceFactory {
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private static final FileService ATTACHMENTS = new FileService() {
        @Override
        public boolean exists(String path) {
            return FILES.containsKey(path);
        }

        @Override
        public InputStream getInputStream(String path) {
            return new ByteArrayInputStream(FILES.get(path));
        }

        @Override
        public String upload(String path, InputStream in) {
            FILES.put(path, Streams.readAll(in));
            return path;
        }
    };

    public static FileService getAttachmentFileService() {
        return ATTACHMENTS;
    }
}
