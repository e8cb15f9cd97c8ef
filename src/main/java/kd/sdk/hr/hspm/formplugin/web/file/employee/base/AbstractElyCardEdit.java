package kd.sdk.hr.hspm.formplugin.web.file.employee.base;

import java.util.Collections;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hpfs.business.file.MultiViewTempService;
import kd.sdk.hr.hspm.business.helper.ApprovalHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;

/**
 * Base of the employee information cards: loads the cards when the page binds its data, and
 * handles the clicks on a card's edit ("editop-GROUP-ID"), delete ("delop-ENTITY-ID") and abandon
 * ("abandonop-ENTITY-ID") labels.
 */
public abstract class AbstractElyCardEdit extends AbstractFormPlugin implements ElyCardTplEdit {

    /**
     * Each prefix ends in "-", so the first "-" of a key always follows the prefix. splitOpKey
     * relies on that.
     */
    private static final String EDIT_OP = "editop-";

    private static final String DEL_OP = "delop-";

    private static final String ABANDON_OP = "abandonop-";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // The cards are loaded before the page binds its data, so they are in place when it binds.
        load(getView());
    }

    /**
     * Loads and draws the cards, then clears the thread's card fields and data, so that the next
     * load on this thread starts afresh.
     */
    @Override
    public void load(IFormView view) {
        // The finally block runs even when drawing throws, so a failed load leaves no card fields
        // or data for the next load on this thread.
        try {
            ElyCardTplEdit.super.load(view);
        } finally {
            CARDDRAWDTO_THREADLOCAL.remove();
            GROUPDATALIST_THREADLOCAL.remove();
        }
    }

    @Override
    public void onGetControl(OnGetControlArgs args) {
        super.onGetControl(args);
        String key = args.getKey();
        // Labels with these prefixes are created here on request, so each of them gets this plugin
        // as its click listener.
        if (key.startsWith(EDIT_OP) || key.startsWith(DEL_OP) || key.startsWith(ABANDON_OP)) {
            Label label = new Label(key);
            label.addClickListener(this);
            args.setControl(label);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        if (key.startsWith(EDIT_OP)) {
            showEditForm(key);
        } else if (key.startsWith(DEL_OP)) {
            // The key is the callback id, so confirmCallBack can split it into entity and id.
            getView().showConfirm(ResManager.loadKDString("删除选中的1条记录后将无法恢复，确定要删除该记录吗？",
                    "AbstractElyCardEdit_0", "sdk-hr", new Object[0]), MessageBoxOptions.OKCancel,
                    new ConfirmCallBackListener(key, this));
        } else if (key.startsWith(ABANDON_OP)) {
            // Abandon runs without a confirmation.
            abandon(key);
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        super.confirmCallBack(e);
        String key = e.getCallBackId();
        // An OKCancel box answers OK; Yes is accepted as well. Cancel does nothing.
        if (key.startsWith(DEL_OP)
                && (MessageBoxResult.Yes.equals(e.getResult()) || MessageBoxResult.OK.equals(e.getResult()))) {
            String[] parts = splitOpKey(key);
            if (delete(parts[0], parts[1])) {
                getView().showSuccessNotification(
                        ResManager.loadKDString("删除成功", "AbstractElyCardEdit_1", "sdk-hr", new Object[0]));
                // The cards are drawn again only after a successful delete. A failure keeps the
                // current cards.
                load(getView());
            } else {
                getView().showErrorNotification(
                        ResManager.loadKDString("删除失败", "AbstractElyCardEdit_2", "sdk-hr", new Object[0]));
            }
        }
    }

    /**
     * The edit form hands back its save: the cards are drawn again.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        // The action id is the edit key given to CloseCallBack. Null return data means the form
        // closed without a save, so there is no reload.
        if (e.getActionId() != null && e.getActionId().startsWith(EDIT_OP) && e.getReturnData() != null) {
            load(getView());
        }
    }

    /**
     * Opens the group's form ("dialogpagenumber" of the configuration) on the record of its
     * mapped entity ("pageId"), in edit status, as a modal dialog.
     */
    private void showEditForm(String key) {
        Map<String, Object> config = getMultiViewConfig(getView());
        FormShowParameter form = new FormShowParameter();
        MultiViewTempService.getInstance().commonForm(form, (String) config.get("dialogpagenumber"), null, ShowType.Modal);
        MultiViewTempService.getInstance().setCommonCustomParam(form, getView());
        form.setStatus(OperationStatus.EDIT);
        // The id is the text after the last "-": "editop-grp-123" gives "123".
        form.setCustomParam("pkid", key.substring(key.lastIndexOf('-') + 1));
        form.setCustomParam("cus_status", "cus_edit");
        // The configuration is passed on unchanged, so the edit form reads the same groups.
        form.setCustomParam("params", getView().getFormShowParameter().getCustomParam("params"));
        form.setCustomParam("pageId", ParamAnalysisUtil.getMappingFormId(config));
        // The key as action id lets closedCallBack recognise this form when it closes.
        form.setCloseCallBack(new CloseCallBack(this, key));
        getView().showForm(form);
    }

    /**
     * Abandons a change that was not approved: its approval records leave the page's cache (and the
     * person's cache row), a record that was new is deleted, and the cards are drawn again.
     */
    private void abandon(String key) {
        String[] parts = splitOpKey(key);
        boolean isNew = false;
        for (Map.Entry<String, List<Map<String, Object>>> entry : ApprovalHelper.getAuditFieldMap(getView()).entrySet()) {
            List<Map<String, Object>> records = entry.getValue();
            for (Map<String, Object> record : records) {
                // isNew must be read before removeIf drops the records. |= keeps it true once any
                // matching record was new.
                isNew |= isRecordOf(record, parts[0], parts[1]) && Boolean.TRUE.equals(record.get("isnew"));
            }
            // Only lists that actually lost a record are written back to the cache.
            if (records.removeIf(record -> isRecordOf(record, parts[0], parts[1]))) {
                ApprovalHelper.putRecords(getView(), entry.getKey(), records);
            }
        }
        // The person's cache row is synced once, after every list is updated.
        ApprovalHelper.updateSyncCacheToDataBase(getView());
        if (isNew) {
            // A record that was new existed only through the abandoned change, so it goes too.
            delete(parts[0], parts[1]);
        }
        // The cards are drawn again whether or not a record was deleted.
        load(getView());
    }

    private boolean delete(String entityName, String dataId) {
        Map<String, Object> result = AttacheHandlerService.getInstance().invokeDel(
                Collections.singletonList(Long.valueOf(dataId)), entityName, Boolean.TRUE);
        return AttacheHandlerService.isSuccess(result);
    }

    /**
     * The entity and the id of an operation key "op-ENTITY-ID".
     */
    private static String[] splitOpKey(String key) {
        // The entity lies between the first and the last "-", so it may contain "-" but the id may
        // not: "delop-hrpi_x-5" gives "hrpi_x" and "5". A key with a single "-" throws
        // StringIndexOutOfBoundsException.
        int first = key.indexOf('-');
        int last = key.lastIndexOf('-');
        return new String[]{key.substring(first + 1, last), key.substring(last + 1)};
    }

    private static boolean isRecordOf(Map<String, Object> record, String entityName, String dataId) {
        // String.valueOf makes numeric and text ids compare alike. A missing value becomes "null".
        return entityName.equals(String.valueOf(record.get("entityName"))) && dataId.equals(String.valueOf(record.get("dataid")));
    }

    /**
     * Whether the record shows the abandon label: a change of it was not approved (a record of the
     * page's approval cache with its entity and id and "status" set).
     */
    protected boolean hasAbandonButton(String entityName, Long dataId) {
        // Only Boolean TRUE counts; the text "true" does not.
        return ApprovalHelper.anyRecord(getView(),
                record -> isRecordOf(record, entityName, String.valueOf(dataId)) && Boolean.TRUE.equals(record.get("status")));
    }

    /**
     * The fields of a group by their "tab.field" key (entity "pnumber", field "number").
     */
    protected Map<String, Map<String, Object>> changeToFieldMap(Map<String, Object> group) {
        Map<String, Map<String, Object>> fieldMap = new LinkedHashMap<>();
        List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
        if (fields != null) {
            for (Map<String, Object> field : fields) {
                // A later field with the same key replaces the earlier one but keeps its position.
                // A missing part shows as "null", e.g. "null.name".
                fieldMap.put(field.get("pnumber") + "." + field.get("number"), field);
            }
        }
        return fieldMap;
    }

    /**
     * The text of a field of a card; "-" when it has none.
     */
    protected String getValueFromData(Map<String, String> data, String fieldKey) {
        String value = data.get(fieldKey);
        return HRStringUtils.isEmpty(value) ? "-" : value;
    }

    /**
     * The panel telling that a group has no data; with the image for a page of one group.
     */
    protected FlexPanelAp createNoDataPanel(boolean withImage) {
        // The column direction stacks the optional image above the text.
        FlexPanelAp noDataPanel = new HRFlexPanelAp.Builder("nodatapanel").setWidth("100%").setWrap(false)
                .setDirection("column").setAlignItems("center").setMarginTop("16px").build();
        if (withImage) {
            // The empty name makes the label show only its background image.
            LabelAp image = new HRLabelAp.Builder("nodataimage").setName("").setHeight("120px").build();
            image.setSetting("backgroundImg", "images/pc/emotion/fxjd_no_data.png");
            noDataPanel.getItems().add(image);
        }
        LabelAp text = new HRLabelAp.Builder("nodatatext").setName(ResManager.loadKDString("暂无数据",
                "AbstractElyCardEdit_3", "sdk-hr", new Object[0])).setFontSize(14).setForeColor("#666666").build();
        noDataPanel.getItems().add(text);
        return noDataPanel;
    }

    /**
     * A hook to restyle a card's title row or field label before it is drawn.
     */
    protected void changeLabelStyle(ControlAp controlAp) {
    }

    /**
     * The key of a card or of a part of it: "viewop-" and the parts joined by "-".
     */
    protected String getViewOpKey(String... parts) {
        // getViewOpKey("grp", "123") gives "viewop-grp-123"; with no parts it gives "viewop-".
        return "viewop-" + String.join("-", parts);
    }

    protected String getEditOpKey(String groupName, String dataId) {
        // The id is taken after the last "-", so dataId must not contain "-".
        return EDIT_OP + groupName + "-" + dataId;
    }

    protected String getAbandonOpKey(String entityName, String dataId) {
        // splitOpKey takes the entity between the first and the last "-", so dataId must not
        // contain "-".
        return ABANDON_OP + entityName + "-" + dataId;
    }
}
