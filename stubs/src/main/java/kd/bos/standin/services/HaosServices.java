/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.standin.services;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Services;
import kd.bos.standin.Store;

/** The services of the organisation app (haos), on the store. */
public final class HaosServices {
    private HaosServices() {
    }

    public static void register() {
        Services.register("haos", "IHAOSBatchAdminOrgStructQueryService", "adminOrgStructQuery",
            p -> adminOrgStructQuery((List<Long>) p[0], (Date) p[1]));
    }

    /**
     * For each organisation (by id): its history row (haos_adminorghr, same boid) in effect on the
     * date, version rows before the current one, as {id, adminorgstructvid, longnumber}; the
     * stand-in keeps the structure on that same row. Organisations without one are left out.
     */
    private static Map<String, Map<String, Object>> adminOrgStructQuery(List<Long> ids, Date date) {
        Map<String, Map<String, Object>> result = new HashMap<>();
        for (Long id : ids) {
            DynamicObject found = null;
            for (DynamicObject row : Store.find("haos_adminorghr", new QFilter("boid", "=", id), new QFilter("bsed", "<=", date))) {
                boolean covers = row.getDate("bsled") == null || !row.getDate("bsled").before(date);
                if (covers && (found == null || found.getBoolean("iscurrentversion"))) {
                    found = row;
                }
            }
            if (found != null) {
                Map<String, Object> info = new HashMap<>();
                info.put("id", found.getPkValue());
                info.put("adminorgstructvid", found.getPkValue());
                info.put("longnumber", found.getString("longnumber"));
                result.put(String.valueOf(id), info);
            }
        }
        return result;
    }
}
