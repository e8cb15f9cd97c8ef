/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.form;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** A control's style: border, margin and padding. */
public class Style implements Serializable {
    private static final long serialVersionUID = 1L;
    private Border border;
    private Margin margin;
    private Padding padding;

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public Margin getMargin() {
        return margin;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    public Padding getPadding() {
        return padding;
    }

    public void setPadding(Padding padding) {
        this.padding = padding;
    }

    /** The parts that are set, each as a map of its sides. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (border != null) {
            map.put("border", border.toMap());
        }
        if (margin != null) {
            map.put("margin", margin.toMap());
        }
        if (padding != null) {
            map.put("padding", padding.toMap());
        }
        return map;
    }
}
