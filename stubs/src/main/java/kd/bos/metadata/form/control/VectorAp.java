/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

/** A vector icon, drawn from a font class. */
public class VectorAp extends ControlAp {
    private static final long serialVersionUID = 1L;

    public void setFontClass(String fontClass) {
        setSetting("fontClass", fontClass);
    }
}
