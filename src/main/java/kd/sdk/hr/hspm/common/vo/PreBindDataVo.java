package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;

/**
 * What a card page has worked out before its cards are bound: the page configuration (after the
 * field rules), the view and its show parameter.
 */
public class PreBindDataVo {

    private final Map<String, Object> dataMap;

    private final IFormView view;

    private final FormShowParameter formShowParameter;

    /**
     * The configuration map is held, not copied. Changes made through getDataMap reach the same
     * map.
     */
    public PreBindDataVo(Map<String, Object> dataMap, IFormView view, FormShowParameter formShowParameter) {
        this.dataMap = dataMap;
        this.view = view;
        this.formShowParameter = formShowParameter;
    }

    /** The page configuration (groups and their fields). */
    public Map<String, Object> getDataMap() {
        return dataMap;
    }
}
