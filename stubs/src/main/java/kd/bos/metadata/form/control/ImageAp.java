/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

/** An image: the key of the picture it shows. */
public class ImageAp extends ControlAp {
    private static final long serialVersionUID = 1L;

    public void setImageKey(String imageKey) {
        setSetting("imageKey", imageKey);
    }
}
