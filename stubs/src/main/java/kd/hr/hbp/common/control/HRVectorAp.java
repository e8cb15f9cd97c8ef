/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.control.VectorAp;

/** A vector icon built in one chain. */
public class HRVectorAp extends VectorAp {
    private static final long serialVersionUID = 1L;

    public static class Builder extends HRApBuilder<VectorAp, Builder> {
        public Builder(String key) {
            super(new HRVectorAp(), key);
        }

        public Builder setfontClass(String fontClass) {
            ap.setFontClass(fontClass);
            return this;
        }
    }
}
