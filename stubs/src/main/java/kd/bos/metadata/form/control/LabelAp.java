/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

/** A label: its name is the text shown. */
public class LabelAp extends ControlAp {
    private static final long serialVersionUID = 1L;

    public void setButtonStyle(int buttonStyle) {
        setSetting("buttonStyle", buttonStyle);
    }

    public void setTextAlign(String textAlign) {
        setSetting("textAlign", textAlign);
    }

    public void setLineHeight(String lineHeight) {
        setSetting("lineHeight", lineHeight);
    }

    public void setFontWeight(String fontWeight) {
        setSetting("fontWeight", fontWeight);
    }

    /** The operation a click on the label runs. */
    public void setOperationKey(String operationKey) {
        setSetting("operationKey", operationKey);
    }
}
