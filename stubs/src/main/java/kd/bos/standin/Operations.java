/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.standin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;

/** The host's plain operations on objects: the saving ones store them, delete removes them. */
public final class Operations {
    private Operations() {
    }

    public static OperationResult execute(String entity, String operateKey, DynamicObject[] objects) {
        OperationResult result = new OperationResult();
        switch (operateKey) {
            case "save":
            case "submit":
            case "submiteffect":
            case "audit":
            case "saveimport":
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
}
