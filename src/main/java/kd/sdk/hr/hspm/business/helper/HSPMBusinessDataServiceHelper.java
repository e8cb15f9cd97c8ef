package kd.sdk.hr.hspm.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Loads whole objects of an entity in pages.
 */
public class HSPMBusinessDataServiceHelper {

    /** The objects from row start (0 first), at most limit of them, in the given order. */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy,
            int start, int limit) {
        // start is a row offset, not a page number: the third page of 20 rows starts at 40.
        return BusinessDataServiceHelper.load(entityName, selectProperties, filters, orderBy, start, limit);
    }

    /** The first top objects in the given order. */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy,
            int top) {
        // Only the count bounds this load; it has no offset.
        return BusinessDataServiceHelper.load(entityName, selectProperties, filters, orderBy, top);
    }
}
