package kd.sdk.hr.hspm.common.ext.file;

import java.util.Map;

import kd.bos.form.IFormView;

/**
 * The data of an information-group form or dialog before it is drawn: its view, its drawing
 * settings (diffMap) and its entity.
 */
public class DialogBindDataDTO {

    /**
     * The fields are final: the view, the map and the entity stay fixed, and only the map's
     * content can change.
     */
    private final IFormView view;

    private final Map<String, Object> diffMap;

    private final String entityId;

    /** The view, its drawing settings and its entity. */
    public DialogBindDataDTO(IFormView view, Map<String, Object> diffMap, String entityId) {
        this.view = view;
        this.diffMap = diffMap;
        this.entityId = entityId;
    }

    /** The view being drawn. */
    public IFormView getView() {
        return view;
    }

    /** The drawing settings; an extension may change them. */
    public Map<String, Object> getDiffMap() {
        // This is the very map the constructor received, so changes made through it reach whoever
        // passed it in.
        return diffMap;
    }

    /** The entity of the view. */
    public String getEntityId() {
        return entityId;
    }
}
