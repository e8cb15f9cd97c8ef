/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;

/** One item of a combo field: stored value and caption. */
public class ValueMapItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String value;
    private LocaleString name;

    public ValueMapItem() {
    }

    /**
     * imageKey is dropped here; the platform keeps it.
     */
    public ValueMapItem(String imageKey, String value, LocaleString name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }
}
