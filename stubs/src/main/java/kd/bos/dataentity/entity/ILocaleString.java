/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.dataentity.entity;

import java.util.Map;

public interface ILocaleString extends Map<String, String> {
    String getLocaleValue();

    void setLocaleValue(String value);
}
