package kd.sdk.hr.hspm.common.utils;

import java.util.Map;

/**
 * Keys of the panels drawn on the employee-file pages.
 */
public class PageDrawUtil {

    /**
     * The content panel of a group's cards: "contentap" + the part of the mapped entity after its
     * last "_" (for "hrpi_pereduexp", "contentappereduexp"); "contentap" without a mapped entity.
     */
    public static String getCardContentKey(Map<String, Object> tabList) {
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabList);
        if (mappingFormId == null) {
            return "contentap";
        }
        // Without a "_" the whole id is kept, since lastIndexOf gives -1: "pereduexp" gives
        // "contentappereduexp".
        return "contentap" + mappingFormId.substring(mappingFormId.lastIndexOf('_') + 1);
    }
}
