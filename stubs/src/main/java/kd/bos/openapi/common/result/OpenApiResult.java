/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.openapi.common.result;

/** The answer of an open API: status, error code and message, data. */
public class OpenApiResult {
    private boolean status;
    private String errorCode;
    private String message;
    private Object data;

    public Boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
