/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

/** A button: its name is its caption. */
public class ButtonAp extends ControlAp {
    private static final long serialVersionUID = 1L;
}
