/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.standin;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;

/**
 * The host's plain operations on objects: the saving ones store them (save and saveimport stamp a
 * new history-model row first), delete removes them.
 */
public final class Operations {
    private Operations() {
    }

    public static OperationResult execute(String entity, String operateKey, DynamicObject[] objects) {
        OperationResult result = new OperationResult();
        if ("submit".equals(operateKey)) {
            // the host's submit marks each bill submitted (B) before it stores it
            for (DynamicObject obj : objects) {
                if (obj.containsProperty("billstatus")) {
                    obj.set("billstatus", "B");
                }
            }
        }
        if ("save".equals(operateKey) || "saveimport".equals(operateKey)) {
            Arrays.stream(objects).forEach(Operations::stampNew);
        }
        switch (operateKey) {
            case "save":
            case "submit":
            case "submiteffect":
            case "audit":
            case "saveimport":
            case "update":
                Store.save(objects);
                break;
            case "delete":
                for (DynamicObject obj : objects) {
                    Store.delete(entity, new QFilter("id", "=", obj.getPkValue()));
                }
                break;
            default:
                break;
        }
        for (DynamicObject obj : objects) {
            result.getSuccessPkIds().add(obj.getPkValue());
        }
        return result;
    }

    /** A new row of a history-model entity becomes the current version, in effect, of its own business object. */
    public static void stampNew(DynamicObject row) {
        if (DynamicObject.toLong(row.getPkValue()) == 0L && row.containsProperty("boid")) {
            long id = Store.genLongId();
            row.set("id", id);
            row.set("boid", id);
            row.set("iscurrentversion", true);
            row.set("datastatus", "1");
        }
    }
}
