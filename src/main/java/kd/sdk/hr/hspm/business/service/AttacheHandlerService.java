package kd.sdk.hr.hspm.business.service;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Sides;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hspm.common.constants.AttachConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;

/**
 * Saves, deletes and checks the records and attachments of the employee-file pages through the
 * person services, and sets the common styles of their panels.
 */
public class AttacheHandlerService {
    /**
     * The class keeps no state of its own, so this one eager instance is shared by all callers.
     */
    private static final AttacheHandlerService INSTANCE = new AttacheHandlerService();

    private static final String HRPI = "hrpi";

    /**
     * The one instance.
     */
    public static AttacheHandlerService getInstance() {
        return INSTANCE;
    }

    /**
     * How a decimal of the field ("tab.field") is rounded for display: half up.
     */
    public RoundingMode getRoundingMode(String key) {
        // The key is not consulted, so every field rounds half up; for example, 2.345 at two
        // places gives 2.35.
        return RoundingMode.HALF_UP;
    }

    /**
     * Whether a service answer tells of success.
     */
    public static boolean isSuccess(Map<String, Object> resultMap) {
        // A null answer, or a success value that is missing or not Boolean.TRUE, counts as
        // failure.
        return resultMap != null && Boolean.TRUE.equals(resultMap.get(AttachConstants.SUCCESS));
    }

    /**
     * Whether the page is drawn inside the employee file's main page container.
     */
    public boolean judgeIsMain(FormShowParameter formShowParameter) {
        // Both the in-container show type and the target "mainpagepanel" must match.
        return formShowParameter.getOpenStyle().getShowType() == ShowType.InContainer
                && "mainpagepanel".equals(formShowParameter.getOpenStyle().getTargetKey());
    }

    /**
     * The page's configuration parameters (group name, mapped form id, groups).
     */
    public Map<String, Object> getPageCustomParam(FormShowParameter formShowParameter, String entityId) {
        return ParamAnalysisUtil.getParams(formShowParameter);
    }

    /**
     * The parameters of a page drawn over several entities: each field's number becomes
     * "entity-field" so that fields of different entities stay apart.
     */
    public Map<String, Object> buildUniqueParam(FormShowParameter formShowParameter, String type) {
        Map<String, Object> params = ParamAnalysisUtil.getParams(formShowParameter);
        for (Map<String, Object> group : ParamAnalysisUtil.getGroups(params)) {
            for (Map<String, Object> field : ParamAnalysisUtil.getFields(group)) {
                String number = (String) field.get("number");
                // A number that already holds '-' is kept, so running this twice does not prefix
                // twice. For example, "name" of pnumber "hrpi_person" becomes "hrpi_person-name".
                if (number != null && !number.contains("-")) {
                    field.put("number", field.get("pnumber") + "-" + number);
                }
                // Each field is marked with the type as both its key and its value.
                field.put(type, type);
            }
        }
        return params;
    }

    /**
     * The names of the required fields left empty, as one message; null when all are filled.
     */
    public String checkIllegalInput(IFormView view, IDataModel model, List<DrawFormFieldDto> fields,
            Set<String> ignoreFields, String acrossEntity) {
        List<String> empty = new ArrayList<>();
        for (DrawFormFieldDto field : fields) {
            // Skips fields that are not required, ignored fields, attachment fields and fields the
            // model's entity does not hold.
            if (!field.isMustInput() || ignoreFields.contains(field.getField())
                    || "AttachmentProp".equals(field.getClassSimpleName())
                    || !model.getDataEntityType().getAllFields().containsKey(field.getField())) {
                continue;
            }
            if (CommonUtil.objIsEmpty(model.getValue(field.getField()))) {
                empty.add(field.getName());
            }
        }
        if (empty.isEmpty()) {
            return null;
        }
        // The names are joined with "、" in field order; for example, empty fields A and B read
        // "请填写“A、B”。".
        return String.format(ResManager.loadKDString("请填写“%s”。", "AttacheHandlerService_0", "sdk-hr", new Object[0]),
                String.join("、", empty));
    }

    /**
     * Whether the record (the page's pkid when id is 0) is outside the ids the page loaded under
     * cacheKey; then the save is refused with a message.
     */
    public boolean checkPkId(IFormView view, long id, String cacheKey) {
        // An id of 0 means none was given, so the page's "pkid" parameter is used instead.
        Object pk = id != 0L ? id : view.getFormShowParameter().getCustomParam("pkid");
        String cached = view.getPageCache().get(cacheKey);
        Set<String> ids = new HashSet<>();
        if (HRStringUtils.isNotEmpty(cached)) {
            // The cache holds a JSON list; ids are compared as strings so that numbers read back
            // as another type still match.
            List<?> list = SerializationUtils.fromJsonString(cached, List.class);
            list.forEach(one -> ids.add(String.valueOf(one)));
        }
        // Note the inverted sense: false lets the save go on. A missing cache or a missing pk
        // always refuses it.
        if (pk != null && ids.contains(String.valueOf(pk))) {
            return false;
        }
        view.showErrorNotification(ResManager.loadKDString("无该数据的权限，请刷新页面。", "AttacheHandlerService_1",
                "sdk-hr", new Object[0]));
        return true;
    }

    /**
     * Saves the records of each entity through the person service; opType "1" adds, "0" updates,
     * "2" saves several entities of one page. On success the answer goes back to the parent and
     * the view closes when closeView is set; a failure is shown.
     */
    public Map<String, Object> invokeSaveOrUpdate(IFormView view, Map<String, DynamicObjectCollection> attachMap,
            boolean closeView, String entityName, String opType) {
        Map<String, Object> result = (Map<String, Object>) HRMServiceHelper.invokeHRService(HRPI,
                AttachConstants.HRPI_SERVICE, AttachConstants.SAVEOR_UPDATEINFO, new Object[]{attachMap, opType});
        if (!isSuccess(result)) {
            view.showErrorNotification((String) result.get(AttachConstants.MESSAGE));
            return result;
        }
        if (closeView) {
            // On close the success message goes to the parent, since this view is closing.
            this.closeView(view, result, view.getParentView());
        } else {
            view.showSuccessNotification(ResManager.loadKDString("保存成功", "AttacheHandlerService_2", "sdk-hr",
                    new Object[0]));
        }
        return result;
    }

    /**
     * Hands the save answer back to the parent page and closes the view.
     */
    public void closeView(IFormView view, Map<String, Object> retMap, IFormView parentView) {
        // The flag is set and the data handed back while the view is still open; close comes last.
        view.getPageCache().put("isNotAllowedExe", "1");
        view.returnDataToParent(retMap);
        view.close();
        // A view opened without a parent closes without a message.
        if (parentView != null) {
            parentView.showSuccessNotification(ResManager.loadKDString("保存成功", "AttacheHandlerService_2",
                    "sdk-hr", new Object[0]));
        }
    }

    /**
     * The records of several entities as they go to the save; no field of one entity changes
     * another in the SDK, so they go as they are.
     */
    public Map<String, DynamicObjectCollection> handlerFieldValueChange(IFormView view,
            Map<String, DynamicObjectCollection> saveOrUpdateMap, String type) {
        // Returns the same map, not a copy.
        return saveOrUpdateMap;
    }

    /**
     * Writes the attachments of the record (attachment field key to list) through the person
     * service.
     */
    public Map<String, Object> invokeAttachment(String pageId, Object pkId, String appId,
            Map<String, Object> attachmentInfo) {
        return (Map<String, Object>) HRMServiceHelper.invokeHRService(HRPI, AttachConstants.HRPI_SERVICE,
                AttachConstants.SAVE_TEMP_ATTACHMENTS, new Object[]{pageId, pkId, appId, attachmentInfo});
    }

    /**
     * Removes one attachment (by uid) of the record through the person service.
     */
    public Map<String, Object> invokeRemoveAttachment(String pageId, Object pkId, String uid) {
        return (Map<String, Object>) HRMServiceHelper.invokeHRService(HRPI, AttachConstants.HRPI_SERVICE,
                AttachConstants.REMOVE_TEMP_ATTACHMENTS, new Object[]{pageId, pkId, uid});
    }

    /**
     * Deletes the records through the person service.
     */
    public Map<String, Object> invokeDel(List<Long> ids, String entityName, Boolean isDel) {
        return (Map<String, Object>) HRMServiceHelper.invokeHRService(HRPI, AttachConstants.HRPI_SERVICE,
                AttachConstants.DELETE_INFO, new Object[]{entityName, ids});
    }

    /**
     * Sets the margins (null keeps a side unset) and answers the panel's style.
     */
    public Style setMargin(FlexPanelAp ap, String top, String bottom, String left, String right) {
        Style style = styleOf(ap);
        // Each call replaces the whole margin, so a side given as null ends up unset even if it
        // was set before.
        style.setMargin(sides(new Margin(), top, bottom, left, right));
        return style;
    }

    /**
     * Sets the paddings (null keeps a side unset) and answers the panel's style.
     */
    public Style setPadding(FlexPanelAp ap, String top, String bottom, String left, String right) {
        Style style = styleOf(ap);
        style.setPadding(sides(new Padding(), top, bottom, left, right));
        return style;
    }

    /**
     * Sets the borders and answers the panel's style.
     */
    public Style setBorder(FlexPanelAp ap, String top, String bottom, String left, String right) {
        Style style = styleOf(ap);
        // Like margins and paddings, the border is replaced as a whole on each call.
        style.setBorder(sides(new Border(), top, bottom, left, right));
        return style;
    }

    /**
     * Adds an empty flex panel under the key when the view holds no panel there yet.
     */
    public static void containFlex(IFormView view, String key) {
        // A missing control, or one that is not a Container, is replaced by an empty panel.
        if (!(view.getControl(key) instanceof Container)) {
            FlexPanelAp panelAp = new FlexPanelAp();
            panelAp.setKey(key);
            view.updateControlMetadata(key, panelAp.createControl());
        }
    }

    /**
     * The form id configured under the key ("pagenumber" for the page's records,
     * "dialogpagenumber" for the dialog that edits them) in the page's parameters.
     */
    public String getRealFormId(IFormView view, String key, boolean dialog) {
        return (String) ParamAnalysisUtil.getParams(view.getFormShowParameter()).get(key);
    }

    /**
     * The caption of a credential's image side for its credential type, or null to keep the
     * field's own name: no credential type of the SDK renames its image sides.
     */
    public Tuple<Boolean, String> getCardCNByEN(String imageStr, String displayName, long credentialType) {
        return null;
    }

    /**
     * The persons (record id to person) whose system user must be synced after their records of
     * the entity are deleted: the system user mirrors only the person's own record (hrpi_person).
     */
    public List<Long> validateSyncFieldsDelChange(String entityName, Map<Long, Long> pkPersonIdMap) {
        // For any other entity, no user is synced.
        if (!"hrpi_person".equals(entityName)) {
            return Collections.emptyList();
        }
        // Null persons are dropped and duplicates removed, since several records may belong to one
        // person.
        return pkPersonIdMap.values().stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());
    }

    /**
     * Syncs the system users of the persons' employees through the person service.
     */
    public void sendChangeInfoSyncToSysUser(List<Long> personIds) {
        List<Map<String, Object>> params = new ArrayList<>();
        // One entry per employee, so a person with several employees has each of them synced.
        for (DynamicObject employee : new HRBaseServiceHelper("hrpi_employee").queryOriginalArray("id",
                new QFilter[]{new QFilter("person", "in", personIds)})) {
            Map<String, Object> param = new HashMap<>();
            param.put("employeeId", employee.getLong("id"));
            params.add(param);
        }
        HRMServiceHelper.invokeHRMPService(HRPI, AttachConstants.HRPI_SERVICE, "syncHRPersonToSysUser", new Object[]{params});
    }

    /**
     * Keeps a change record (hpfs_chgrecord) of records deleted from the page formId: one entry
     * per record with its business object and version (boid, sourcevid) before and mode delete.
     */
    public void sendHpfsChgDeleteRecord(DynamicObject[] records, String entityName, String formId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hpfs_chgrecord");
        // One change record holds every deleted record as an entry; an empty array still saves a
        // record with no entries.
        DynamicObject chgRecord = helper.generateEmptyDynamicObject();
        chgRecord.set("datastatus", "1");
        chgRecord.set("billsource", formId);
        // The effect time is the moment the record is built.
        chgRecord.set("effecttime", new Date());
        DynamicObjectCollection entries = chgRecord.getDynamicObjectCollection("entryentity");
        for (DynamicObject record : records) {
            DynamicObject entry = entries.addNew();
            entry.set("chgentity", entityName);
            // Each deleted record must carry "boid" and "sourcevid".
            entry.set("idbefore", record.getLong("boid"));
            entry.set("vidbefore", record.getLong("sourcevid"));
            entry.set("chgmode", ChgModeEnum.DELETE.getChgMode());
        }
        helper.saveOne(chgRecord);
    }

    /**
     * All four sides are set, nulls included, so no earlier value survives.
     */
    private static <T extends Sides> T sides(T sides, String top, String bottom, String left, String right) {
        sides.setTop(top);
        sides.setBottom(bottom);
        sides.setLeft(left);
        sides.setRight(right);
        return sides;
    }

    private static Style styleOf(FlexPanelAp ap) {
        // A missing style is created and attached, so the style returned is the panel's own.
        if (ap.getStyle() == null) {
            ap.setStyle(new Style());
        }
        return ap.getStyle();
    }
}
