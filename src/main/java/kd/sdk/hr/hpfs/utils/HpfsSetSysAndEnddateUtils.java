package kd.sdk.hr.hpfs.utils;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

/**
 * Completes the end dates of the records a change saves.
 */
public class HpfsSetSysAndEnddateUtils {

    /**
     * Each field is filled independently, and only when the entity has it.
     */
    private static final String[] END_DATE_FIELDS = {"sysenddate", "enddate", "bsled"};

    /**
     * Gives every record in personParams.data[i].hisDyns that has no system end date, end date or
     * business end date the open end date, so each saved version is bounded. Set dates are kept.
     */
    public static void setSysDateAndEnddate(List<PerChgBizInfoNew> perChgBizInfoNews) {
        for (PerChgBizInfoNew perChgBizInfoNew : perChgBizInfoNews) {
            // Changes without personParams or a "data" list are skipped.
            Object data = perChgBizInfoNew.getPersonParams() == null ? null : perChgBizInfoNew.getPersonParams().get("data");
            if (!(data instanceof List)) {
                continue;
            }
            // The cast is unchecked, so an item that is not such a map fails here with
            // ClassCastException.
            for (Map<String, DynamicObjectCollection> item : (List<Map<String, DynamicObjectCollection>>) data) {
                DynamicObjectCollection hisDyns = item.get("hisDyns");
                if (hisDyns == null) {
                    continue;
                }
                for (DynamicObject hisDy : hisDyns) {
                    DataEntityPropertyCollection props = hisDy.getDataEntityType().getProperties();
                    for (String field : END_DATE_FIELDS) {
                        // Only null dates are replaced. For example, a version with sysenddate set
                        // and bsled null gets only bsled filled.
                        if (props.containsKey(field) && hisDy.get(field) == null) {
                            hisDy.set(field, HRBaseUtils.getMaxEndDate());
                        }
                    }
                }
            }
        }
    }
}
