/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.business.application.impl.newhismodel;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;
import kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo;

/** Actions on the business objects of history-model entities. */
public class HisModelController {
    private static final HisModelController INSTANCE = new HisModelController();

    public static HisModelController getInstance() {
        return INSTANCE;
    }

    /** Deletes the business objects: every version of each (its boid) and the object itself. */
    public void deleteBo(HisBaseBo bo) {
        Store.delete(bo.getEntityNumber(), new QFilter("boid", "in", bo.getBoIdList()).or("id", "in", bo.getBoIdList()));
    }
}
