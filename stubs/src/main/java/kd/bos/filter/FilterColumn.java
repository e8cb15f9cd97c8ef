/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.filter;

import kd.bos.dataentity.entity.LocaleString;

/** A column of a list's filter panel. */
public class FilterColumn {
    private String key;
    private String fieldName;
    private LocaleString caption;
    private boolean mustInput;
    private boolean canRemove = true;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public boolean isCanRemove() {
        return canRemove;
    }

    public void setCanRemove(boolean canRemove) {
        this.canRemove = canRemove;
    }
}
