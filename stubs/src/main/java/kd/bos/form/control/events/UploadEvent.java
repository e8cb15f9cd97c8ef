/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.form.control.events;

import java.util.EventObject;

/** Files uploaded to or removed from an attachment panel; the callback key is the panel's key. */
public class UploadEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final Object[] urls;
    private final String callbackKey;

    public UploadEvent(Object source, Object[] urls, String callbackKey) {
        super(source);
        this.urls = urls;
        this.callbackKey = callbackKey;
    }

    public Object[] getUrls() {
        return urls;
    }

    public String getCallbackKey() {
        return callbackKey;
    }
}
