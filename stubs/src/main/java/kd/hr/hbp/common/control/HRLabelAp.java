/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.control.LabelAp;

/** A label built in one chain. */
public class HRLabelAp extends LabelAp {
    private static final long serialVersionUID = 1L;

    public static class Builder extends HRApBuilder<LabelAp, Builder> {
        public Builder(String key) {
            super(new HRLabelAp(), key);
        }
    }
}
