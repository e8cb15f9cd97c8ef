/*
 * Drives the PC edit form for one employee file information group, on top of the mobile
 * form-drawing base. beforeBindData first fixes the form status through setInitStatus. For a new
 * record it binds through the base class and stops. Otherwise it loads stored values, plus
 * attachments when the form is not cross-entity, and then clears the dirty flag. drawMainFlex lays
 * out the field groups, and getGroupAp hands each group to fieldContainerViewService. Save,
 * cancel, confirm and close share the page-cache flag IS_NOT_ALLOWED_EXE: once it is set,
 * beforeClosed stops asking about unsaved changes and releases the mutex held on the parent view.
 */
package kd.sdk.hr.hspm.formplugin.web.file.employee.base;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.operate.MutexHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.cache.util.PermCommonUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.HspmDesensitizeHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.constants.AttachConstants;
import kd.sdk.hr.hspm.common.constants.InfoClassifyCommonConstant;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.formplugin.mobile.file.base.AbstractMobileFormDrawEdit;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.DynamicPanelUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.FieldContainerViewService;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.edu.cert.EduCertExtHelper;

/**
 * 〈PC端-人员档案编辑〉
 *
 */
public class AbstractPCFormDrawEdit extends AbstractMobileFormDrawEdit {
    /**
     * Only havePereduExp writes to this logger, when scanning the layout groups fails.
     */
    private static final Log logger = LogFactory.getLog(AbstractPCFormDrawEdit.class);
    /**
     * Default callback id for clickCancelChanged; confirmCallBack reacts only to a confirmation
     * carrying this id.
     */
    private static String CANCEL = "cancel";
    //已退出关闭的标识
    protected static String IS_NOT_ALLOWED_EXE = "isNotAllowedExe";
    /**
     * Page-parameter key for the page id that setValueFromDb, setAttachment and the save calls in
     * click all receive.
     */
    protected static String PAGE_ID = "pageId";
    //页面参数中业务类型编码的键
    protected static String TYPE_CONSTANT = "typeConstant";

    /**
     * 初始化状态并加载数据
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        diffDialogOrForm();

        // Lacking ITEM_MODIFY permission on the hssc app hides the edit button only when the
        // platform's no-permission button hiding is enabled; otherwise the button stays visible.
        if (!CommonUtil.hasPerm(getView().getEntityId(),
                AttachConstants.ITEM_MODIFY, "hssc", getView())) {
            if (PermCommonUtil.isEnableNoPermBtnHide()) {
                getView().setVisible(Boolean.FALSE, BTN_EDIT);// 设置编辑按钮不可见
            }
        }
        //初始化状态
        if (this.setInitStatus(eventObject)) {
            // setInitStatus returns true only for ADDNEW, where it has already run
            // super.beforeBindData. Returning here avoids a second base binding and skips the
            // database load, since a new record has nothing stored yet.
            return;
        }
        super.beforeBindData(eventObject);

        Map<String, String> pageParams = this.getPageParams();
        String attachmentId = pageParams.get("attachmentpanelap_std");
        String pageId = pageParams.get(PAGE_ID);
        // A non-empty across_entity loads values with the typeConstant page parameter and sets up
        // no attachments. The normal path loads values without a type constant and then fills the
        // attachment panel named by attachmentpanelap_std.
        String acrossEntity = (String) diffMap.get("across_entity");
        if (!HRStringUtils.isEmpty(acrossEntity)) {
            String typeConstant = pageParams.get(TYPE_CONSTANT);
            this.setValueFromDb(getView().getFormShowParameter(), pageId, typeConstant);
        } else {
            this.setValueFromDb(getView().getFormShowParameter(), pageId, null);
            //查询附件，做附件显示
            this.setAttachment(pageId, attachmentId);
        }
        //重置数据变更标识
        getModel().setDataChanged(false);
    }


    /**
     * 拿到布局后再次处理字段
     */
    @Override
    protected void drawMainFlex(List<Map<String, Object>> groups, FlexPanelAp flexPanelAp, String groupNumber) {
        // Padding is applied to the outer panel before any group container is added to it.
        this.setPadding(flexPanelAp);
        // The current entry rows are fetched once and passed unchanged to every group container
        // drawn below.
        DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(getView());
        String key = flexPanelAp.getKey();
        //hrpi_pereduexpcert 教育经历-证书：根据证书信息获取证书和学历相关信息后，做成教育经历-证书
        if ("flexpanel_pereduexpcertdy".equals(key)) {
            // Certificate path: each group is keyed by the certificate id parsed from its first
            // field. EduCertExtHelper then returns the map actually drawn, one container per
            // entry, in the order of that map. The group name for entry i is still read from
            // groups.get(i).
            Map<Long, List<DrawFormFieldDto>> certIdVsDtoListMap = getCertIdVsDtoListMap(groups);
            Map<Long, List<DrawFormFieldDto>> resultCertIdVsDtoListMap = EduCertExtHelper.getEduCertDto(EduCertExtHelper.SOURCE_ERMFILE_PC, certIdVsDtoListMap);
            int i = 0;
            for (Map.Entry<Long, List<DrawFormFieldDto>> entry : resultCertIdVsDtoListMap.entrySet()) {
                this.drawFormTitleFlex(i, groups, flexPanelAp, false);
                List<DrawFormFieldDto> drawList = entry.getValue();
                // getDataId reads the origPageId of the first DTO, so each drawn list must hold at
                // least one field.
                Long boid = this.getDataId(drawList.get(0).getOrigPageId(), drawList);
                //绘制flex panel
                flexPanelAp.setJustifyContent("center");
                // A panel keyed "container" uses the raw index. Any other panel goes through
                // getNewIndex, which returns the index unchanged here but is a protected hook
                // subclasses can override.
                flexPanelAp.getItems().add(this.getGroupAp(drawList, (String) groups.get(i).get("gname"), groupNumber,
                        (flexPanelAp.getKey().equals("container")) ? i : this.getNewIndex(i), boid, currentEntry));
                i++;
            }
        } else {
            //获取是否有hrpi_pereduexp:教育经历信息组
            Map<String, Object> pereduExpMap = havePereduExp(groups);
            //有则取该组
            if (!pereduExpMap.isEmpty()) {
                // Only the group that holds the hrpi_pereduexp field is drawn.
                this.drawFormTitleFlex(0, groups, flexPanelAp, false);
                // Only the education-experience group is drawn, even when the layout has other
                // groups; its title and container both use index 0.
                List<DrawFormFieldDto> drawList = this.formatFlexFields(pereduExpMap);
                Long boid = this.getDataId(drawList.get(0).getOrigPageId(), drawList);
                //绘制flex panel
                flexPanelAp.setJustifyContent("center");
                flexPanelAp.getItems().add(this.getGroupAp(drawList, (String) pereduExpMap.get("gname"), groupNumber,
                        (flexPanelAp.getKey().equals("container")) ? 0L : this.getNewIndex(0), boid, currentEntry));
            } else {
                // Default path: every group is drawn in list order, so group i gets the container
                // key containerFlex_i unless getNewIndex is overridden.
                for (int i = 0; i < groups.size(); i++) {
                    this.drawFormTitleFlex(i, groups, flexPanelAp, false);
                    List<DrawFormFieldDto> drawList = this.formatFlexFields(groups.get(i));
                    Long boid = this.getDataId(drawList.get(0).getOrigPageId(), drawList);
                    //绘制flex panel
                    flexPanelAp.setJustifyContent("center");
                    flexPanelAp.getItems().add(this.getGroupAp(drawList, (String) groups.get(i).get("gname"), groupNumber,
                            (flexPanelAp.getKey().equals("container")) ? i : this.getNewIndex(i), boid, currentEntry));
                }
            }
        }
    }

    /**
     * 获取是否有hrpi_pereduexp:教育经历信息组
     *
     * @param groups
     * @return
     */
    private Map<String, Object> havePereduExp(List<Map<String, Object>> groups) {
        // Returns the first group having any field whose pnumber equals HRPI_PEREDUEXP. An
        // exception during the scan, such as a group without a fields list, is logged rather than
        // thrown, and the empty map returned makes drawMainFlex fall back to drawing all groups.
        try {
            for (Map<String, Object> group : groups) {
                List<Map<String, Object>> fields = (List<Map<String, Object>>) group.get("fields");
                for (Map<String, Object> field : fields) {
                    String pNumber = (String) field.get("pnumber");
                    if (HRStringUtils.equals(pNumber, InfoClassifyCommonConstant.HRPI_PEREDUEXP)) {
                        return group;
                    }
                }
            }
        } catch (Exception ex) {
            logger.error("havePereduExp error!", ex);
        }
        return Maps.newHashMapWithExpectedSize(0);

    }

    /**
     * 根据教育经历-证书获取证书和学历信息后，做成教育经历-证书，所以需要做一次分组（以证书信息包含的证书ID为key）
     *
     * @param groups
     * @return
     */
    private LinkedHashMap<Long, List<DrawFormFieldDto>> getCertIdVsDtoListMap(List<Map<String, Object>> groups) {
        // The LinkedHashMap keeps the groups' order. If two groups parse to the same certificate
        // id, the later list replaces the earlier one but keeps the first one's position. Groups
        // with no id suffix all collapse under 0L.
        LinkedHashMap<Long, List<DrawFormFieldDto>> eduCertInfoMap = Maps.newLinkedHashMapWithExpectedSize(groups.size());
        for (int i = 0; i < groups.size(); i++) {
            List<DrawFormFieldDto> drawList = this.formatFlexFields(groups.get(i));
            Long certId = getCertId(drawList);
            eduCertInfoMap.put(certId, drawList);
        }
        return eduCertInfoMap;
    }

    /**
     * 获取一组中证书ID的值
     *
     * @param drawList
     * @return
     */
    private Long getCertId(List<DrawFormFieldDto> drawList) {
        if (!CollectionUtils.isEmpty(drawList)) {
            // The id is whatever follows the last '-' in the first field key: "certno-1234" gives
            // 1234L. A key ending in '-' gives 0L. A key without '-' is parsed whole, so it must
            // then be numeric.
            String fieldKey = drawList.get(0).getField();
            int lineIndex = fieldKey.lastIndexOf("-");
            String idStr = fieldKey.substring(lineIndex + 1);
            if (!HRStringUtils.isEmpty(idStr)) {
                return Long.valueOf(idStr);
            }
        }
        return 0L;
    }

    /**
     * 创建不同类型的组
     */
    @Override
    protected FlexPanelAp getGroupAp(List<DrawFormFieldDto> drawList, String name, String number, long index, Long dataid, DynamicObject[] dyArray) {
        // cus_status is written by setInitStatus and by the edit button. In the cus_addnew case
        // the container is built with data id 0 whatever id the caller passed.
        String status = this.getView().getFormShowParameter().getCustomParam("cus_status");
        if ("cus_addnew".equals(status)) {
            dataid = 0L;
        }
        // The container key is "containerFlex_" plus the index, e.g. containerFlex_0, and the
        // status string is passed through for the container's own handling.
        return this.fieldContainerViewService.redrawAdconApPCEdit(dyArray, this.getView(), drawList, "containerFlex_" + index, name, "perroot", dataid, number, status);
    }


    /**
     * Identity index hook: 3 stays 3. It feeds both label ids and non-"container" panel indexes.
     */
    protected long getNewIndex(int index) {
        return index;
    }

    /**
     * 设置内边距
     *
     * @param flexPanelAp
     */
    protected void setPadding(FlexPanelAp flexPanelAp) {
        // All three entity-id sets get the same 20px value in the same padding slot. Entities
        // outside these sets keep the panel's existing padding.
        if (FieldContainerViewService.BIG_880_FLEX.contains(this.getView().getEntityId())) {
            AttacheHandlerService.getInstance().setPadding(flexPanelAp, null, null, "20px", null);
        } else if (FieldContainerViewService.MIDDLE_600_FLEX.contains(this.getView().getEntityId())) {
            AttacheHandlerService.getInstance().setPadding(flexPanelAp, null, null, "20px", null);
        } else if (FieldContainerViewService.MIDDLE_600_SPEC_FLEX.contains(this.getView().getEntityId())) {
            AttacheHandlerService.getInstance().setPadding(flexPanelAp, null, null, "20px", null);
        }
    }

    /**
     * 注册动态字段的属性
     */
    @Override
    public void getEntityType(GetEntityTypeEventArgs e) {
        // The original entity type is cloned, so dynamic properties are added to the copy only. A
        // clone failure is rethrown as a KDException whose error code is this class's simple name.
        MainEntityType oldMainType = e.getOriginalEntityType();
        MainEntityType newMainType;
        try {
            newMainType = (MainEntityType) oldMainType.clone();
        } catch (CloneNotSupportedException exp) {
            throw new KDException(exp, new ErrorCode(this.getClass().getSimpleName(), exp.getMessage()));
        }
        // The "params" custom parameter yields the full field list, and every field in it is
        // registered on the clone before the clone replaces the original via setNewEntityType.
        String param = getView().getFormShowParameter().getCustomParam("params");
        //所有的动态字段在这个接口中都需要注册
        List<DrawFormFieldDto> drawFormFields = this.getAllFieldList(param);
        DynamicPanelUtils.registDynamicProps(newMainType, drawFormFields);
        e.setNewEntityType(newMainType);
    }

    /**
     * 绘制分组标题
     */
    @Override
    protected void drawFormTitleFlex(int index, List<Map<String, Object>> groups, FlexPanelAp flexPanelAp, boolean isNeedTitle) {
        // Every call in this class passes false, so no group title is drawn unless a subclass
        // calls this with true.
        if (!isNeedTitle) {
            return;
        }
        LabelAp labelAp = new LabelAp();
        // Id and key share the same value, e.g. index 2 gives "label2", so titles must have
        // distinct indexes.
        labelAp.setId("label" + this.getNewIndex(index));
        labelAp.setKey("label" + this.getNewIndex(index));
        labelAp.setName(new LocaleString((String) groups.get(index).get("gname")));
        this.afterCreateFormTitleFlex(labelAp);
        flexPanelAp.getItems().add(labelAp);
    }

    /**
     * 绘制标题Flex面板后调用
     *
     * @param labelAp
     */
    @Override
    protected void afterCreateFormTitleFlex(LabelAp labelAp) {
        //设置样式
        labelAp.setBackColor("#f5f5f5");
        // Title band styling: 40px tall grey bar, bold 14px text, 12px left padding, 7px left and
        // 10px right margin.
        Style style = new Style();
        labelAp.setStyle(style);
        labelAp.setFontSize(14);
        labelAp.setFontWeight("bold");
        Padding padding = new Padding();
        style.setPadding(padding);
        padding.setLeft("12px");
        Margin margin = new Margin();
        style.setMargin(margin);
        margin.setLeft("7px");
        margin.setRight("10px");
        labelAp.setHeight(new LocaleString("40px"));
        labelAp.setLineHeight("40px");
    }


    /**
     * An empty actionId falls back to CANCEL so confirmCallBack will recognise the answer; both
     * callers here pass "". The Cancel button is relabelled to return to editing and Yes to exit
     * directly, and the model's change description is shown as the detail text.
     */
    protected void clickCancelChanged(String actionId) {
        if (HRStringUtils.isEmpty(actionId)) {
            actionId = CANCEL;
        }
        HashMap<Integer, String> btnNameMaps = new HashMap<>(16);
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("返回编辑", "AbstractFormDrawEdit_6", "hr-hspm-formplugin", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("直接退出", "AbstractFormDrawEdit_7", "hr-hspm-formplugin", new Object[0]));
        String msg = String.format(ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？%s若直接退出，将丢失这些更改。", "AbstractFormDrawEdit_9", "hr-hspm-formplugin", new Object[0]), System.lineSeparator());
        String changeDesc = getModel().getChangeDesc();
        this.getView().showConfirm(msg, changeDesc, MessageBoxOptions.OKCancel, ConfirmTypes.Save, new ConfirmCallBackListener(actionId, this), btnNameMaps);
    }

    /**
     * 有未保存的更改且未设置退出标识时取消关闭并弹出确认，否则释放互斥锁
     *
     * @param event
     */
    public void beforeClosed(BeforeClosedEvent event) {
        // The flag is set by the save button and by a Yes on the discard prompt. With changes and
        // no flag the close is cancelled and the prompt shown, keeping the parent view's mutex.
        // Otherwise the close proceeds and the mutex is released.
        String notAllowedExeFlag = this.getPageCache().get(IS_NOT_ALLOWED_EXE);
        if (this.getModel().getDataChanged() && HRStringUtils.isEmpty(notAllowedExeFlag)) {
            event.setCancel(true);
            this.clickCancelChanged("");
        } else {
            MutexHelper.release(getView().getParentView());
        }
    }

    /**
     * 修改关闭刷新机制处理
     *
     * @param messageBoxClosedEvent
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        // The base handling runs first. Only the CANCEL prompt answered Yes is handled, and the
        // flag is set so the close that may follow is not intercepted again.
        super.confirmCallBack(messageBoxClosedEvent);
        if (HRStringUtils.equals(messageBoxClosedEvent.getCallBackId(), CANCEL)
                && HRStringUtils.equals("Yes", messageBoxClosedEvent.getResultValue())) {
            this.getView().getPageCache().put(IS_NOT_ALLOWED_EXE, "1");
            // Entity ids ending in "pdg" close outright. Any other form drops back to view status
            // and refreshes, discarding the unsaved edits.
            if (this.getView().getEntityId().endsWith("pdg")) {
                this.getView().close();
            } else {
                this.getView().setStatus(OperationStatus.VIEW);
                this.getView().invokeOperation("refresh");
            }
        }
    }

    /**
     * 处理编辑、保存、返回按钮
     *
     * @param evt
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // The cross-entity marker is read once and used by both the save and cancel branches.
        Control source = (Control) evt.getSource();
        String acrossEntity = (String) diffMap.get("across_entity");
        // 编辑
        if (BTN_EDIT.equals(source.getKey())) {
            // Both the view status and cus_status are switched, and updateView redraws the form so
            // its controls reflect the edit status.
            getView().setStatus(OperationStatus.EDIT);
            getView().getFormShowParameter().setCustomParam("cus_status", "cus_edit");
            this.getView().updateView();
            // 保存
        } else if (BTN_SAVE.equals(source.getKey())) {
            // The flag is set before validation, so the close that follows saving is not
            // intercepted; a refused save clears it (the base click sets it too), so closing
            // still asks.
            this.getView().getPageCache().put(IS_NOT_ALLOWED_EXE, "1");
            if (!this.validInputParams()) {
                this.getView().getPageCache().remove(IS_NOT_ALLOWED_EXE);
                return;
            }
            // An attachment key stored in the page cache overrides the attachmentpanelap_std page
            // parameter.
            Map<String, String> pageParams = this.getPageParams();
            String attachmentId = pageParams.get("attachmentpanelap_std");
            String attachmentKey = this.getPageCache().get(ATTACHMENT_KEY);
            if (HRStringUtils.isNotEmpty(attachmentKey)) {
                attachmentId = attachmentKey;
            }
            String pageId = pageParams.get(PAGE_ID);

            // Cross-entity forms save through acrossEntitySaveOrUpdate and return without the
            // successAfterSave and closeView steps below; the exit flag stays set.
            if (!HRStringUtils.isEmpty(acrossEntity)) {
                this.acrossEntitySaveOrUpdate();
                return;
            }
            //有pkid，就直接修改，没有就新增
            String pkIdParam = this.getView().getFormShowParameter().getCustomParam("pkid");
            // A missing pkid becomes "0" and takes the add path, e.g. pkid "123" updates record
            // 123. A non-numeric pkid makes parseLong throw.
            Long pkId = Long.parseLong((pkIdParam == null) ? "0" : pkIdParam);
            Map<String, Object> resultMap = null;
            if (pkId == null || pkId == 0L) {
                resultMap = this.addAttachData("0", pageId, this.getView(), this.getModel().getDataEntity(), false);
            } else {
                resultMap = this.updateAttachData(pageId, this.getView(), false, null);
            }
            // successAfterSave receives the original pkId, which is 0 on the add path. closeView
            // then gets the save result and the parent view.
            this.successAfterSave(pkId, resultMap, attachmentId, pageId);
            this.closeView(this.getView(), resultMap, this.getView().getParentView());
            // 返回
        } else if (BTN_CANCEL.equals(source.getKey())) {
            // The cancel button is handled here only for cross-entity forms; otherwise only the
            // base click has acted.
            if (HRStringUtils.isEmpty(acrossEntity)) {
                return;
            }
            // Unsaved changes trigger the discard prompt. With no changes the form goes straight
            // back to view status and refreshes.
            boolean dataChanged = this.getModel().getDataChanged();
            if (dataChanged) {
                this.clickCancelChanged("");
            } else {
                getView().setStatus(OperationStatus.VIEW);
                this.getView().invokeOperation("refresh");
            }
        }
    }

    /**
     * 设置或清空最大日期
     *
     * @param type
     */
    @Override
    protected void setOrClearMaxDate(String type) {
        // Reads the JSON list of date fields stored under "fieldlist"; without it nothing changes.
        IPageCache pageCache = this.getView().getPageCache();
        String fieldListJson = pageCache.get("fieldlist");
        if (HRStringUtils.isEmpty(fieldListJson)) {
            return;
        }
        List<String> fieldList = SerializationUtils.fromJsonString(fieldListJson, List.class);
        if (fieldList == null || fieldList.size() == 0) {
            return;
        }

        // Writes happen between beginInit and endInit. Type "1" restores fields whose cache entry
        // is "<flag>_<date>" with flag "0", e.g. "0_X" sets the field to X. Type "0" clears every
        // listed field, and any other type changes nothing. A restore entry must contain '_', or
        // indexing [1] fails.
        getModel().beginInit();
        for (String maxDateField : fieldList) {
            if ("1".equals(type)) {
                String dateComposeStr = pageCache.get(maxDateField);
                if (HRStringUtils.isEmpty(dateComposeStr)) {
                    continue;
                }
                String[] dateComposeSplit = dateComposeStr.split("_");
                String canStrEdit = dateComposeSplit[0];
                String oldMaxDate = dateComposeSplit[1];
                if ("0".equals(canStrEdit)) {
                    getModel().setValue(maxDateField, oldMaxDate);
                }
            } else if ("0".equals(type)) {
                // 给空
                getModel().setValue(maxDateField, null);
            }
        }
        getModel().endInit();

    }

    /**
     * 初始化状态，返回true表示新增场景已完成绑定
     */
    protected boolean setInitStatus(EventObject eventObject) {
        // Status table: a cross-entity form becomes edit when opened in EDIT and view otherwise. A
        // normal form maps EDIT to edit, ADDNEW to addnew and anything else to view. Each path
        // sets both the view status and the matching cus_status.
        String acrossEntity = (String) diffMap.get("across_entity");
        OperationStatus status = getView().getFormShowParameter().getStatus();
        // 跨实体
        if (!HRStringUtils.isEmpty(acrossEntity) && !OperationStatus.EDIT.equals(status)) {
            this.getView().getFormShowParameter().setCustomParam("cus_status", "cus_view");
            getView().setStatus(OperationStatus.VIEW);
            return false;
        }
        // 跨实体
        if (!HRStringUtils.isEmpty(acrossEntity) && OperationStatus.EDIT.equals(status)) {
            this.getView().getFormShowParameter().setCustomParam("cus_status", "cus_edit");
            getView().setStatus(OperationStatus.EDIT);
            return false;
        }
        //普通处理
        if (OperationStatus.EDIT.equals(status)) {
            getView().setStatus(OperationStatus.EDIT);
            this.getView().getFormShowParameter().setCustomParam("cus_status", "cus_edit");
        } else if (OperationStatus.ADDNEW.equals(status)) {
            this.getView().getFormShowParameter().setCustomParam("cus_status", "cus_addnew");
            getView().setStatus(OperationStatus.ADDNEW);
            // 新增的
            super.beforeBindData(eventObject);
            return true;
        } else {
            this.getView().getFormShowParameter().setCustomParam("cus_status", "cus_view");
            getView().setStatus(OperationStatus.VIEW);
        }
        return false;
    }

    /**
     * 删除附件
     *
     * @param evt
     */
    public void remove(UploadEvent evt) {
        // Attachment removal and upload both use the base class's default handlers unchanged.
        this.defaultRemoveAttachment(evt);
    }

    /**
     * 上传附件
     *
     * @param evt
     */
    public void upload(UploadEvent evt) {
        this.defaultUploadAttachment(evt);
    }


    /**
     * 校验输入参数
     *
     * @return true:校验通过
     */
    protected boolean validInputParams() {
        // Save hook that accepts by default; an override returning false aborts the save, and
        // click then removes the exit flag.
        return true;
    }

    /**
     * Desensitization runs after the base binding, so it applies to the values just bound on the
     * fields of tabList.
     */
    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // 脱敏处理
        HspmDesensitizeHelper.handleDesensitizeFieldForFrom(getView(), tabList);
    }

    /**
     * After the base class resolves the control, the desensitize operation is recorded for it on
     * this view.
     */
    @Override
    public void onGetControl(OnGetControlArgs args) {
        super.onGetControl(args);
        // 脱敏处理
        HspmDesensitizeHelper.saveDesensitizeOpForFrom(getView(), args);
    }
}
