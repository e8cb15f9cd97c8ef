package kd.sdk.hr.hspm.business.service;

import kd.bos.context.RequestContext;
import kd.hr.hbp.business.servicehelper.HRPermissionServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.model.DimValueResult;

/**
 * The data the current user may see through the employee-file query: its administrative
 * organisations and the values of its other permission dimensions.
 */
public class ErManFileQfilter {

    /**
     * Both queries use the same app and view permission item, so the organisation answer and the
     * dimension answer describe the same grant.
     */
    private static final String APP_ID = "hspm";

    /** The view permission item of the employee-file query. */
    private static final String PERM_ITEM_VIEW = "47150e89000000ac";

    /**
     * The administrative organisations the user may see through the entity's field.
     */
    public static AuthorizedOrgResult getAdminOrgAuth(String entityName, String field) {
        // The user comes from the request context, so the answer is always for whoever runs the
        // current request.
        return HRPermissionServiceHelper.getUserAdminOrgs(RequestContext.get().getCurrUserId(), APP_ID, entityName, PERM_ITEM_VIEW, field);
    }

    /**
     * The values of the permission dimension behind the entity's field that the user may see.
     */
    public static DimValueResult getFieldMapQFilter(String entityName, String field) {
        return HRPermissionServiceHelper.getUserDimValues(RequestContext.get().getCurrUserId(), APP_ID, entityName, PERM_ITEM_VIEW, field);
    }
}
