/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.impt.common.plugin;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/** The data objects converted from the import rows, by entity, with the import's custom params. */
public class AfterConvertDynamicObjectsEventArgs {
    private final Map<String, Object> customParams;
    private final Map<String, DynamicObject[]> dynamicObjects;

    public AfterConvertDynamicObjectsEventArgs(Map<String, Object> customParams, Map<String, DynamicObject[]> dynamicObjects) {
        this.customParams = customParams;
        this.dynamicObjects = dynamicObjects;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public Map<String, DynamicObject[]> getDynamicObjects() {
        return dynamicObjects;
    }
}
