package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

import kd.bos.metadata.form.container.FlexPanelAp;

/**
 * A field label about to be drawn: the field's configuration, the map its text is put into, the
 * label type (head, text, content), the card's data row, the card's index and the panel.
 */
public class BeforeCreatVo {

    private final Map<String, Object> labMap;

    /**
     * The map is held, not copied, so text put into it is seen by whoever passed it in.
     */
    private final Map<String, String> relMap;

    private final String labType;

    private final Map<String, Object> dataMap;

    private final int index;

    private final FlexPanelAp mainAp;

    /**
     * Every field is fixed at construction. The maps are kept by reference.
     */
    public BeforeCreatVo(Map<String, Object> labMap, Map<String, String> relMap, String labType,
                         Map<String, Object> dataMap, int index, FlexPanelAp mainAp) {
        this.labMap = labMap;
        this.relMap = relMap;
        this.labType = labType;
        this.dataMap = dataMap;
        this.index = index;
        this.mainAp = mainAp;
    }

    /** The field's configuration (number, type, displayname, pnumber, formid). */
    public Map<String, Object> getLabMap() {
        return labMap;
    }

    /** Field number to the label's text. */
    public Map<String, String> getRelMap() {
        return relMap;
    }

    /** head, text or content. */
    public String getLabType() {
        return labType;
    }

    /** The card's data row. */
    public Map<String, Object> getDataMap() {
        return dataMap;
    }
}
