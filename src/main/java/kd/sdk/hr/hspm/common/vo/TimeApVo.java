package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

import kd.bos.metadata.form.container.FlexPanelAp;

/**
 * The time-axis head of one card: its data row, the content panel and its place among the rows.
 */
public class TimeApVo {

    private final Map<String, Object> dataMap;

    private final FlexPanelAp contentAp;

    private final int index;

    private final int outIndex;

    /**
     * This carries the same row, panel and indexes as ContentApVo, but no left panels. All fields
     * are fixed.
     */
    public TimeApVo(Map<String, Object> dataMap, FlexPanelAp contentAp, int index, int outIndex) {
        this.dataMap = dataMap;
        this.contentAp = contentAp;
        this.index = index;
        this.outIndex = outIndex;
    }

    /** The card's data row. */
    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    /** The content panel the head goes into. */
    public FlexPanelAp getContentAp() {
        return contentAp;
    }

    /** The card's index among the rows. */
    public int getIndex() {
        return index;
    }
}
