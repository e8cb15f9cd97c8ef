/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.model.DimValueResult;

/**
 * The HR data permissions of users, from the stored rows of perm_userdim (userid, entity, field,
 * dimvalue): the values of the field's dimension the user may see on the entity, "*" for all.
 */
public class HRPermissionServiceHelper {

    /** The administrative organisations the user may see through the entity's field. */
    public static AuthorizedOrgResult getUserAdminOrgs(long userId, String appId, String entity, String permItem, String field) {
        DimValueResult values = getUserDimValues(userId, appId, entity, permItem, field);
        AuthorizedOrgResult result = new AuthorizedOrgResult();
        result.setHasAllOrgPerm(values.isAll());
        values.getDimValueIds().forEach(id -> result.getHasPermOrgs().add(Long.valueOf(id)));
        return result;
    }

    /** The values of the dimension behind the entity's field that the user may see. */
    public static DimValueResult getUserDimValues(long userId, String appId, String entity, String permItem, String field) {
        DimValueResult result = new DimValueResult();
        for (DynamicObject row : Store.find("perm_userdim", new QFilter("userid", "=", userId),
            new QFilter("entity", "=", entity), new QFilter("field", "=", field))) {
            if ("*".equals(row.getString("dimvalue"))) {
                result.setAll(true);
            } else {
                result.getDimValueIds().add(row.getString("dimvalue"));
            }
        }
        return result;
    }
}
