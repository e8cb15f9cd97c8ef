package kd.sdk.hr.common.constants;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;

/**
 * The text of an enum constant with its resource id, loaded in the current language on demand.
 */
public class MultiLangEnumBridge implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String text;

    private final String resId;

    private final String systemType;

    public MultiLangEnumBridge(String text, String resId, String systemType) {
        this.text = text;
        this.resId = resId;
        this.systemType = systemType;
    }

    /**
     * The text in the current language.
     */
    public String loadKDString() {
        // The text is looked up on each call and never stored, so it follows whatever language is
        // current when called.
        return ResManager.loadKDString(text, resId, systemType);
    }
}
