package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

import kd.bos.metadata.form.container.FlexPanelAp;

/**
 * One card being drawn: its data row, the content panel it goes into, its place among the rows
 * and, once built, its left panels.
 */
public class ContentApVo {

    private final Map<String, Object> dataMap;

    private final FlexPanelAp contentAp;

    private final int index;

    private final int dataSize;

    private final int outIndex;

    /**
     * The two left panels are null until they are set after construction. Everything else is
     * fixed.
     */
    private FlexPanelAp fieldPanelAp;

    private FlexPanelAp subFieldPanelAp;

    /**
     * The row and the content panel are held, not copied. The three positions stay as given.
     */
    public ContentApVo(Map<String, Object> dataMap, FlexPanelAp contentAp, int index, int dataSize, int outIndex) {
        this.dataMap = dataMap;
        this.contentAp = contentAp;
        this.index = index;
        this.dataSize = dataSize;
        this.outIndex = outIndex;
    }

    /** The card's data row. */
    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    /** The content panel the card goes into. */
    public FlexPanelAp getContentAp() {
        return contentAp;
    }

    /** The card's index among the rows. */
    public int getIndex() {
        return index;
    }

    /** The number of rows drawn. */
    public int getDataSize() {
        return dataSize;
    }

    /** The index of the segment the card belongs to. */
    public int getOutIndex() {
        return outIndex;
    }

    /** The left image panel. */
    public FlexPanelAp getFieldPanelAp() {
        return fieldPanelAp;
    }

    /**
     * This is set while the card is built; reading it earlier gives null.
     */
    public void setFieldPanelAp(FlexPanelAp fieldPanelAp) {
        this.fieldPanelAp = fieldPanelAp;
    }

    /** The left panel that holds the image panel. */
    public FlexPanelAp getSubFieldPanelAp() {
        return subFieldPanelAp;
    }

    public void setSubFieldPanelAp(FlexPanelAp subFieldPanelAp) {
        this.subFieldPanelAp = subFieldPanelAp;
    }
}
