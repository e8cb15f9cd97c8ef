/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;

/** An attachment panel: the user uploads files to it and removes them (each a map: uid, name, url...). */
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
        UploadEvent event = new UploadEvent(this, attachments, getKey());
        new ArrayList<>(uploadListeners).forEach(l -> l.upload(event));
    }

    /** The user removes these files. */
    public void remove(Object... attachments) {
        UploadEvent event = new UploadEvent(this, attachments, getKey());
        new ArrayList<>(uploadListeners).forEach(l -> l.remove(event));
    }
}
