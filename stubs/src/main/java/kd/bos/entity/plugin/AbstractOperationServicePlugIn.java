/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

/** An operation plug-in: the host fires these events in order (see OperationServiceImpl). */
public abstract class AbstractOperationServicePlugIn {
    protected MainEntityType billEntityType;
    private String operateKey;
    private OperateOption option = OperateOption.create();

    /** Set by the operation runner before the first event. */
    public void setContext(MainEntityType billEntityType, String operateKey, OperateOption option) {
        this.billEntityType = billEntityType;
        this.operateKey = operateKey;
        this.option = option;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
    }

    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
    }
}
