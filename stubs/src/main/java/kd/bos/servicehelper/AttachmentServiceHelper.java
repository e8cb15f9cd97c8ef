/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

/** The attachments kept for records (bos_attachment rows). */
public class AttachmentServiceHelper {

    /** The attachments of the record in the form's panel, as kept. */
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey) {
        return getAttachments(formId, pkId, attachKey, false);
    }

    /** The attachments of the record in the form's panel: uid, name, url, size. */
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey, boolean includeTemp) {
        List<Map<String, Object>> attachments = new ArrayList<>();
        for (DynamicObject row : Store.find("bos_attachment", new QFilter("formid", "=", formId),
            new QFilter("pkid", "=", String.valueOf(pkId)), new QFilter("panel", "=", attachKey))) {
            Map<String, Object> attachment = new LinkedHashMap<>();
            for (String field : new String[] {"uid", "name", "url", "size"}) {
                attachment.put(field, row.get(field));
            }
            attachments.add(attachment);
        }
        return attachments;
    }
}
