/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.form;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Four sides of a style part (border, margin, padding): each a CSS value or null. */
public class Sides implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Map<String, String> sides = new LinkedHashMap<>();

    public void setTop(String value) {
        sides.put("top", value);
    }

    public void setRight(String value) {
        sides.put("right", value);
    }

    public void setBottom(String value) {
        sides.put("bottom", value);
    }

    public void setLeft(String value) {
        sides.put("left", value);
    }

    public String getTop() {
        return sides.get("top");
    }

    public String getRight() {
        return sides.get("right");
    }

    public String getBottom() {
        return sides.get("bottom");
    }

    public String getLeft() {
        return sides.get("left");
    }

    /** The sides that are set. */
    public Map<String, Object> toMap() {
        return new LinkedHashMap<>(sides);
    }
}
