/*
 * Form plugin that, after each operation, decides whether to release the view's mutex lock through
 * MutexHelper and logs that decision together with the form's show status.
 */
package kd.sdk.hr.common.plugin;

import java.util.HashSet;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 锁释放
 *
 */
public class MutexReleasePlugin extends AbstractFormPlugin {

    /**
     * The Log.
     * 日志
     */
    private static final Log LOGGER = LogFactory.getLog(MutexReleasePlugin.class);

    /**
     * Operation types after which a successful run may release the lock; filled once at class
     * load.
     */
    private static final Set<String> OPERATION_SET = new HashSet<>();
    static {
        OPERATION_SET.add("save");
        OPERATION_SET.add("submit");
        OPERATION_SET.add("submiteffect");
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String type = formOperate.getType();
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        OperationResult operationResult = args.getOperationResult();
        // All conditions must hold: a result exists and succeeded, the type is in OPERATION_SET,
        // and the form was opened in VIEW status; any other case keeps the lock.
        Boolean isRelease = null != operationResult && operationResult.isSuccess() && OPERATION_SET.contains(type) && OperationStatus.VIEW.equals(status);
        LOGGER.info("MutexReleasePlugin.afterDoOperation,isRelease={},status={}",isRelease,status);
        if (isRelease){
            MutexHelper.release(getView());
        }
    }


}
