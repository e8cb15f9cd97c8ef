/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.model.perm.req.user.GetUsableEntitiesInfoReq;

/**
 * Permissions from the stored rows of perm_userperm (userid, entity, permitem): a user holds an
 * item on an entity when such a row is stored, and may use every entity he holds an item on.
 * Pages belong to apps (bos_formmeta.bizappid, modeltype) and apps to clouds (bos_bizapp.bizcloud).
 * A user with a usable page answers with every requested cloud, one without pages having no apps.
 */
public class Permissions implements PermissionService {
    public static final String ENTITY = "perm_userperm";

    /** Whether the user holds the item on the entity. */
    public static boolean has(long userId, String entity, String permItem) {
        return !Store.find(ENTITY, new QFilter("userid", "=", userId), new QFilter("entity", "=", entity),
                new QFilter("permitem", "=", permItem)).isEmpty();
    }

    @Override
    public String getUsableEntitiesInfo(GetUsableEntitiesInfoReq req) {
        Set<String> entities = new TreeSet<>();
        for (DynamicObject row : Store.find(ENTITY, new QFilter("userid", "=", req.getUserId()))) {
            entities.add(row.getString("entity"));
        }
        Map<String, Map<String, List<Map<String, Object>>>> clouds = new LinkedHashMap<>();
        for (DynamicObject page : Store.find("bos_formmeta", new QFilter("number", "in", entities),
                new QFilter("modeltype", "in", req.getModelTypes()))) {
            DynamicObject app = Store.load("bos_bizapp", page.getString("bizappid"));
            String cloudId = app == null ? null : app.getString("bizcloud.id");
            if (cloudId == null || !req.getCloudIds().contains(cloudId)) {
                continue;
            }
            clouds.computeIfAbsent(cloudId, k -> new LinkedHashMap<>())
                    .computeIfAbsent(app.getString("id"), k -> new ArrayList<>()).add(node(page.getString("number"), null));
        }
        if (clouds.isEmpty()) {
            return "";
        }
        req.getCloudIds().forEach(cloudId -> clouds.putIfAbsent(cloudId, new LinkedHashMap<>()));
        List<Map<String, Object>> answer = new ArrayList<>();
        clouds.forEach((cloudId, apps) -> {
            List<Map<String, Object>> appNodes = new ArrayList<>();
            apps.forEach((appId, pages) -> appNodes.add(node(appId, pages)));
            answer.add(node(cloudId, appNodes));
        });
        return JSON.toJSONString(answer);
    }

    private static Map<String, Object> node(String id, List<Map<String, Object>> children) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("id", id);
        if (children != null) {
            node.put("children", children);
        }
        return node;
    }
}
