/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.openapi.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.openapi.common.result.OpenApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

/**
 * Calls an open API of another app. Served here: /v2/ssc/getTaskTimeById, answered from the
 * stored shared-service tasks (entity ssc_task), a rest time that was never set as null; any
 * other path fails.
 */
public class OpenApiSdkUtil {
    public static OpenApiResult invoke(String path, Map<String, Object> params) {
        OpenApiResult result = new OpenApiResult();
        if (!"/v2/ssc/getTaskTimeById".equals(path)) {
            result.setStatus(false);
            result.setErrorCode("404");
            result.setMessage("no open API " + path);
            return result;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject task : Store.find("ssc_task", new QFilter("id", "in", (Collection<?>) params.get("id")))) {
            Map<String, Object> row = new HashMap<>();
            row.put("ID", task.getPkValue());
            row.put("CREATETIME", task.getDate("createtime"));
            row.put("COMPLETETIME", task.getDate("completetime"));
            row.put("RESTTIME", task.get("resttime"));
            row.put("FIRSTCOSTWAITTIME", task.getBigDecimal("firstcostwaittime"));
            rows.add(row);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("result", rows);
        result.setStatus(true);
        result.setData(data);
        return result;
    }
}
