/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.logging;

/** Logs print "{}"-formatted lines to standard error; debug lines are dropped. */
public class LogFactory {
    public static Log getLog(Class<?> type) {
        return getLog(type.getSimpleName());
    }

    public static Log getLog(String name) {
        return new Log() {
            // Debug lines are dropped, and isDebugEnabled is a fixed false. The platform's logger
            // follows its configured level instead.
            @Override
            public void debug(String format, Object... args) {
            }

            @Override
            public void info(String format, Object... args) {
                print("INFO", format, args);
            }

            @Override
            public void warn(String format, Object... args) {
                print("WARN", format, args);
            }

            @Override
            public void error(String format, Object... args) {
                print("ERROR", format, args);
            }

            @Override
            public void error(Throwable t) {
                print("ERROR", String.valueOf(t));
            }

            @Override
            public boolean isDebugEnabled() {
                return false;
            }

            private void print(String level, String format, Object... args) {
                StringBuilder sb = new StringBuilder(level).append(' ').append(name).append(": ");
                int arg = 0;
                String text = String.valueOf(format);
                for (int i = 0; i < text.length(); i++) {
                    if (text.startsWith("{}", i) && args != null && arg < args.length) {
                        sb.append(args[arg++]);
                        i++;
                    } else {
                        sb.append(text.charAt(i));
                    }
                }
                if (args != null && arg < args.length && args[args.length - 1] instanceof Throwable) {
                    sb.append(' ').append(args[args.length - 1]);
                }
                System.err.println(sb);
            }
        };
    }
}
