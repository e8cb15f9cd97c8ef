/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.standin.services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Services;
import kd.bos.standin.Store;

/** The services of the person app (hrpi), on the store. */
public final class HrpiServices {
    private HrpiServices() {
    }

    public static void register() {
        HrpiInfoServices.register();
        Services.register("hrpi", "IHRPIPersonSyncService", "listFieldsFilterInfo",
            p -> listFieldsFilterInfo((String) p[0], (QFilter) p[1], (String) p[2]));
        Services.register("hrpi", "IHRPIPersonGenericService", "saveBatch", p -> HrpiPersonServices.saveBatch((Map<String, Object>) p[0]));
        Services.register("hrpi", "IHRPIPersonGenericService", "discardBatch", p -> HrpiPersonServices.discardBatch((Map<String, Object>) p[0]));
        Services.register("hrpi", "IHRPIChargeService", "setChargePerson", p -> HrpiPersonServices.setChargePerson((List<Map<String, Object>>) p[0]));
        Services.register("hrpi", "IHRPIPersonService", "syncHRPersonToSysUser",
            p -> HrpiPersonServices.syncHRPersonToSysUser((List<Map<String, Object>>) p[0]));
        Services.register("hrpi", "IHRPIDepempService", "listDataEmpOrgrelDys", p -> HrpiPersonServices.listDataEmpOrgrelDys((List<Long>) p[0]));
        Services.register("hrpi", "IHRPIEmployeeService", "listBatchPropEmployeeAttachs",
            p -> HrpiPersonServices.listBatchPropEmployeeAttachs((List<Long>) p[0], (String) p[1], (String) p[2]));
    }

    /** The stored objects of the entity that meet the filter, with the listed fields (and id). */
    private static DynamicObject[] listFieldsFilterInfo(String fields, QFilter filter, String entity) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject stored : Store.find(entity, filter)) {
            DynamicObject row = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
            row.set("id", stored.getPkValue());
            for (String field : fields.split(",")) {
                if (!field.trim().isEmpty() && !"id".equals(field.trim())) {
                    row.set(field.trim(), stored.get(field.trim()));
                }
            }
            result.add(row);
        }
        return result.toArray(new DynamicObject[0]);
    }

    /** The answer of a service: {success, data}. */
    static Map<String, Object> answer(boolean success, Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", success);
        answer.put("data", data);
        return answer;
    }
}
