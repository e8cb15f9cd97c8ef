/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.logging;

public interface Log {
    void debug(String format, Object... args);

    void info(String format, Object... args);

    void warn(String format, Object... args);

    void error(String format, Object... args);

    void error(Throwable t);

    boolean isDebugEnabled();
}
