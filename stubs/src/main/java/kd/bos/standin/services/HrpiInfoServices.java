/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.standin.services;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Operations;
import kd.bos.standin.Services;
import kd.bos.standin.Store;

/**
 * The person app's information service (IHRPIPersonService) of the employee-file pages: records
 * saved and deleted by entity, attachments kept as bos_attachment rows with their files in the
 * attachment file service.
 */
public final class HrpiInfoServices {
    private static final String SERVICE = "IHRPIPersonService";
    private static final String ATTACHMENT = "bos_attachment";

    private HrpiInfoServices() {
    }

    static void register() {
        Services.register("hrpi", SERVICE, "saveOrUpdateInfo", p -> saveOrUpdateInfo((Map<String, DynamicObjectCollection>) p[0]));
        Services.register("hrpi", SERVICE, "deleteInfo", p -> deleteInfo((String) p[0], (Collection<?>) p[1]));
        Services.register("hrpi", SERVICE, "saveTempAttachments",
            p -> saveTempAttachments((String) p[0], p[1], (Map<String, Object>) p[3]));
        Services.register("hrpi", SERVICE, "removeTempAttachments", p -> removeTempAttachments((String) p[0], p[1], (String) p[2]));
    }

    /** Stores the records of each entity (a new one as the current version in effect); answers success and, by entity, the ids stored. */
    private static Map<String, Object> saveOrUpdateInfo(Map<String, DynamicObjectCollection> data) {
        List<Map<String, Object>> saved = new ArrayList<>();
        data.forEach((entity, rows) -> {
            List<Object> ids = new ArrayList<>();
            for (DynamicObject row : rows) {
                Operations.stampNew(row);
                ids.add(Store.save(row)[0].getPkValue());
            }
            Map<String, Object> one = new HashMap<>();
            one.put("entity", entity);
            one.put("ids", ids);
            saved.add(one);
        });
        return HrpiServices.answer(true, saved);
    }

    private static Map<String, Object> deleteInfo(String entity, Collection<?> ids) {
        Store.delete(entity, new QFilter("id", "in", ids));
        return HrpiServices.answer(true, null);
    }

    /**
     * Keeps the attachments of the record (panel key to list of uid, name, url, size) that are not
     * kept yet; a file still in the temporary cache moves to the file service.
     */
    private static Map<String, Object> saveTempAttachments(String formId, Object pkId, Map<String, Object> info) {
        info.forEach((panel, list) -> {
            for (Map<String, Object> attachment : (List<Map<String, Object>>) list) {
                String uid = String.valueOf(attachment.get("uid"));
                if (!find(formId, pkId, uid).isEmpty()) {
                    continue;
                }
                String url = (String) attachment.get("url");
                InputStream temp = url == null ? null : CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url);
                if (temp != null) {
                    url = FileServiceFactory.getAttachmentFileService().upload("/" + formId + "/" + pkId + "/" + uid, temp);
                }
                DynamicObject row = new DynamicObject(EntityMetadataCache.getDataEntityType(ATTACHMENT));
                row.set("formid", formId);
                row.set("pkid", String.valueOf(pkId));
                row.set("panel", panel);
                row.set("uid", uid);
                row.set("name", attachment.get("name"));
                row.set("url", url);
                row.set("size", attachment.get("size"));
                Store.save(row);
            }
        });
        return HrpiServices.answer(true, null);
    }

    private static Map<String, Object> removeTempAttachments(String formId, Object pkId, String uid) {
        Store.delete(ATTACHMENT, filters(formId, pkId, uid));
        return HrpiServices.answer(true, null);
    }

    private static List<DynamicObject> find(String formId, Object pkId, String uid) {
        return Store.find(ATTACHMENT, filters(formId, pkId, uid));
    }

    /** The filters of the attachment rows of the record with that uid. */
    private static QFilter[] filters(String formId, Object pkId, String uid) {
        return new QFilter[] {new QFilter("formid", "=", formId), new QFilter("pkid", "=", String.valueOf(pkId)),
            new QFilter("uid", "=", uid)};
    }
}
