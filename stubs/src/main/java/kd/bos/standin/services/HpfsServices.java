/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.standin.services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Metadata;
import kd.bos.standin.Services;
import kd.bos.standin.Store;

/** The services of the personnel-change app (hpfs), on the store. */
public final class HpfsServices {
    /** Bill status of a submitted bill that is not yet through (in approval). */
    private static final String IN_PROGRESS = "B";

    private HpfsServices() {
    }

    public static void register() {
        Services.register("hpfs", "IHPFSPersonChgService", "crossValidateBatch", p -> crossValidateBatch((List<Map<String, Object>>) p[0]));
    }

    /**
     * For each request (actionId, personId, billNo, ...): the stored change bills of the same
     * person and action, other than the request's own, that are still in progress. Answers
     * {success, data: person id -> [{billNoSource, billNo, actionName}]}.
     */
    private static Map<String, Object> crossValidateBatch(List<Map<String, Object>> requests) {
        Map<Long, List<Map<String, Object>>> data = new HashMap<>();
        for (Map<String, Object> request : requests) {
            long personId = DynamicObject.toLong(request.get("personId"));
            long actionId = DynamicObject.toLong(request.get("actionId"));
            for (DynamicObject bill : inProgressBills(personId, actionId)) {
                if (bill.getString("billno").equals(request.get("billNo"))) {
                    continue;
                }
                Map<String, Object> conflict = new HashMap<>();
                conflict.put("billNoSource", request.get("billNo"));
                conflict.put("billNo", bill.getString("billno"));
                conflict.put("actionName", bill.getString("affaction.name"));
                data.computeIfAbsent(personId, k -> new ArrayList<>()).add(conflict);
            }
        }
        return HrpiServices.answer(true, data);
    }

    private static List<DynamicObject> inProgressBills(long personId, long actionId) {
        List<DynamicObject> bills = new ArrayList<>();
        if (personId == 0L) {
            // an id of 0 names no person
            return bills;
        }
        for (String entity : Store.entities()) {
            DynamicObjectType type = Metadata.exists(entity) ? Metadata.get(entity) : null;
            if (type == null || type.getProperty("affaction") == null || type.getProperty("bb_p_tid") == null
                    || type.getProperty("billstatus") == null) {
                continue;
            }
            bills.addAll(Store.find(entity, new QFilter("affaction", "=", actionId), new QFilter("billstatus", "=", IN_PROGRESS),
                new QFilter("bb_p_tid", "=", personId).or(new QFilter("ba_p_tid", "=", personId))));
        }
        return bills;
    }
}
