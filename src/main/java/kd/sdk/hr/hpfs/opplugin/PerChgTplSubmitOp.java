/*
 * Performs a plain submit. It loads all bill fields, registers only PerChgTplSubmitValidator, and
 * after the transaction writes an operation record for each bill. Unlike PerChgTplSubmitEffectOp,
 * it does not call the person services.
 */
package kd.sdk.hr.hpfs.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

/**
 * @Description 人员异动通用操作插件
 */
public class PerChgTplSubmitOp extends HRDataBaseOp {

    protected static final Log LOGGER = LogFactory.getLog(PerChgTplSubmitOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        args.getFieldKeys().addAll(this.billEntityType.getAllFields().keySet());
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        // 提交校验
        args.getValidators().add(new PerChgTplSubmitValidator());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        // 操作记录
        for (DynamicObject dynamicObject : dataEntities) {
            // One record per bill. No person data is saved here.
            ChgRecordMsgUtils.perChangeRecord(dynamicObject,this.getOption());
        }
    }
}
