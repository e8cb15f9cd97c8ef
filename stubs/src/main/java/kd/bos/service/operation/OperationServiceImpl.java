/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.service.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.standin.Operations;

/**
 * Runs an operation with its plug-ins on bills, in the host's order: onPreparePropertys,
 * onAddValidators, each validator (an object with errors drops out, its errors go into the
 * result), beforeExecuteOperationTransaction (may cancel), the operation's own work
 * (Operations: the saving ones store the objects), afterExecuteOperationTransaction.
 */
public class OperationServiceImpl {

    /** Runs the operation on the objects (all of one entity) with no operation plug-ins. */
    public OperationResult localInvokeOperation(String operateKey, DynamicObject[] dataEntities, OperateOption option) {
        return invokeOperation(operateKey, dataEntities[0].getDataEntityType().getName(), dataEntities, option);
    }

    public OperationResult invokeOperation(String operateKey, String entity, DynamicObject[] dataEntities,
                                           OperateOption option, AbstractOperationServicePlugIn... plugins) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        List<AbstractValidator> validators = new ArrayList<>();
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.setContext(type, operateKey, option);
            plugin.onPreparePropertys(new PreparePropertysEventArgs());
            AddValidatorsEventArgs args = new AddValidatorsEventArgs();
            plugin.onAddValidators(args);
            validators.addAll(args.getValidators());
        }
        OperationResult result = new OperationResult();
        ExtendedDataEntity[] extended = new ExtendedDataEntity[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            extended[i] = new ExtendedDataEntity(dataEntities[i], i);
        }
        for (AbstractValidator validator : validators) {
            validator.setContext(entity, operateKey, option, extended);
            validator.validate();
        }
        List<DynamicObject> passed = new ArrayList<>();
        for (ExtendedDataEntity one : extended) {
            boolean failed = false;
            for (AbstractValidator validator : validators) {
                for (String message : validator.getErrorMessages(one)) {
                    result.addError(errorKey(one), message);
                    failed = true;
                }
            }
            if (!failed) {
                passed.add(one.getDataEntity());
            }
        }
        DynamicObject[] objects = passed.toArray(new DynamicObject[0]);
        if (objects.length == 0) {
            result.setSuccess(false);
            return result;
        }
        for (AbstractOperationServicePlugIn plugin : plugins) {
            BeforeOperationArgs before = new BeforeOperationArgs(operateKey, objects);
            plugin.beforeExecuteOperationTransaction(before);
            if (before.isCancel()) {
                result.setSuccess(false);
                result.setMessage(before.getCancelMessage());
                return result;
            }
        }
        OperationResult saved = Operations.execute(entity, operateKey, objects);
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.afterExecuteOperationTransaction(new AfterOperationArgs(operateKey, objects));
        }
        result.getSuccessPkIds().addAll(saved.getSuccessPkIds());
        return result;
    }

    /** What a validator's error on the object is filed under: the object's id. */
    protected Object errorKey(ExtendedDataEntity one) {
        return one.getBillPkId();
    }
}
