/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;

/**
 * The settings every HR layout builder offers, on the layout it builds; margins and paddings go
 * into the layout's style.
 */
@SuppressWarnings("unchecked")
public class HRApBuilder<T extends ControlAp, B extends HRApBuilder<T, B>> {
    protected final T ap;

    protected HRApBuilder(T ap, String key) {
        this.ap = ap;
        ap.setKey(key);
    }

    public T build() {
        return ap;
    }

    public B setId(String id) {
        ap.setId(id);
        return (B) this;
    }

    public B setName(String name) {
        ap.setName(new LocaleString(name));
        return (B) this;
    }

    public B setWidth(String width) {
        ap.setWidth(new LocaleString(width));
        return (B) this;
    }

    public B setWidth(LocaleString width) {
        ap.setWidth(width);
        return (B) this;
    }

    public B setHeight(String height) {
        ap.setHeight(new LocaleString(height));
        return (B) this;
    }

    public B setForeColor(String foreColor) {
        ap.setForeColor(foreColor);
        return (B) this;
    }

    public B setBackColor(String backColor) {
        ap.setBackColor(backColor);
        return (B) this;
    }

    public B setFontSize(int fontSize) {
        ap.setFontSize(fontSize);
        return (B) this;
    }

    public B setGrow(int grow) {
        ap.setGrow(grow);
        return (B) this;
    }

    public B setShrink(int shrink) {
        ap.setShrink(shrink);
        return (B) this;
    }

    public B setAlignSelf(String alignSelf) {
        ap.setAlignSelf(alignSelf);
        return (B) this;
    }

    public B setClickable(boolean clickable) {
        ap.setClickable(clickable);
        return (B) this;
    }

    public B setMarginTop(String value) {
        margin().setTop(value);
        return (B) this;
    }

    public B setMarginRight(String value) {
        margin().setRight(value);
        return (B) this;
    }

    public B setMarginBottom(String value) {
        margin().setBottom(value);
        return (B) this;
    }

    public B setMarginLeft(String value) {
        margin().setLeft(value);
        return (B) this;
    }

    public B setPaddingLeft(String value) {
        padding().setLeft(value);
        return (B) this;
    }

    public B setPaddingTop(String value) {
        padding().setTop(value);
        return (B) this;
    }

    public B setPaddingRight(String value) {
        padding().setRight(value);
        return (B) this;
    }

    public B setPaddingBottom(String value) {
        padding().setBottom(value);
        return (B) this;
    }

    public B setBorderTop(String value) {
        border().setTop(value);
        return (B) this;
    }

    public B setBorderRight(String value) {
        border().setRight(value);
        return (B) this;
    }

    public B setBorderBottom(String value) {
        border().setBottom(value);
        return (B) this;
    }

    public B setBorderLeft(String value) {
        border().setLeft(value);
        return (B) this;
    }

    public B setRadius(String radius) {
        ap.setSetting("radius", radius);
        return (B) this;
    }

    private Border border() {
        if (style().getBorder() == null) {
            style().setBorder(new Border());
        }
        return style().getBorder();
    }

    private Style style() {
        if (ap.getStyle() == null) {
            ap.setStyle(new Style());
        }
        return ap.getStyle();
    }

    private Margin margin() {
        if (style().getMargin() == null) {
            style().setMargin(new Margin());
        }
        return style().getMargin();
    }

    private Padding padding() {
        if (style().getPadding() == null) {
            style().setPadding(new Padding());
        }
        return style().getPadding();
    }
}
