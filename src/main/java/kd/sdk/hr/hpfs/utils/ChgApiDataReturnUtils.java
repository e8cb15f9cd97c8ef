package kd.sdk.hr.hpfs.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.sdk.hr.common.bean.ChgActionMappedBean;

/**
 * The answer beans of the change-action services.
 */
public class ChgApiDataReturnUtils {

    /**
     * One bean an action id, not yet looked up (not successful).
     */
    public static List<ChgActionMappedBean> initData(Set<Long> chgActionIds) {
        // The beans follow the set's iteration order. Each starts with success false, a null
        // errMsg and category 0.
        List<ChgActionMappedBean> beans = new ArrayList<>(chgActionIds.size());
        for (Long chgActionId : chgActionIds) {
            beans.add(new ChgActionMappedBean(chgActionId));
        }
        return beans;
    }
}
