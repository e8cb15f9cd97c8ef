/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.exception;

/** A business error shown to the user as its message. */
public class KDBizException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public KDBizException(String message) {
        super(message);
    }
}
