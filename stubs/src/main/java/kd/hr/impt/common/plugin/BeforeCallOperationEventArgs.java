/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.impt.common.plugin;

import java.util.List;
import java.util.Map;

import kd.hr.impt.common.dto.ImportBillData;

/** Before the converted objects are handed to their operation: operation key by entity. */
public class BeforeCallOperationEventArgs {
    private final Map<String, String> submitOPs;
    private final List<ImportBillData> importBillDatas;

    public BeforeCallOperationEventArgs(Map<String, String> submitOPs, List<ImportBillData> importBillDatas) {
        this.submitOPs = submitOPs;
        this.importBillDatas = importBillDatas;
    }

    public Map<String, String> getSubmitOPs() {
        return submitOPs;
    }

    public List<ImportBillData> getImportBillDatas() {
        return importBillDatas;
    }
}
