/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.form;

/** What a form sends to its client besides control metadata. */
public interface IClientViewProxy {
    void setEntryProperty(String key, String property, Object value);

    void setFieldProperty(String key, String property, Object value);

    void setNumFmtInfo(String key, Object fmtInfo);

    void addAction(String action, Object param);
}
