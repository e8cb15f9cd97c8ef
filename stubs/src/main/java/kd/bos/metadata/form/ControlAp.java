/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.form;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

/**
 * The layout of a control drawn at run time: its key, id, name, style and settings.
 * createControl() gives them as the map the client draws from.
 */
public class ControlAp implements Serializable {
    private static final long serialVersionUID = 1L;
    private String key;
    private String id;
    private LocaleString name;
    private Style style;
    /** Every other setting, by name, in the order set. */
    protected final Map<String, Object> settings = new LinkedHashMap<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /** A setting by name (null when not set). */
    public Object getSetting(String name) {
        return settings.get(name);
    }

    /** Sets a setting by name; the typed setters below go through it. */
    public void setSetting(String name, Object value) {
        settings.put(name, value);
    }

    public void setWidth(LocaleString width) {
        setSetting("width", width == null ? null : width.getLocaleValue());
    }

    public void setHeight(LocaleString height) {
        setSetting("height", height == null ? null : height.getLocaleValue());
    }

    public void setForeColor(String foreColor) {
        setSetting("foreColor", foreColor);
    }

    public void setBackColor(String backColor) {
        setSetting("backColor", backColor);
    }

    public void setFontSize(int fontSize) {
        setSetting("fontSize", fontSize);
    }

    public void setGrow(int grow) {
        setSetting("grow", grow);
    }

    public void setShrink(int shrink) {
        setSetting("shrink", shrink);
    }

    public void setAlignSelf(String alignSelf) {
        setSetting("alignSelf", alignSelf);
    }

    public void setRadius(String radius) {
        setSetting("radius", radius);
    }

    public void setClickable(boolean clickable) {
        setSetting("clickable", clickable);
    }

    public void setCustomeStyles(String customeStyles) {
        setSetting("customeStyles", customeStyles);
    }

    /** key, id, name, style and the settings, as one map. */
    public Map<String, Object> createControl() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("key", key);
        map.put("id", id == null ? key : id);
        if (name != null) {
            map.put("name", name.getLocaleValue());
        }
        if (style != null) {
            map.put("style", style.toMap());
        }
        map.putAll(settings);
        return map;
    }
}
