/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.exception;

import java.io.Serializable;

/** The code and message of an error. */
public class ErrorCode implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String code;
    private final String message;

    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
