/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity.datamodel;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/** Number formats for the client. */
public class FmtInfoUtils {

    /** The format of amounts in the currency: its id, sign and decimals, when the currency has them. */
    public static Map<String, Object> getCurrencyFmt(DynamicObject currency) {
        Map<String, Object> fmt = new LinkedHashMap<>();
        if (currency == null) {
            return fmt;
        }
        fmt.put("currency", currency.getPkValue());
        for (String field : new String[] {"sign", "amtprecision"}) {
            if (currency.containsProperty(field)) {
                fmt.put(field, currency.get(field));
            }
        }
        return fmt;
    }
}
