/*
 * Runs after import has converted rows into bill objects, copying the chosen person onto each
 * bill's b_ermanfile field and recomputing person-dependent bill data through
 * PerChgNewBillUtils.changeErManFile. The custom parameter b_ermanfile may name the field that
 * holds the person; without it, partperson and then ermanfile are tried.
 */
package kd.sdk.hr.hpfs.formplugin.chgimpplugin;

import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.hr.impt.common.plugin.AfterConvertDynamicObjectsEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;
import kd.sdk.hr.hpfs.utils.PerChgNewBillUtils;

/**
 * 异动导入插件，数据转换后根据人员信息更新单据
 */
public class PerChgNewBillTplHRImportEdit implements HRImportPlugin {


    @Override
    public void afterConvertDynamicObjects(AfterConvertDynamicObjectsEventArgs args) {
        Map<String, Object> customParams = args.getCustomParams();
        Object fileObj = customParams.get("b_ermanfile");
        Map<String, DynamicObject[]> dynamicObjects = args.getDynamicObjects();
        for (Map.Entry<String, DynamicObject[]> entry : dynamicObjects.entrySet()) {
            DynamicObject[] billDys = entry.getValue();
            for (DynamicObject billDy : billDys) {
                DataEntityPropertyCollection properties = billDy.getDataEntityType().getProperties();
                // Branch order sets the source: with no parameter partperson beats ermanfile; a
                // parameter naming an existing field wins; anything else, including a name the
                // bill lacks, falls back to the bill's own b_ermanfile.
                if (Objects.isNull(fileObj) && properties.containsKey("partperson")) {
                    setFileData(billDy, "partperson");
                } else if (fileObj instanceof String && properties.containsKey((String) fileObj)) {
                    setFileData(billDy, (String) fileObj);
                } else if (Objects.isNull(fileObj) && properties.containsKey("ermanfile")) {
                    setFileData(billDy, "ermanfile");
                } else if (properties.containsKey("b_ermanfile")) {
                    DynamicObject billFileDy = billDy.getDynamicObject("b_ermanfile");
                    if (billFileDy != null) {
                        PerChgNewBillUtils.changeErManFile(billDy, null, billFileDy, null);
                    }
                }
            }
        }
    }

    /**
     * 设置人员信息并据此更新单据
     *
     * @param billDy
     * @param fileField
     */
    private void setFileData(DynamicObject billDy, String fileField) {
        DynamicObject billFileDy = billDy.getDynamicObject(fileField);
        if (billFileDy == null) {
            return;
        }
        // The person is copied into b_ermanfile before recomputing, so the bill's own person field
        // matches the data derived from it.
        billDy.set("b_ermanfile", billFileDy);
        PerChgNewBillUtils.changeErManFile(billDy, null, billFileDy, null);
    }
}
