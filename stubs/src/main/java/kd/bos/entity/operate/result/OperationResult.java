/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

/** Whether an operation succeeded, with its errors and the ids it handled. */
public class OperationResult {
    private boolean success = true;
    private String message;
    private final List<IOperateInfo> allErrorInfo = new ArrayList<>();
    private final List<Object> successPkIds = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return allErrorInfo;
    }

    /** Records an error for the object and marks the result failed. */
    public void addError(Object pkValue, String text) {
        allErrorInfo.add(new IOperateInfo() {
            @Override
            public String getMessage() {
                return text;
            }

            @Override
            public Object getPkValue() {
                return pkValue;
            }

            @Override
            public String toString() {
                return text;
            }
        });
        success = false;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }
}
