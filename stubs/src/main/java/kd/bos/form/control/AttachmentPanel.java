/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IPageCache;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;

/**
 * An attachment panel: the user uploads files to it and removes them (each a map: uid, name, url...).
 * The page keeps the panel's current files in its cache "TampAttCache" + page id (panel key to list).
 */
public class AttachmentPanel extends Control {
    private final List<UploadListener> uploadListeners = new ArrayList<>();

    public AttachmentPanel() {
    }

    public AttachmentPanel(String key) {
        super(key);
    }

    public void addUploadListener(UploadListener listener) {
        uploadListeners.add(listener);
    }

    /** The user uploads these files. */
    public void upload(Object... attachments) {
        List<Object> files = keptFiles();
        files.addAll(Arrays.asList(attachments));
        keepFiles(files);
        UploadEvent event = new UploadEvent(this, attachments, getKey());
        new ArrayList<>(uploadListeners).forEach(l -> l.upload(event));
    }

    /** The user removes these files. */
    public void remove(Object... attachments) {
        List<Object> files = keptFiles();
        for (Object removed : attachments) {
            files.removeIf(file -> ((Map<?, ?>) file).get("uid").equals(((Map<?, ?>) removed).get("uid")));
        }
        keepFiles(files);
        UploadEvent event = new UploadEvent(this, attachments, getKey());
        new ArrayList<>(uploadListeners).forEach(l -> l.remove(event));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> cached() {
        String json = view.getPageCache().get("TampAttCache" + view.getPageId());
        return json == null ? new HashMap<>() : SerializationUtils.fromJsonString(json, Map.class);
    }

    @SuppressWarnings("unchecked")
    private List<Object> keptFiles() {
        List<Object> files = (List<Object>) cached().get(getKey());
        return files == null ? new ArrayList<>() : new ArrayList<>(files);
    }

    private void keepFiles(List<Object> files) {
        Map<String, Object> cached = cached();
        cached.put(getKey(), files);
        IPageCache pageCache = view.getPageCache();
        pageCache.put("TampAttCache" + view.getPageId(), SerializationUtils.toJsonString(cached));
    }
}
