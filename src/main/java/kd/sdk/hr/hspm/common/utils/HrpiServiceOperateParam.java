package kd.sdk.hr.hspm.common.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Builds the records handed to the person-information (HRPI) services from the data of an
 * information category: each HRPI field takes the category's field of the same name.
 */
public class HrpiServiceOperateParam {
    /**
     * These fields are never overwritten on update: the stored record keeps its identity, version
     * state and creation data.
     */
    private static final List<String> KEPT_ON_UPDATE = Arrays.asList("boid", "iscurrentversion", "datastatus", "sourcevid",
            "createtime", "creator");

    /** Adds a new HRPI record filled from the data to the parameters. */
    public static void getInvokeSave(HRBaseServiceHelper hrpiHelper, DynamicObject dataEntity,
            DynamicObjectCollection params) {
        // The helper is used only to create the empty record.
        params.add(getSaveDy(hrpiHelper, dataEntity));
    }

    /**
     * Fills the stored HRPI record from the data (its id, boid, version and creation fields kept)
     * and adds it to the parameters.
     */
    public static void getInvokeUpdate(HRBaseServiceHelper hrpiHelper, DynamicObject dataEntity, DynamicObject dbDy,
            DynamicObjectCollection params) {
        // dbDy is changed in place, and that same object is added to the parameters.
        copyFields(dataEntity, dbDy, KEPT_ON_UPDATE);
        params.add(dbDy);
    }

    /** A new HRPI record (no id yet) filled from the data. */
    public static DynamicObject getSaveDy(HRBaseServiceHelper hrpiHelper, DynamicObject dataEntity) {
        DynamicObject saveDy = hrpiHelper.generateEmptyDynamicObject();
        copyFields(dataEntity, saveDy, Collections.emptyList());
        return saveDy;
    }

    private static void copyFields(DynamicObject source, DynamicObject target, List<String> kept) {
        for (IDataEntityProperty property : target.getDynamicObjectType().getProperties()) {
            String name = property.getName();
            // "id" is never copied, so a new record has no id and an updated one keeps its own.
            // Entries are skipped, and fields missing from the source keep the target's value.
            if (!"id".equals(name) && !kept.contains(name) && !(property instanceof DynamicCollectionProperty)
                    && source.containsProperty(name)) {
                target.set(name, source.get(name));
            }
        }
    }
}
