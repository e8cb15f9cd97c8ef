package kd.sdk.hr.hspm.common.ext.file;

import java.util.Map;

import kd.bos.form.FormShowParameter;

/**
 * The side-bar data of the employee-file page: its configuration (main and tab entries) and the
 * show parameter of the page being drawn (null when drawn from a configuration id).
 */
public class SideBarDataDTO {

    private final Map<String, Object> infoGroupConfig;

    /**
     * May be null when the page is drawn from a configuration id.
     */
    private final FormShowParameter showParameter;

    public SideBarDataDTO(Map<String, Object> infoGroupConfig, FormShowParameter showParameter) {
        this.infoGroupConfig = infoGroupConfig;
        this.showParameter = showParameter;
    }

    /** The configuration the side bar is drawn from. */
    public Map<String, Object> getInfoGroupConfig() {
        // The map is returned as held, so changes to it show in this DTO and in the caller's map.
        return infoGroupConfig;
    }
}
