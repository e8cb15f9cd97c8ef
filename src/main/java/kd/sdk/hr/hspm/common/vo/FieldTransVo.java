package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

/**
 * The page configuration of an information group and which of its fields go where on the card.
 */
public class FieldTransVo {

    private final Map<String, Object> tabMap;

    private final CardViewCompareVo compareVo;

    /**
     * Both parts are held as given, so later changes to the map show through getTabMap.
     */
    public FieldTransVo(Map<String, Object> tabMap, CardViewCompareVo compareVo) {
        this.tabMap = tabMap;
        this.compareVo = compareVo;
    }

    /** The page configuration (pagenumber, groups and their fields). */
    public Map<String, Object> getTabMap() {
        return tabMap;
    }

    /** Which fields go where on the card. */
    public CardViewCompareVo getCompareVo() {
        return compareVo;
    }
}
