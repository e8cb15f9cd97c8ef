/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.permission.model.perm.req.user;

import java.io.Serializable;
import java.util.Set;

/** Which pages a user may use: the user, the form model types and the clouds asked about. */
public class GetUsableEntitiesInfoReq implements Serializable {
    private static final long serialVersionUID = 1L;
    private final long userId;
    private final Set<String> modelTypes;
    private final Set<String> cloudIds;

    public GetUsableEntitiesInfoReq(long userId, Set<String> modelTypes, Set<String> cloudIds) {
        this.userId = userId;
        this.modelTypes = modelTypes;
        this.cloudIds = cloudIds;
    }

    public long getUserId() {
        return userId;
    }

    public Set<String> getModelTypes() {
        return modelTypes;
    }

    public Set<String> getCloudIds() {
        return cloudIds;
    }
}
