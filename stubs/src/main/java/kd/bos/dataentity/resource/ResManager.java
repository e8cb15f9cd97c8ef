/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.dataentity.resource;

import kd.bos.dataentity.entity.LocaleString;

/** Texts are answered as given: the one language here is the text itself. */
public class ResManager {
    public static String loadKDString(String text, String resId, String systemType, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }

    public static LocaleString getLocaleString(String text, String resId, String systemType) {
        return new LocaleString(text);
    }
}
