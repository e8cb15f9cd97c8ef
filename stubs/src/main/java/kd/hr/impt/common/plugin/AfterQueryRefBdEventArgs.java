/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.impt.common.plugin;

import kd.bos.dataentity.entity.DynamicObject;

/** The base data found for a row's field, open to change before one is chosen. */
public class AfterQueryRefBdEventArgs {
    private final String baseDataName;
    private DynamicObject[] datas;

    public AfterQueryRefBdEventArgs(String baseDataName, DynamicObject[] datas) {
        this.baseDataName = baseDataName;
        this.datas = datas;
    }

    public String getBaseDataName() {
        return baseDataName;
    }

    public DynamicObject[] getDatas() {
        return datas;
    }

    public void setDatas(DynamicObject[] datas) {
        this.datas = datas;
    }

    /** True: the lookup is made by an import. */
    public boolean isImportInvoke() {
        return true;
    }
}
