/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.business.domain.model.newhismodel;

import java.util.List;

/** The business objects of a history-model entity that an action works on. */
public class HisBaseBo {
    private String entityNumber;
    private List<Long> boIdList;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public List<Long> getBoIdList() {
        return boIdList;
    }

    public void setBoIdList(List<Long> boIdList) {
        this.boIdList = boIdList;
    }
}
