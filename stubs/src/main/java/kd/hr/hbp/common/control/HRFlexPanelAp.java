/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.container.FlexPanelAp;

/** A flex panel built in one chain. */
public class HRFlexPanelAp extends FlexPanelAp {
    private static final long serialVersionUID = 1L;

    public static class Builder extends HRApBuilder<FlexPanelAp, Builder> {
        public Builder(String key) {
            super(new HRFlexPanelAp(), key);
        }

        public Builder setWrap(boolean wrap) {
            ap.setWrap(wrap);
            return this;
        }

        public Builder setDirection(String direction) {
            ap.setDirection(direction);
            return this;
        }

        public Builder setAlignItems(String alignItems) {
            ap.setAlignItems(alignItems);
            return this;
        }

        public Builder setAlignContent(String alignContent) {
            ap.setAlignContent(alignContent);
            return this;
        }

        public Builder setJustifyContent(String justifyContent) {
            ap.setJustifyContent(justifyContent);
            return this;
        }

        public Builder setOverflow(String overflow) {
            ap.setOverflow(overflow);
            return this;
        }

        public Builder setCollapsible(boolean collapsible) {
            ap.setCollapsible(collapsible);
            return this;
        }
    }
}
