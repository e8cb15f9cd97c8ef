package kd.sdk.hr.hspm.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * Base-data lookups of the information-category import.
 */
public class ImportBasedataHelper {

    /**
     * Of persons that share one number, the ids of those in effect: the current version of a
     * person in effect (datastatus 1).
     */
    public static List<Long> queryPersonBaseData(List<Object> personIds) {
        // The three filters all apply, so the result may hold fewer ids than the input, in query
        // order rather than input order.
        DynamicObject[] persons = new HRBaseServiceHelper("hrpi_person").queryOriginalArray("id", new QFilter[]{
                new QFilter("id", "in", personIds), QFilterUtil.getCurrentQf(), QFilterUtil.getDataStatusFilter()});
        List<Long> ids = new ArrayList<>(persons.length);
        for (DynamicObject person : persons) {
            ids.add(person.getLong("id"));
        }
        return ids;
    }

    /**
     * The current employment relations of the persons, as rows of "person.id", "enddate" and
     * "labrelstatusprd.id" (the period of the relation's labour-relation status).
     */
    public static DynamicObject[] queryEmpByPersonIdList(List<Object> personIds) {
        // The alias exposes the status's period as "labrelstatusprd.id"; unlike the person query,
        // there is no data-status filter here.
        return new HRBaseServiceHelper("hrpi_empentrel").queryOriginalArray(
                "person.id,enddate,laborrelstatus.labrelstatusprd as labrelstatusprd.id",
                new QFilter[]{new QFilter("person.id", "in", personIds), QFilterUtil.getCurrentQf()});
    }
}
