package kd.sdk.hr.hpfs.business.perchg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.sdk.hr.hpfs.business.mservice.helper.ChgRecordHelper;
import kd.sdk.hr.hpfs.business.mservice.helper.HPFSNewChgHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgFlowTypeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.utils.RepositoryUtils;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * The direct-subordinate relations (hrpi_empsuprel) touched by a change.
 */
public class PerChgEmpSuprelHelper {

    /**
     * When assignments are invalidated, the relations that assign subordinates to them are
     * invalidated too: each current relation whose superior assignment (supdepemp) is the depemp of
     * one of the given position relations gets a new version with business status "2", starting
     * (bsed) when that position relation's new version starts.
     *
     * @param invalidateEmps the new versions of the invalidated position relations
     * @param chgEventId     the change event (not read)
     * @param params         extra parameters of the caller (not read)
     * @return one INVALID change record per invalidated relation
     */
    public static List<ChgRecordEntryDto> invalidateEmpSuprelByEmp(List<DynamicObject> invalidateEmps, long chgEventId,
            Map<String, Object> params) {
        // With no invalidated relations the list comes back empty.
        List<ChgRecordEntryDto> records = new ArrayList<>(10);
        // Null entries and relations without an assignment are dropped. When two share a depemp,
        // the first is kept, so its bsed is the one used.
        Map<Long, DynamicObject> empByDepEmp = invalidateEmps.stream().filter(Objects::nonNull)
                .filter(dy -> dy.getLong("depemp.id") != 0L).collect(Collectors.toMap(dy -> dy.getLong("depemp.id"), dy -> dy, (a, b) -> a));
        // This returns before the query, so "in" never gets an empty set.
        if (empByDepEmp.isEmpty()) {
            return records;
        }
        // Only current, in-effect relations with business status in effect are invalidated.
        QFilter filter = new QFilter("supdepemp", "in", empByDepEmp.keySet()).and(QFilterUtil.getCurrentQf())
                .and(QFilterUtil.getDataStatusFilter()).and(QFilterUtil.getBusinessStatus());
        for (DynamicObject suprel : RepositoryUtils.queryDynamicObjects("hrpi_empsuprel", "", filter)) {
            DynamicObject newHis = ChgRecordHelper.getHisDyById(null, suprel, "hrpi_empsuprel");
            HPFSNewChgHelper.checkBusistatus(ChgModeEnum.INVALID.getChgMode(), newHis);
            // For example, a relation with supdepemp 100 takes the bsed of the position relation
            // whose depemp is 100.
            newHis.set("bsed", empByDepEmp.get(suprel.getLong("supdepemp.id")).get("bsed"));
            long id = newHis.getLong("id");
            // The old relation's id fills the first and third places. The new version's id fills
            // the fourth.
            records.add(ChgRecordEntryDto.formatRecord(suprel.getLong("id"), suprel.getLong("sourcevid"), suprel.getLong("id"), id,
                    ChgModeEnum.INVALID.getChgMode(), ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
        }
        return records;
    }
}
