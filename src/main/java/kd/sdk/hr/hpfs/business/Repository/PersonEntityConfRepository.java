/*
 * Answers the entity numbers of the person-attached configurations, using one query of
 * hrpi_personentityconf.
 */
package kd.sdk.hr.hpfs.business.Repository;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;

/**
 * Reads the person entity configuration (hrpi_personentityconf).
 */
public class PersonEntityConfRepository {

    /**
     * The numbers of the entities configured as person attachments (classify "2").
     */
    public static List<String> getPersonAttachEntityNumber() {
        // Only the entity field is selected, and the classify code comes from
        // PersonModelClassificationEnum.PERATTACHED. No matching rows give an empty list;
        // otherwise the numbers keep the query's order.
        DynamicObject[] confs = new HRBaseServiceHelper("hrpi_personentityconf").queryOriginalArray("entity",
                new QFilter[] {new QFilter("classify", "=", PersonModelClassificationEnum.PERATTACHED.getCode())});
        List<String> numbers = new ArrayList<>(confs.length);
        for (DynamicObject conf : confs) {
            numbers.add(conf.getString("entity"));
        }
        return numbers;
    }
}
