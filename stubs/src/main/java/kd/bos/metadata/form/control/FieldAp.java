/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

/** The layout of a field of the form's data: its caption is the name. */
public class FieldAp extends ControlAp {
    private static final long serialVersionUID = 1L;

    public void setMustInput(boolean mustInput) {
        setSetting("mustInput", mustInput);
    }

    /** The statuses in which the field is locked (e.g. "edit"), or null. */
    public void setLock(String lock) {
        setSetting("lock", lock);
    }
}
