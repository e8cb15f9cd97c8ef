package kd.sdk.hr.hspm.common.utils;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;

/**
 * The person information model configuration (hrpi_personentityconf) of entities.
 */
public class PersonModelUtil {

    /**
     * One helper, bound to the configuration entity, is shared by every call.
     */
    private static final HRBaseServiceHelper PER_ENTITY_CONF_HELPER = new HRBaseServiceHelper("hrpi_personentityconf");

    /**
     * The classification configured for the entity, or null when the entity is not part of the
     * person model.
     */
    public static PersonModelClassificationEnum getClassification(String entityNumber) {
        // Only "classify" is selected. When several rows exist for one entity, the first one
        // returned decides.
        DynamicObject[] confs = PER_ENTITY_CONF_HELPER.queryOriginalArray("classify",
                new QFilter[] {new QFilter("entity", "=", entityNumber)});
        // No row means the entity is not part of the person model.
        return confs.length == 0 ? null : PersonModelClassificationEnum.getMainKeyByCode(confs[0].getString("classify"));
    }

    /**
     * Links the record to its person, employee, company employee and assignment: each of those
     * fields the record has is set to the id given under its name (missing or 0 ids are skipped).
     */
    public static void setPersonModelValue(DynamicObject dynamicObject, Map<String, Object> values) {
        // Each key is handled on its own, so the order of this array does not matter.
        for (String key : new String[]{"person", "employee", "cmpemp", "depemp"}) {
            Long id = HRJSONUtils.getLongValOfCustomParam(values.get(key));
            // Fields the record's type lacks are skipped, so one values map can serve records of
            // any entity.
            if (dynamicObject.containsProperty(key) && id != null && id != 0L) {
                dynamicObject.set(key, id);
            }
        }
    }

    /**
     * The filter of the entity's records that belong to the person, employee or assignment whose
     * id the values give (the person's own record for the person model); null when the entity is
     * not part of the person model or the id is missing.
     */
    public static QFilter getQFilter(String entityNumber, Map<String, Object> values) {
        PersonModelClassificationEnum classification = getClassification(entityNumber);
        if (classification == null) {
            return null;
        }
        String mainKey = classification.getMainKey();
        // The person model reads its id under "person" but filters on its own main key. The other
        // classifications read and filter the same key.
        Long id = HRJSONUtils.getLongValOfCustomParam(values.get(
                classification == PersonModelClassificationEnum.PERSONMODEL ? "person" : mainKey));
        // An id of 0 counts as missing, so an empty link never becomes a filter.
        return id == null || id == 0L ? null : new QFilter(mainKey, "=", id);
    }
}
