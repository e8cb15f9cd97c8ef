/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.standin.services;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Services;
import kd.bos.standin.Store;

/** The services of the person-file app (hspm), on the store. */
public final class HspmServices {
    private static final String[] ENTRY_FIELDS = {"pagenumber", "targetkey", "groupname", "pagetype", "multilevelmenu"};

    private HspmServices() {
    }

    public static void register() {
        Services.register("hspm", "IHSPMService", "getInfoGroupConfig", p -> getInfoGroupConfig((Long) p[0], (String) p[1]));
        Services.register("hspm", "IHSPMService", "getOnBoardPersonByEmpId", p -> Store.find("hrpi_employee",
                new QFilter("id", "in", p[0]), new QFilter("laborrelstatus", "=", "1")).toArray(new DynamicObject[0]));
    }

    /**
     * The stored file-page configuration (hspm_multiviewconfig) with id cnfId, or, with no id,
     * the one numbered preView: its "mainentry" and "tabentry" rows as maps. Empty when none.
     */
    private static Map<String, Object> getInfoGroupConfig(Long cnfId, String preView) {
        DynamicObject cnf;
        if (cnfId != null && cnfId != 0L) {
            cnf = Store.load("hspm_multiviewconfig", cnfId);
        } else {
            List<DynamicObject> found = Store.find("hspm_multiviewconfig", new QFilter("number", "=", preView));
            cnf = found.isEmpty() ? null : found.get(0);
        }
        Map<String, Object> config = new HashMap<>();
        if (cnf != null) {
            config.put("mainentry", rows(cnf.getDynamicObjectCollection("mainentry")));
            config.put("tabentry", rows(cnf.getDynamicObjectCollection("tabentry")));
        }
        return config;
    }

    private static List<Map<String, Object>> rows(Collection<DynamicObject> entry) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject row : entry) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String field : ENTRY_FIELDS) {
                map.put(field, row.getString(field));
            }
            map.put("mappingFormid", row.getString("mappingformid"));
            rows.add(map);
        }
        return rows;
    }
}
