package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;

/**
 * A field label just made: the field's configuration, the label, its type (head, text, content),
 * the card's data row, the panel it goes into and its style.
 */
public class AfterCreatVo {

    private final Map<String, Object> labMap;

    private final LabelAp fieldAp;

    private final String labType;

    private final Map<String, Object> dataMap;

    private final FlexPanelAp mainAp;

    /**
     * This is the only field that can change: it is null until setStyle. The others are fixed at
     * construction.
     */
    private Style style;

    /**
     * The label and panel are held, not copied, so changes made through the getters act on the
     * same objects.
     */
    public AfterCreatVo(Map<String, Object> labMap, LabelAp fieldAp, String labType,
                        Map<String, Object> dataMap, FlexPanelAp mainAp) {
        this.labMap = labMap;
        this.fieldAp = fieldAp;
        this.labType = labType;
        this.dataMap = dataMap;
        this.mainAp = mainAp;
    }

    /** The label. */
    public LabelAp getFieldAp() {
        return fieldAp;
    }

    /** head, text or content. */
    public String getLabType() {
        return labType;
    }

    /** The panel the label goes into. */
    public FlexPanelAp getMainAp() {
        return mainAp;
    }

    /** The label's style. */
    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }
}
