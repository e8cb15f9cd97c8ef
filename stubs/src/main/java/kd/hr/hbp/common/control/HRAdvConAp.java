/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.container.AdvConAp;

/** An advanced container built in one chain. */
public class HRAdvConAp extends AdvConAp {
    private static final long serialVersionUID = 1L;

    public static class Builder extends HRApBuilder<AdvConAp, Builder> {
        public Builder(String key) {
            super(new HRAdvConAp(), key);
        }

        public Builder setCollapsible(boolean collapsible) {
            ap.setCollapsible(collapsible);
            return this;
        }
    }
}
