/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.permission.api;

import kd.bos.permission.model.perm.req.user.GetUsableEntitiesInfoReq;

/** The permission service (see kd.bos.standin.Permissions). */
public interface PermissionService {

    /**
     * The pages the user may use, as JSON: clouds, each with its apps, each with its pages
     * ({"id", "children"} at each level). Empty text when there are none.
     */
    String getUsableEntitiesInfo(GetUsableEntitiesInfoReq req);
}
