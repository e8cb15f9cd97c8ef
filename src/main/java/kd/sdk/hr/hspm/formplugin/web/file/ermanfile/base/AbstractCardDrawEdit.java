/*
 * Draws a person-file page as dynamically built flex cards, one card per data row, and handles the
 * clicks on those cards. beforeBindData reads the page configuration and hides everything when no
 * group has fields; otherwise loadCardAp walks dataList and builds each card through drawMainFlex,
 * createCommonAp and setFieldView, then pushes the tree into the "contentap" container. Three
 * fields are shared: cardViewVo holds the field lists per card zone (built by setChildFieldVo),
 * dataList holds the rows (appended by queryAndAssDataFromDb), and timeMap holds layout switches
 * and button lists (filled by defineSpecial and putButList). Nothing in beforeBindData fills these
 * three, so they must already be in place when it runs. Clicks go through onGetControl, which
 * binds generated keys to controls, then beforeClick for permission checks, then click, which
 * routes to edit, delete, add or attachment dialogs. Deletes are confirmed in confirmCallBack and
 * run under the edit lock taken in handleClickEvent.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base;

import com.google.common.collect.ImmutableMap;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Button;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRInteDateTimeUtil;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.hr.hpfs.business.file.MultiViewTempService;
import kd.sdk.hr.hspm.business.helper.CachedLoadReferenceObjectManagerHelper;
import kd.sdk.hr.hspm.business.helper.FieldPermHelper;
import kd.sdk.hr.hspm.business.helper.ValueConvertHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.constants.AttachConstants;
import kd.sdk.hr.hspm.common.enums.BaseRefEnum;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sdk.hr.hspm.common.vo.AfterCreatVo;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.CardViewVo;
import kd.sdk.hr.hspm.common.vo.ContentApVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sdk.hr.hspm.common.vo.TextColorVo;
import kd.sdk.hr.hspm.common.vo.TimeApVo;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.ApCreateUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;

import org.apache.commons.lang3.time.DateUtils;

/**
 * <p>
 * 人员档案卡片对外SDK
 * </p>
 */
@SdkPlugin(name = "人员档案卡片父类")
public class AbstractCardDrawEdit extends AbstractFormPlugin implements AttachConstants {

    /**
     * Shared logger; several catch blocks below only log, so this is where swallowed drawing and
     * deletion failures show up.
     */
    private static final Log logger = LogFactory.getLog(AbstractCardDrawEdit.class);
    /**
     * 数据字段转移缓存实体
     */
    private CardViewVo cardViewVo = new CardViewVo();

    /**
     * 数据缓存
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * 特殊配置项缓存
     */
    private Map<String, Object> timeMap = new HashMap<>();

    // 操作按钮与权限项对应关系，key-按钮标识，val-权限项
    private static final Map<String, String> BUT_AND_PERM_ITEM = new ImmutableMap.Builder<String, String>()
            .put("shamedit_", ITEM_MODIFY)
            .put("shamdel_", ITEM_DELETE)
            .put("shamview_contract_", ITEM_VIEW_CONTRACT).build();

    /*
     * 数据绑定到卡片之前触发动作
     */
    @Override
    public void beforeBindData(EventObject args) {
        // Runs once per bind: prepare config, bail out with an empty-state panel when no group has
        // fields, let the extension adjust timeMap, draw every card, cache the card keys, then set
        // button visibility from the page status.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The returned VO carries the config map after
        // FieldPermHelper.adjustConfigParamByFieldRules has run, so the empty-group check below
        // works on that adjusted configuration.
        PreBindDataVo preBindDataVo = prefixHandlerBeforeBindData(args);
        // The suffix picks the container key. For a mapping entity "hrpi_pereduexp" it gives
        // "pereduexp" and the container "contentappereduexp"; with no mapping entity it is null
        // and string concatenation yields "contentapnull".
        String contentApStr = childPlanAp();
        // 获取所有分组的字段,如果groups 中的字段为空整体隐藏
        FlexPanelAp noDataPanel = noFieldHiddenPanel(preBindDataVo.getDataMap());
        // On the all-empty path the add and adjust buttons are hidden and the drawing and pk
        // caching below are skipped, so "cardpkidset" is not written for this bind.
        if (noDataPanel != null) {
            logger.info("AbstractCardDrawEdit#noFields");
            this.getView().setVisible(false, new String[]{"button_add", "button_adjust"});
            MultiViewTempService.getInstance().setApToView(noDataPanel, "contentap" + contentApStr, this.getView());
            return;
        }

        // getTimeMap returns the live map, not a copy, so any entries the extension changes here
        // are the ones the drawing code below reads.
        new CardExtCommon().modifyDiffMap(new CardBindDataDTO(getModel(), this.getView(),
                args, this.getTimeMap()));

        // 相关属性及事件
        FlexPanelAp contentAp = ApCreateUtils.createFlexAp("contentap" + contentApStr, "contentap" + contentApStr);
        // 加载卡片
        loadCardAp(dataList, contentAp, contentApStr, 0, 0);

        // 缓存卡片数据主键
        suffixHandlerBeforeBindData(args, dataList);

        // A page opened with businessstatus "-1" and no "showcardadd" setting loses its add
        // control: only the add button on the reporting-relation page, the whole operation panel
        // on every other page.
        String businessStatus = formShowParameter.getCustomParam("businessstatus");
        String showLose = (String) this.getDefineSpecial("showcardadd");
        if (HRStringUtils.isEmpty(showLose) && HRStringUtils.equals(businessStatus, "-1")) {
            if ("hspm_empsuprel_dv".equals(this.getView().getEntityId())) {
                this.getView().setVisible(false, new String[]{"button_add"});
            } else {
                this.getView().setVisible(false, new String[]{"oppanelap"});
            }
        }
        // 修订操作按钮显示判断
        Boolean reviseButtonVisibleFlag = BusinessUtils.getReviseButtonVisible(this.getView());
        // The revise button panel follows BusinessUtils.getReviseButtonVisible independently of
        // the status rules above.
        this.getView().setVisible(reviseButtonVisibleFlag, new String[]{"revisebuttonflex"});
    }

    /**
     * <p>
     * 下列分组中所有的分组字段都是无权限字段,则整体隐藏
     * </p>
     *
     * @param paramMap 页面配置
     */
    private FlexPanelAp noFieldHiddenPanel(Map<String, Object> paramMap) {
        // Counts groups whose "fields" list is null or empty; the config is expected to hold a
        // non-null "groups" list.
        int emptyGroupCount = 0;
        List<Map<String, Object>> groups = (List<Map<String, Object>>) paramMap.get("groups");
        for (Map<String, Object> group : groups) {
            List<Map<String, Object>> groupFields = (List<Map<String, Object>>) group.get("fields");
            if (CollectionUtils.isEmpty(groupFields)) {
                emptyGroupCount++;
            }
        }
        // The empty-state panel is returned only when there is at least one group and every group
        // is empty. Example: 3 groups all empty gives 3 == 3 and a panel; 2 empty out of 3 gives
        // null and normal drawing.
        if (!CollectionUtils.isEmpty(groups) && emptyGroupCount == groups.size()) {
            return createNoDataPanel();
        }
        return null;
    }

    /*
     * 在控件注册回调侦听时触发此事件。 可以在此事件中注册要侦听的事件。 需要先调用基类的事件触发方法
     */
    @Override
    public void registerListener(EventObject eventObject) {
        // The base registration goes first; only "button_add" is registered here because card
        // labels and panels get their listeners when onGetControl creates them.
        super.registerListener(eventObject);
        // 监听新增按钮
        this.addClickListeners(new String[]{"button_add"});
    }

    @Override
    public void onGetControl(OnGetControlArgs args) {
        // Card controls are created at run time, so the platform asks this plugin for a control
        // object by key. The branch order matters: "contentbigsubtwoap" keys also contain
        // "content", so they must be matched first to become clickable Labels instead of
        // Containers.
        super.onGetControl(args);
        String key = args.getKey();
        if (key.startsWith("contentbigsubtwoap")) {
            Label label = new Label();
            label.setView(this.getView());
            label.setKey(key);
            label.addClickListener(this);
            args.setControl(label);
        } else if (key.contains("content")) {
            Container container = new Container();
            container.setKey(key);
            container.setView(this.getView());
            container.addClickListener(this);
            args.setControl(container);
        } else if (key.contains("shamedit_") || key.contains("shamdel_")
                || key.contains("image") || key.contains("shamview_contract_")
                || key.contains("attach") || key.contains("shamexpire_")) {
            // Button labels, avatar and icon images ("image") and attachment links ("attach")
            // become Labels; only the four button kinds get an operation key, which
            // handleClickEvent uses to decide whether to take the edit lock.
            Label label = new Label();
            label.setKey(key);
            if (key.contains("shamedit_")) {
                label.setOperationKey("do_edit");
            } else if (key.contains("shamdel_")) {
                label.setOperationKey("do_del");
            } else if (key.contains("shamview_contract_")) {
                label.setOperationKey("do_viewcontract");
            } else if (key.contains("shamexpire_")) {
                label.setOperationKey("do_expire");
            }
            label.setView(this.getView());
            label.addClickListener(this);
            args.setControl(label);
        }
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        // Cancelling the event inside checkPerm stops click() from running for that control.
        super.beforeClick(evt);
        if (evt.getSource() instanceof Label) {
            checkPerm(evt, ((Label) evt.getSource()).getKey());
        } else if (evt.getSource() instanceof Button) {
            checkPerm(evt, ((Button) evt.getSource()).getKey());
        }
    }

    /**
     * Checks run in two stages: attachment keys get an object permission check and a field check,
     * then every key is matched against the button markers for an operation permission check.
     */
    private void checkPerm(BeforeClickEvent evt, String operateKey) {
        // Attachment keys are "-" separated, for example
        // "0-hrpi_percre-123-attachmentpanelap_std-hspm_percre_dvattach0_1", which splits into
        // five parts; part 3 is the attachment panel name passed as the field to FieldPermHelper.
        if (operateKey.contains("attach")) {
            //查看附件需要判断对象和操作的权限
            if (!CommonUtil.hasPerm(this.getView().getEntityId(), "47150e89000000ac", "hspm", this.getView())) {
                evt.setCancel(true);
                this.getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
                return;
            }
            // Keys with four or fewer "-" parts skip the field-level check and only get the object
            // permission check above.
            String[] paramArr = operateKey.split("-");
            if (paramArr.length > 4) {
                //判断附件的字段是否有权限
                if (!FieldPermHelper.hasViewFieldPerm(this.getView().getEntityId(), paramArr[3])) {
                    FieldPermHelper.showMessage(this.getView());
                    evt.setCancel(true);
                }
            }
        }
        //权限判定
        boolean validatePerm = false;
        String permItemId = null;
        // The first marker found wins, in the order edit, delete, add, adjust, contract, expire;
        // keys with none of them skip the permission call entirely.
        if (operateKey.contains("shamedit_")) {
            //编辑操作
            validatePerm = true;
            permItemId = ITEM_MODIFY;
        } else if (operateKey.contains("shamdel_")) {
            //删除操作
            validatePerm = true;
            permItemId = ITEM_DELETE;
        } else if (operateKey.contains("button_add")) {
            //新增操作
            validatePerm = true;
            permItemId = "47156aff000000ac";
        } else if (operateKey.contains("button_adjust")) {
            //调整操作
            validatePerm = true;
            permItemId = "2JJAYR7AWAX=";
        } else if (operateKey.contains("shamview_contract_")) {
            //查看合同操作
            validatePerm = true;
            permItemId = ITEM_VIEW_CONTRACT;
        } else if (operateKey.contains("shamexpire_")) {
            //到期操作
            validatePerm = true;
            permItemId = ITEM_EXPIRE;
        }
        // CommonUtil.permShowClickError receives the chosen permission item together with the
        // event, so it can cancel the click itself.
        if (validatePerm) {
            CommonUtil.permShowClickError(this.getView(), permItemId, evt, "1");
        }

        // The delete pk check runs only when the page cache has no "checkpkid" value. The pk is
        // the segment after the last "_": "hspm_empsuprel_dv_shamdel_123" gives 123, which must be
        // in the "cardpkidset" cache written by suffixHandlerBeforeBindData or the click is
        // cancelled.
        String checkPk = this.getView().getPageCache().get("checkpkid");
        if (operateKey.contains("shamdel_") && HRStringUtils.isEmpty(checkPk)) {
            String pkIdStr = operateKey.split("_")[operateKey.split("_").length - 1];
            // A last segment that is not a number makes Long.parseLong throw NumberFormatException
            // here.
            long id = Long.parseLong(pkIdStr);
            // 校验ID与缓存的卡片pkId集合
            boolean noDataPerm = AttacheHandlerService.getInstance().checkPkId(this.getView(), id, "cardpkidset");
            if (noDataPerm) {
                evt.setCancel(true);
            }
        }
    }

    /*
     * 单击时触发此事件。 可以在此事件中编写对应的业务逻辑
     */
    @Override
    public void click(EventObject evt) {
        // Only Labels and Buttons are routed; the card body is a Label (see onGetControl), so
        // clicking a card reaches handleClickEvent with no operation key.
        if (evt.getSource() instanceof Label) {
            Label label = (Label) evt.getSource();
            handleClickEvent(label.getKey(), label.getOperationKey());
        } else if (evt.getSource() instanceof Button) {
            Button button = (Button) evt.getSource();
            handleClickEvent(button.getKey(), button.getOperationKey());
        }
    }

    /**
     * 处理按钮和标签的点击事件。
     *
     * @param key          按钮或标签的键
     * @param operationKey 按钮的操作键
     */
    private void handleClickEvent(String key, String operationKey) {
        // Takes the edit lock for record operations first, then routes by key marker to the
        // matching dialog or confirm box.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        StringBuilder errMsg = new StringBuilder();
        // Edit, delete and expire all use the lock name "do_edit" on the same form and pk, so any
        // two of them on one record exclude each other; a failed lock shows errMsg and nothing
        // opens.
        if ("do_edit".equals(operationKey) || "do_del".equals(operationKey) || "do_expire".equals(operationKey)) {
            // 防止“同时编辑”
            int index = key.lastIndexOf('_');
            String pkId = key.substring(index + 1);
            boolean isSuccess = MutexHelper.require(this.getView(), formShowParameter.getFormId(), pkId, "do_edit", true, errMsg);
            if (!isSuccess) {
                this.getView().showErrorNotification(errMsg.toString());
                return;
            }
        }

        // Routing goes by substring, so the order decides ties. Add matches any key containing
        // "button_add", while adjust must equal "button_adjust" exactly.
        if (key.contains("shamedit_")) {
            handlerEdit(formShowParameter, key);
        } else if (key.contains("shamdel_")) {
            handlerDel(key);
        } else if (key.contains("button_add") || key.equals("button_adjust")) {
            showModuleAddForm(formShowParameter, key);
        } else if (key.contains("attach")) {
            showAttachmentForm(key);
        } else if (key.startsWith("contentbigsubtwoap")) {
            handlerEdit(formShowParameter, key);
        } else if (key.contains("shamexpire_")) {
            handlerExpire(formShowParameter, key);
        }
    }

    /*
     * 到期卡片
     */
    protected void handlerExpire(FormShowParameter formShowParameter, String labelName) {
        // Opens the same dialog as edit; the custom status "1" makes showModuleForm send
        // "cus_expire" instead of "cus_edit".
        showModuleForm(formShowParameter, labelName, OperationStatus.EDIT, "1");
    }

    /**
     * <p>
     * 卡片渲染前置操作
     * </p>
     *
     * @param args 前置动作参数
     * @see PreBindDataVo
     */
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        // The event source is cast to FormView, so this must be called with the bind event of a
        // FormView; the returned VO bundles the config map, that view and its show parameter.
        FormView view = (FormView) args.getSource();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        // The page config comes from AttacheHandlerService for this page's entity and is the map
        // that noFieldHiddenPanel inspects and CardExtCommon later receives.
        Map<String, Object> paramMap = AttacheHandlerService.getInstance().getPageCustomParam(formShowParameter, this.getView().getEntityId());
        // 预览界面不显示新增按钮
        String preView = formShowParameter.getCustomParam("preview");
        if (HRStringUtils.isNotEmpty(preView)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"button_add"});
        }
        //字段权限判断处理
        FieldPermHelper.adjustConfigParamByFieldRules(paramMap, null);
        return new PreBindDataVo(paramMap, view, formShowParameter);
    }

    /**
     * <p>
     * 子类扩展修改
     * </p>
     */
    protected void childPointModify(CardBindDataDTO cardBindDataDTO) {
        // Hook for subclasses; the default passes the DTO to CardExtCommon.prefixHandleModify.
        new CardExtCommon().prefixHandleModify(cardBindDataDTO);
    }

    /**
     * <p>
     * 卡片渲染后置操作
     * </p>
     *
     * @param args 前置动作参数
     */
    protected void suffixHandlerBeforeBindData(EventObject args, List<Map<String, Object>> dataList) {
        // Stores the set of row ids that checkPerm compares delete targets against; duplicate ids
        // collapse in the set.
        try {
            // 缓存卡片pkId集合
            Set<Long> pkIds = dataList.stream().map(map -> (Long) map.get("id")).collect(Collectors.toSet());
            // An empty row list leaves whatever "cardpkidset" value the cache already held.
            if (pkIds.size() > 0) {
                this.getView().getPageCache().put("cardpkidset", SerializationUtils.toJsonString(pkIds));
            }
        } catch (Exception ex) {
            // Any failure, for example an "id" that is not a Long, is only logged so drawing still
            // completes.
            logger.error("suffixHandlerBeforeBindData", ex);
        }
    }

    /*
     * 打开界面
     */
    protected void handlerEdit(FormShowParameter formShowParameter, String labelName) {
        // Custom status "0" means plain edit in showModuleForm.
        showModuleForm(formShowParameter, labelName, OperationStatus.EDIT, "0");
    }

    /*
     * 删除卡片
     */
    protected void handlerDel(String labelName) {
        // The label key becomes the callback id, which confirmCallBack later parses for the pk and
        // the entity, so the key shape built in createOperationAp must stay stable.
        this.getView().showConfirm(ResManager.loadKDString("删除选中的1条记录后将无法恢复，确定要删除该记录吗？",
                        "AbstractCardDrawEdit_0", "sdk-hr", new Object[0]),
                MessageBoxOptions.OKCancel,
                new ConfirmCallBackListener(labelName, this));
    }

    /*
     * 自动打开当前卡片统一跳转窗口
     */
    private void showModuleForm(FormShowParameter oldForm, String labelName,
                                OperationStatus status, String customStatus) {
        // Calls the overridable defineSpecial again, which also rewrites its default entries in
        // the shared timeMap; only "viewshowdialog" is read here, and the base version never sets
        // it.
        Map<String, Object> defineMap = defineSpecial(new DefineSpecialVo());
        String viewShowDialog = (String) defineMap.get("viewshowdialog");
        // 类型3打开元数据界面
        FormShowParameter form = MultiViewTempService.getInstance().showFormType("3");
        // When no type-"3" show parameter is available, nothing opens.
        if (form == null) {
            return;
        }
        // Card body clicks open only when "viewshowdialog" is "1", and then always read-only with
        // the "viewshowdialog" flag set.
        if (labelName.startsWith("contentbigsubtwoap")) {
            if (!"1".equals(viewShowDialog)) {
                return;
            }
            form.setCustomParam("viewshowdialog", "viewshowdialog");
            status = OperationStatus.VIEW;
        }

        // pkid is the last "_" segment of the clicked key, for both button labels and card bodies.
        String pkIdStr = labelName.split("_")[labelName.split("_").length - 1];
        // The dialog's form id is resolved from the "dialogpagenumber" setting, and commonForm
        // sets it up as a modal.
        String formId = AttacheHandlerService.getInstance().getRealFormId(this.getView(), "dialogpagenumber", true);
        MultiViewTempService.getInstance().commonForm(form, formId, null, ShowType.Modal);
        // 关闭回调
        form.setCloseCallBack(new CloseCallBack(this, labelName));
        // The close callback uses the clicked key as its id.
        form.setCustomParam("pkid", pkIdStr);
        // 汇报关系页面需传入汇报类型
        if ("hspm_empsuprel_dv".equals(this.getView().getEntityId())) {
            String[] keyParts = labelName.split("_");
            if (HRArrayUtils.isNotEmpty(keyParts)) {
                // The reporting type is the second-to-last "_" segment of the key; for a key
                // ending "_x_123" it is "x".
                String relType = labelName.split("_")[labelName.split("_").length - 2];
                form.setCustomParam("reporttype", relType);
            }
        }
        // 为页面赋予参数配置
        form.setCustomParam("params", oldForm.getCustomParam("params"));
        form.setCustomParam("erfileid", oldForm.getCustomParam("erfileid"));
        form.setCustomParam("preview", oldForm.getCustomParam("preview"));

        // View mode only sets "cus_view"; otherwise "cus_status" is "cus_edit" (or "cus_expire"
        // for custom status "1") and the "showcardchg" flag cached by createOperationAp is passed
        // on.
        if (OperationStatus.VIEW.equals(status)) {
            form.setCustomParam("cus_view", "cus_view");
        } else {
            form.setCustomParam("cus_status", "cus_edit");
            String canChg = this.getView().getPageCache().get("showcardchg");
            form.setCustomParam("showcardchg", canChg);
            // 到期操作
            if ("1".equals(customStatus)) {
                form.setCustomParam("cus_status", "cus_expire");
            }
        }
        // The subclass hook runs after the base parameters and before the status and common
        // parameters are applied.
        doSetCustomParam(oldForm, labelName, form);
        form.setStatus(status);
        // 设置公共自定义参数
        MultiViewTempService.getInstance().setCommonCustomParam(form, this.getView());
        // In view mode a failure to open is logged and swallowed; in edit mode it propagates to
        // the caller.
        if (OperationStatus.VIEW.equals(status)) {
            try {
                this.getView().showForm(form);
            } catch (Exception ex) {
                logger.error("notHavePage");
            }
        } else {
            this.getView().showForm(form);
        }
    }

    /**
     * <p>
     * 打开特殊设置自定义参数对象
     * </p>
     * 父类做公共配置，子类完成特殊配置
     *
     * @param form      form
     * @param labelName labelName
     * @param newForm   newForm
     */
    protected void doSetCustomParam(FormShowParameter form, String labelName, FormShowParameter newForm) {
    }

    /**
     * 打开新增页面
     *
     * @param oldForm   当前窗口
     * @param labelName 标签
     */
    private void showModuleAddForm(FormShowParameter oldForm, String labelName) {
        // 类型3打开元数据界面
        FormShowParameter form = MultiViewTempService.getInstance().showFormType("3");
        // Same as the edit path: without a type-"3" show parameter, nothing opens.
        if (form == null) {
            return;
        }
        //设置自定义参数
        String formId = AttacheHandlerService.getInstance().getRealFormId(this.getView(), "dialogpagenumber", true);
        // Logs the resolved dialog form id and the clicked key.
        logger.info(MessageFormat.format("inputEditPkId===={0}===={1}", formId, labelName));
        MultiViewTempService.getInstance().commonForm(form, formId, null, ShowType.Modal);
        // 关闭回调
        form.setCloseCallBack(new CloseCallBack(this, labelName));
        form.setCustomParam("params", oldForm.getCustomParam("params"));
        form.setCustomParam("erfileid", oldForm.getCustomParam("erfileid"));

        // Add and adjust both open in ADDNEW status with "cus_addnew"; no pkid is passed.
        form.setCustomParam("cus_status", "cus_addnew");
        //新增
        form.setStatus(OperationStatus.ADDNEW);
        // Only adjust adds "opKey", so the dialog can tell adjust from add.
        if ("button_adjust".equals(labelName)) {
            form.setCustomParam("opKey", labelName);
        }
        doSetCustomParam(oldForm, labelName, form);
        // 设置公共自定义参数
        MultiViewTempService.getInstance().setCommonCustomParam(form, this.getView());
        this.getView().showForm(form);
    }

    /**
     * <p>
     * 打开附件查看界面
     * <p/>
     *
     * @param labelName 标签名称
     */
    private void showAttachmentForm(String labelName) {
        // Opens the attachment viewer read-only and modal, taking all of its parameters from the
        // "-" separated label key built in createAttContentAp.
        FormShowParameter form = new FormShowParameter();
        form.setFormId("hspm_attachment_dyview");
        form.setStatus(OperationStatus.VIEW);
        form.getOpenStyle().setShowType(ShowType.Modal);

        // Example key "1_faceimage-hrpi_percre-123-attachmentpanelap_std-hspm_percre_dvattach0_1"
        // gives type "1_faceimage", formid "hrpi_percre", pkid "123" and attach
        // "attachmentpanelap_std".
        String[] paramArr = labelName.split("-");
        form.setCustomParam("type", paramArr[0]);
        form.setCustomParam("formid", paramArr[1]);
        form.setCustomParam("pkid", paramArr[2]);
        form.setCustomParam("attach", paramArr[3]);

        // 需要设置各种各样的特殊值
        IPageCache pageCache = this.getView().getPageCache();
        form.setCustomParam("imagetypeface" + paramArr[2], pageCache.get("imagetypeface" + paramArr[2]));
        String typeStr = paramArr[0];
        String[] typeParts = typeStr.split("_");
        // Image-type keys start "1_"; typenumber is read from the cache key typePart + pk +
        // typePart, for example "faceimage123faceimage", which setCardName wrote with the
        // credential type id.
        if ("1".equals(typeParts[0])) {
            form.setCustomParam("typenumber", pageCache.get(typeParts[1] + paramArr[2] + typeParts[1]));
        }
        form.setCustomParam("imagetypeface" + paramArr[2], pageCache.get("imagetypeface" + paramArr[2]));
        // The face and back image values come from the cache entries that hideImageUrl wrote while
        // drawing.
        form.setCustomParam("imagetypeback" + paramArr[2], pageCache.get("imagetypeback" + paramArr[2]));
        // The viewer is opened with its permission flag set; access was already checked in
        // checkPerm.
        form.setHasRight(true);
        this.getView().showForm(form);
    }

    /*
     * 按照指定格式加载卡片
     */
    protected void loadCardAp(List<Map<String, Object>> dataList, FlexPanelAp contentAp,
                              String contentApStr, int outIndex, int maxsize) {
        // 如果有参数隐藏按钮
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // In preview mode the operation panel is hidden before drawing.
        String preView = formShowParameter.getCustomParam("preview");
        if (HRStringUtils.isNotEmpty(preView)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"oppanelap"});
        }
        AttacheHandlerService.containFlex(this.getView(), "contentap" + contentApStr);
        // 如果数据没有填充缺省图
        if (dataList == null || dataList.size() == 0) {
            FlexPanelAp noDataPanel = createNoDataPanel();
            // 前端flexPanelAp 包容全部
            FlexPanelAp emptyContentAp = ApCreateUtils.createFlexAp("contentap" + contentApStr, "contentap" + contentApStr);
            emptyContentAp.getItems().add(noDataPanel);
            MultiViewTempService.getInstance().setApToView(emptyContentAp, "contentap" + contentApStr, this.getView());
            return;
        }
        String top = null;
        // The top margin comes from "margintop" ("12px" from defineSpecial). When that setting is
        // empty there is no top margin; the three listed suffixes force "4px" only when it is set.
        String marginTop = (String) this.getDefineSpecial("margintop");
        if (HRStringUtils.isNotEmpty(marginTop)) {
            top = marginTop;
            if ("empposorgrel".equals(contentApStr) || "managingscope".equals(contentApStr)
                    || "empentrel".equals(contentApStr)) {
                top = "4px";
            }
        }
        // 判断是否为主页面打开
        boolean main = AttacheHandlerService.getInstance().judgeIsMain(this.getView().getFormShowParameter());
        // marginLift 设置左侧margin 值 default 12px
        String left = "12px";
        // 默认值
        if (main) {
            left = null;
        }
        AttacheHandlerService.getInstance().setMargin(contentAp, top,
                null, left, "10px");
        contentAp.setGrow(0);
        // 设置flex 定位方式
        contentAp.setAlignItems("stretch");
        int dataSize = dataList.size();
        // Each row optionally gets a time-axis header, then its card; both use the row index in
        // their keys so keys stay unique per row.
        for (int index = 0; index < dataList.size(); index++) {
            Map<String, Object> dataMap = dataList.get(index);
            if ((Boolean) getDefineSpecial("timeflex")) {
                drawTimeHeadFlex(new TimeApVo(dataMap, contentAp, index, outIndex));
            }
            // 绘制卡片主体 FLEXPANEL
            drawMainFlex(new ContentApVo(dataMap, contentAp, index, dataSize, outIndex));
        }
        // A non-empty "card" setting lays the cards out in a row; otherwise they stack in a column
        // without wrapping.
        if (HRStringUtils.isNotEmpty((String) this.getDefineSpecial("card"))) {
            //横向摆放
            contentAp.setDirection("row");
        } else {
            //竖向摆放
            contentAp.setDirection("column");
            contentAp.setWrap(false);
        }
        // Callers may draw several batches into one contentAp with rising outIndex; only when
        // outIndex equals maxsize is the result pushed. Example: outIndex 0 of maxsize 2 returns
        // early and outIndex 2 pushes. beforeBindData passes 0 and 0, so it always pushes.
        if (outIndex != maxsize) {
            return;
        }
        // If no row added anything to the container, the empty-state panel is pushed instead of an
        // empty container.
        if (contentAp.getItems().size() == 0) {
            FlexPanelAp noDataPanel = createNoDataPanel();
            MultiViewTempService.getInstance().setApToView(noDataPanel, "contentap" + contentApStr, this.getView());
        } else {
            MultiViewTempService.getInstance().setApToView(contentAp, "contentap" + contentApStr, this.getView());
        }
    }

    /**
     * <p>
     * 特殊处理子类板块特殊过滤
     * </p>
     *
     * @return 映射实体标识最后一个下划线之后的部分，无映射实体时返回null
     */
    protected String childPlanAp() {
        // Returns the part of the mapping entity after its last "_": "hrpi_empposorgrel" gives
        // "empposorgrel", which loadCardAp checks when choosing margins.
        Map<String, Object> tabMap = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabMap);
        if (HRStringUtils.isNotEmpty(mappingFormId)) {
            // 证书变更界面特殊处理
            if ("hrpi_pereduexpcert".equals(mappingFormId)) {
                // The certificate-change entity is mapped to the education entity, so both produce
                // "pereduexp" and share one container key.
                mappingFormId = "hrpi_pereduexp";
            }
            int lastIndex = mappingFormId.lastIndexOf('_');
            return mappingFormId.substring(lastIndex + 1);
        }
        return null;
    }

    /**
     * <p>
     * 卡片子主体
     * </p>
     */
    private FlexPanelAp getMainSubAp(String formId, int index, FlexPanelAp mainAp, Map<String, Object> dataMap) {
        // The "all" sub panel is always attached to mainAp with a column layout and gray
        // background; when "resetap" is true it is restyled as a stretched column with 2px
        // corners.
        boolean reSetAp = (boolean) this.getDefineSpecial("resetap");
        FlexPanelAp commonAp = createCommonAp("contentsuboneap" + formId + index,
                "contentsuboneap" + formId + index, mainAp, "all", index, dataMap);
        if (reSetAp) {
            commonAp.setDirection("column");
            commonAp.setAlignItems("stretch");
            commonAp.setRadius("2px");
        }
        return commonAp;
    }

    /**
     * <p>
     * 获取卡片主体
     * </p>
     */
    private FlexPanelAp getMainAp(String formId, int index, Long pkId) {
        // When "resetap" is true the card keeps a fixed size from "cardwidth" and "cardheight",
        // because grow and shrink are both 0.
        boolean reSetAp = (boolean) this.getDefineSpecial("resetap");
        // The key ends in "_" + pk so click handling can take the pk from the last underscore
        // segment. formId and index keep keys unique within the page.
        String key = "contentbigsubtwoap" + formId + index + "_" + pkId;
        FlexPanelAp mainAp = ApCreateUtils.createOriginalFlexAp(key, key);
        if (reSetAp) {
            mainAp.setGrow(0);
            mainAp.setShrink(0);
            mainAp.setWidth(new LocaleString((String) this.getDefineSpecial("cardwidth")));
            mainAp.setHeight(new LocaleString((String) this.getDefineSpecial("cardheight")));
        }
        return mainAp;
    }

    /**
     * <p>
     * 绘制主体栏
     * </p>
     *
     * @param contentApVo 卡片主体面板，参数
     * @see ContentApVo
     */
    protected void drawMainFlex(ContentApVo contentApVo) {
        // Builds one card as the tree contentAp > mainAp > (nest-mode left panel) > mainSubAp >
        // topAp (head, text, buttons) > content panel > attachment bar.
        FlexPanelAp contentAp = contentApVo.getContentAp();
        contentAp.setGrow(1);
        contentAp.setShrink(0);
        Map<String, Object> dataMap = contentApVo.getDataMap();
        int index = contentApVo.getIndex();
        // "formid" is the view entity id stored by defineSpecial; it is part of every key built
        // for this card.
        String formId = (String) this.timeMap.get("formid");
        Long pkId = (Long) dataMap.get("id");
        FlexPanelAp mainAp = getMainAp(formId, index, pkId);
        mainAp.setClickable(true);
        mainAp.setGrow(0);
        // The style returned here belongs to mainAp and is handed to setLeftTimeAxis, which adds
        // the time-axis line and margins to it.
        Style mainStyle = AttacheHandlerService.getInstance().setPadding(mainAp, null, "16px", null, null);
        mainAp.setDirection("row");
        // The nest-mode left panel must be added before getMainSubAp so it comes first in mainAp's
        // items.
        readjustPanelStruct(contentApVo, mainAp);
        FlexPanelAp mainSubAp = getMainSubAp(formId, index, mainAp, dataMap);
        String headType = "top";
        // Nest mode narrows the sub panel to 60%, drops its background and uses the "empspice"
        // head type, which adds no margin.
        boolean nestMode = (boolean) this.getDefineSpecial("nest");
        if (nestMode) {
            mainSubAp.setWidth(new LocaleString("60%"));
            mainSubAp.setBackColor(null);
            headType = "empspice";
        }
        setLeftTimeAxis(mainSubAp, mainStyle, index, contentApVo);
        // createCommonAp attaches non-"all" panels only when they already hold labels. topAp is
        // empty at this point, so it is not attached here; the branches below attach it.
        FlexPanelAp topAp = createCommonAp("contentsubtopap" + formId + index,
                "contentsubtopap" + formId + index, mainSubAp, headType, index, dataMap);
        topAp.setWidth(new LocaleString("100%"));
        if (!nestMode) {
            topAp.setHeight(new LocaleString("32px"));
        } else {
            topAp.setHeight(new LocaleString("28px"));
        }
        topAp.setGrow(0);
        topAp.setWrap(false);
        // The head panel is attached to topAp only if at least one head field produced a label.
        FlexPanelAp leftAp = createCommonAp("contentthreetopleftap" + formId + index,
                "contentthreetopleftap" + formId + index, topAp, "head", index, dataMap);
        leftAp.setGrow(0);
        leftAp.setWrap(false);
        AttacheHandlerService.getInstance().setMargin(leftAp, "4px", null, null, "4px");
        // Text field labels may be wider than their panel; overflow is set to visible so they are
        // not clipped.
        FlexPanelAp rightAp = createCommonAp("contentthreetoprightap" + formId + index,
                "contentthreetoprightap" + formId + index, topAp, "text", index, dataMap);
        rightAp.setOverflow("visible");
        /*
         * 操作按钮是否显示
         */
        Boolean timeFlex = (boolean) this.getDefineSpecial("timeflex");
        Boolean timeOutBut = (boolean) this.getDefineSpecial("timeOutBut");
        if (!timeFlex) {
            // false 不是时间轴操作按钮放置右测
            if (rightAp.getItems().size() == 0) {
                leftAp.setWidth(new LocaleString("90%"));
            }
            addOperationAp(dataMap, index, formId, topAp);
            // topAp is added only if it ended up with any items, which avoids an empty 32px or
            // 28px row.
            if (topAp.getItems().size() > 0) {
                topAp.setDirection("row");
                mainSubAp.getItems().add(topAp);
                mainSubAp.setAlignItems("stretch");
            }
        } else if (timeFlex && !timeOutBut) {
            // false 不是为左侧按钮
            addOperationAp(dataMap, index, formId, topAp);
            if (topAp.getItems().size() > 0) {
                topAp.setDirection("row");
                mainSubAp.getItems().add(topAp);
                mainSubAp.setAlignItems("stretch");
            }
        } else {
            if (leftAp.getItems().size() > 0 || rightAp.getItems().size() > 0) {
                mainSubAp.getItems().add(topAp);
            }
        }
        // 绘制内容面板
        createCommonAp("contentsubcenterap" + formId + index, "contentsubcenterap" + formId + index,
                mainSubAp, "content", index, dataMap);

        // createAttachAp returns at once when there are no attachment fields, so forcing "attach"
        // alone draws nothing.
        List<Map<String, Object>> attachFields = this.cardViewVo.getAttachFields();
        // 判断是否需要显示附件,目前默认隐藏
        if ((boolean) this.getDefineSpecial("attach")
                || (attachFields != null && attachFields.size() > 0)) {
            createAttachAp(mainSubAp, dataMap, index);
        }
        // 绘制主体
        if (mainAp.getItems().size() != 0) {
            contentAp.getItems().add(mainAp);
        }
    }

    /*
     * 嵌套模式下构建卡片左侧面板
     */
    private void readjustPanelStruct(ContentApVo contentApVo, FlexPanelAp mainAp) {
        // In nest mode only, adds a left column that is 12% wide and full height, and gives the
        // card a gray border, 4px corners, a 7px left margin and a 12px bottom margin.
        int index = contentApVo.getIndex();
        int outIndex = contentApVo.getOutIndex();
        String formId = (String) this.timeMap.get("formid");
        boolean nestMode = (boolean) this.getDefineSpecial("nest");
        if (nestMode) {
            // outIndex is in the key so left panels from different batches do not collide.
            String key = "contentbigsubleftap" + formId + index + outIndex;
            FlexPanelAp leftAp = ApCreateUtils.createOriginalFlexAp(key, key);
            createLeftPanel(leftAp, index, contentApVo);
            leftAp.setWidth(new LocaleString("12%"));
            leftAp.setHeight(new LocaleString("100%"));
            Style style = AttacheHandlerService.getInstance().setBorder(mainAp, "#D9D9D9 solid 1px", "#D9D9D9 solid 1px",
                    "#D9D9D9 solid 1px", "#D9D9D9 solid 1px");
            mainAp.setRadius("4px");
            Margin margin = new Margin();
            margin.setLeft("7px");
            margin.setBottom("12px");
            style.setMargin(margin);
            mainAp.getItems().add(leftAp);
        }
    }

    /*
     * 添加操作行
     */
    private void addOperationAp(Map<String, Object> dataMap, int index, String formId, FlexPanelAp topAp) {
        // Resolves the button list, builds a 120px non-wrapping operation panel, and attaches it
        // to topAp only if createOperationAp added at least one button.
        List<String> butList = getButList();
        if (butList != null && butList.size() > 0) {
            FlexPanelAp opAp = createCommonAp("contenttthreeoperationap" + formId + index,
                    "contenttthreeoperationap" + formId + index, topAp, "operation", index, dataMap);
            opAp.setGrow(1);
            // 不允许操作按钮换行
            opAp.setWrap(false);
            opAp.setWidth(new LocaleString("120px"));
            AttacheHandlerService.getInstance().setMargin(opAp, null, null, null, "11px");
            createOperationAp(opAp, (String) this.getDefineSpecial("formid"), butList, dataMap);
            if (opAp.getItems().size() > 0) {
                topAp.getItems().add(opAp);
            }
        }
    }

    /*
     * 获取按钮list
     */
    private List<String> getButList() {
        // 绘制按钮
        String viewContract = (String) this.getDefineSpecial("viewmapcontract");
        Boolean timeFlex = (boolean) this.getDefineSpecial("timeflex");
        List<String> butList = null;
        if (timeFlex) {
            if (HRStringUtils.isEmpty(viewContract)) {
                butList = (List<String>) this.getDefineSpecial("timebut");
            } else {
                butList = (List<String>) this.getDefineSpecial("timeinbut");
            }
        } else {
            butList = (List<String>) this.getDefineSpecial("headbut");
        }
        return butList;
    }

    /**
     * <p>
     * 布局可封装
     * </p>
     *
     * @param key      key
     * @param name     name
     * @param parentAp parentAp
     * @param type     type
     * @param index    index
     * @return FlexPanelAp
     */
    private FlexPanelAp createCommonAp(String key, String name, FlexPanelAp parentAp,
                                       String type, int index, Map<String, Object> dataMap) {
        // Builds a panel by zone type. Label-producing types ("head", "text", "content") fill it
        // through setFieldView; "operation" and other types fall to default and get nothing.
        FlexPanelAp panelAp = ApCreateUtils.createOriginalFlexAp(key, name);
        switch (type) {
            case "all":
                panelAp.setDirection("column");
                panelAp.setBackColor("#F5F5F5");
                break;
            case "top":
                AttacheHandlerService.getInstance().setMargin(panelAp, null, "8px", null, null);
                break;
            case "head":
                setFieldView(this.cardViewVo.getHeadFields(), panelAp, dataMap, "head", index);
                break;
            case "text":
                setFieldView(this.cardViewVo.getTextFields(), panelAp, dataMap, "text", index);
                break;
            case "empspice":
                break;
            case "content":
                panelAp.setWidth(new LocaleString("98%"));
                setFieldView(
                        this.cardViewVo.getContentFields(), panelAp, dataMap, "content", index);
                break;
            default:
                break;
        }
        // "all" panels are always attached; any other type only when it already holds items, so
        // "top" and "empspice" panels are never attached here and callers add them.
        if ("all".equals(type)) {
            parentAp.getItems().add(panelAp);
        } else if (panelAp.getItems().size() > 0) {
            parentAp.getItems().add(panelAp);
        }
        return panelAp;
    }

    /**
     * <p>
     * 绘制左侧时间轴
     * </p>
     *
     * @param mainSubAp main Sub Ap
     * @param style     Style
     * @param index     index
     */
    protected void setLeftTimeAxis(FlexPanelAp mainSubAp, Style style, int index, ContentApVo contentApVo) {
        // Styles the card sub panel. Without a time axis it gets either the bordered special-card
        // look or plain padding; with a time axis it draws the vertical line on the card's own
        // style.
        int dataSize = contentApVo.getDataSize();
        Boolean timeFlag = (boolean) this.getDefineSpecial("timeflex");
        String pad = "10px";
        // Special cards use 16px padding instead of 10px.
        if (HRStringUtils.isNotEmpty((String) this.getDefineSpecial("specialcard"))) {
            pad = "16px";
        }
        if (!timeFlag) {
            if (HRStringUtils.isNotEmpty((String) this.getDefineSpecial("specialcard"))) {
                boolean nestMode = (boolean) this.getDefineSpecial("nest");
                // Nest mode already drew the border on mainAp, so only a margin is set here and
                // the avatar is skipped.
                if (nestMode) {
                    Style subStyle = new Style();
                    Margin margin = new Margin();
                    margin.setLeft("8px");
                    margin.setTop("10px");
                    subStyle.setMargin(margin);
                    mainSubAp.setStyle(subStyle);
                    return;
                }
                Style subStyle = AttacheHandlerService.getInstance().setBorder(mainSubAp, "#D9D9D9 solid 1px", "#D9D9D9 solid 1px",
                        "#D9D9D9 solid 1px", "#D9D9D9 solid 1px");
                setCommonStyle(mainSubAp, subStyle, pad);
                mainSubAp.setBackColor("#ffffff");
                mainSubAp.setRadius("4px");
                // 特殊板块头像图片
                FlexPanelAp headAp = ApCreateUtils.createOriginalFlexAp("headap", "headap");
                AttacheHandlerService.getInstance().setMargin(headAp, null, "12px", null, null);
                // 设置左上角头像图片
                Map<String, Object> dataMap = contentApVo.getDataMap();
                // The avatar comes from the row's "superior.headsculpture" value; its key "image"
                // + index makes onGetControl create a clickable Label for it.
                String pic = (String) dataMap.get("superior.headsculpture");
                ImageAp avatarImageAp = new ImageAp();
                avatarImageAp.setKey("image" + index);
                avatarImageAp.setWidth(new LocaleString("40px"));
                avatarImageAp.setHeight(new LocaleString("40px"));
                avatarImageAp.setRadius("50%");
                avatarImageAp.setImageKey(pic);
                headAp.getItems().add(avatarImageAp);
                mainSubAp.getItems().add(headAp);
            } else {
                Style subStyle = new Style();
                setCommonStyle(mainSubAp, subStyle, pad);
            }
            return;
        }
        // The axis line links cards, so every card except the last gets a left border. Example
        // with 3 rows: index 0 and 1 get the line, index 2 does not.
        Boolean drawLine = Boolean.TRUE;
        // 最后一项不绘制线
        if (index == dataSize - 1) {
            drawLine = Boolean.FALSE;
        }
        Margin margin = new Margin();
        margin.setRight("6px");
        margin.setLeft("6px");
        // A single row is also the last row, but still gets the line because of the dataSize == 1
        // clause.
        if (drawLine || dataSize == 1) {
            Border border = new Border();
            border.setLeft("#E5E5E5 solid 1px");
            style.setBorder(border);
        }
        style.setMargin(margin);
        Style subStyle = new Style();
        Padding padding = new Padding();
        padding.setLeft(pad);
        padding.setTop(pad);
        Margin subMargin = new Margin();
        //为了做时间轴点向左侧偏移
        subMargin.setLeft("14px");
        subStyle.setPadding(padding);
        subStyle.setMargin(subMargin);
        mainSubAp.setStyle(subStyle);
    }

    /**
     * <p>
     * 构建卡片左侧区域面板
     * </p>
     *
     * @param mainSubAp   卡片Ap
     * @param index       序号
     * @param contentApVo 卡片Ap 所属参数
     */
    private void createLeftPanel(FlexPanelAp mainSubAp, int index, ContentApVo contentApVo) {
        // Prepares the nest-mode left column: a head panel with margins, plus border and white
        // background when not nested, then passes both panels through the VO to buildCustomData.
        boolean nestMode = (boolean) this.getDefineSpecial("nest");
        // 特殊板块头像图片
        FlexPanelAp headAp =
                ApCreateUtils.createOriginalFlexAp("headap" + index + contentApVo.getOutIndex(), "headap" + index + contentApVo.getOutIndex());
        // This class does not add headAp to any panel; buildCustomData receives it through the VO
        // and decides what to put in it.
        if (nestMode) {
            AttacheHandlerService.getInstance().setMargin(headAp, "14px", null, "12px", "8px");
        } else {
            String pad = "16px";
            AttacheHandlerService.getInstance().setMargin(headAp, null, "12px", null, null);
            Style style = AttacheHandlerService.getInstance().setBorder(mainSubAp, "#D9D9D9 solid 1px", "#D9D9D9 solid 1px",
                    "#D9D9D9 solid 1px", "#D9D9D9 solid 1px");
            setCommonStyle(mainSubAp, style, pad);
            mainSubAp.setBackColor("#ffffff");
            mainSubAp.setRadius("4px");
        }
        // 设置左侧图片栏
        contentApVo.setFieldPanelAp(headAp);
        contentApVo.setSubFieldPanelAp(mainSubAp);
        buildCustomData(contentApVo);
    }

    /**
     * <p>
     * 左侧图片框绑定数据二开
     * </p>
     */
    protected void buildCustomData(ContentApVo contentApVo) {

    }

    /**
     * Replaces the style's margin and padding and sets the style on the panel; a border already on
     * the passed style is kept.
     */
    private void setCommonStyle(FlexPanelAp mainSubAp, Style style, String px) {
        Padding padding = new Padding();
        padding.setLeft(px);
        padding.setTop(px);
        Margin margin = new Margin();
        margin.setLeft("6px");
        margin.setRight("10px");
        style.setMargin(margin);
        style.setPadding(padding);
        mainSubAp.setStyle(style);
    }

    /**
     * <p>
     * 按照格式进行横柱排布布置
     * </p>
     *
     * @param fields 字段配置
     */
    private void setFieldView(List<Map<String, Object>> fields, FlexPanelAp parentAp,
                              Map<String, Object> dataMap, String apType, int idx) {
        // For each configured field: work out its text in beforeCreateLabel, which may skip it,
        // add a "|" separator between head labels, clean line breaks, drop empty text badges, then
        // create the label and let afterCreateLabel style and attach it.
        if (fields == null || fields.size() == 0) {
            return;
        }
        String formId;
        boolean preCreate = false;
        for (int index = 0; index < fields.size(); index++) {
            Map<String, Object> fieldMap = fields.get(index);
            formId = (String) fieldMap.get("formid");
            String number = (String) fieldMap.get("number");
            // relMap starts with the field mapped to "", and beforeCreateLabel writes the display
            // text into it.
            Map<String, String> valueMap = new HashMap<>(16);
            valueMap.put(number, "");
            boolean skipLabel = beforeCreateLabel(
                    new BeforeCreatVo(fieldMap, valueMap, apType, dataMap, idx, parentAp));
            if (skipLabel) {
                continue;
            }
            // 绘制分隔符
            if (index != 0 && createSplit() && preCreate && "head".equals(apType)) {
                LabelAp cutAp = createCutAp("cut_" + formId + index, "|");
                parentAp.getItems().add(cutAp);
            }
            String labelName = valueMap.get(number);
            // Fields that CommonUtil.fullLineField lists have CR and LF removed so they show on
            // one line.
            if (CommonUtil.fullLineField().contains(number)) {
                labelName = labelName.replaceAll("\r\n|\r|\n", "");
            }
            // Empty text badges are dropped; empty head and content labels are still drawn.
            if (HRStringUtils.isEmpty(labelName) && "text".equals(apType)) {
                continue;
            }
            // The label key is field number + row index, which keeps it unique across cards.
            LabelAp fieldAp = ApCreateUtils.createLabelAp(number + idx, labelName);
            afterCreateLabel(
                    new AfterCreatVo(fieldMap, fieldAp, apType, dataMap, parentAp));
            preCreate = true;
        }
    }

    /**
     * <p>
     * 是否生成分割线
     * </p>
     *
     * @return 返回布尔类型,默认为true 生成
     */
    protected boolean createSplit() {
        // Subclasses return false to draw head labels without "|" separators.
        return true;
    }

    /**
     * <p>
     * 创建标签前配置
     * </p>
     *
     * @return true 放弃后续执行
     */
    protected boolean beforeCreateLabel(BeforeCreatVo beforeCreatVo) {
        // Fills relMap with the text to show and returns whether to skip the label. Head and text
        // zones skip empty values; the content zone never skips for emptiness and always shows
        // "name：value".
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        String labType = beforeCreatVo.getLabType();
        String field = (String) labMap.get("number");
        String type = (String) labMap.get("type");
        // The configured page number, when present, is passed so dates can use page-specific
        // formatting in getRealData.
        String relStr = transferType(field, dataMap, Objects.nonNull(labMap.get("pnumber")) ? labMap.get("pnumber").toString() : null);
        relMap.put(field, relStr);
        if (FieldTypeEnum.ADMIN_DIVISION.getType().equals(type)) {
            // Head and text labels show the converted division text from relMap; the content
            // branch below reads it from relStr.
            relStr = ValueConvertHelper.handleAdminDivisionField(relStr);
            relMap.put(field, relStr);
        }
        boolean skipLabel = false;
        switch (labType) {
            case "text":
                // For text and head zones the emptiness decision from createLabel can be
                // overridden by CardExtCommon.createLabelModify, and combo codes are turned into
                // item names only if the label survives.
                skipLabel = createLabel(beforeCreatVo);
                skipLabel = new CardExtCommon().createLabelModify(new CardBindDataDTO(getModel(), this.getView(),
                        beforeCreatVo, skipLabel));
                // 下拉框特殊处理
                if (FieldTypeEnum.COMBO.getType().equals(type) && !skipLabel) {
                    handlerComboField(beforeCreatVo);
                }
                break;
            case "head":
                skipLabel = createLabel(beforeCreatVo);
                skipLabel = new CardExtCommon().createLabelModify(new CardBindDataDTO(getModel(), this.getView(), beforeCreatVo, skipLabel));
                if (!skipLabel) {
                    if (FieldTypeEnum.COMBO.getType().equals(type)) {
                        handlerComboField(beforeCreatVo);
                    }
                }
                break;
            case "content":
                if (FieldTypeEnum.COMBO.getType().equals(type)) { // 下拉框特殊处理
                    handlerComboField(beforeCreatVo);
                } else {
                    // Booleans arrive as "1" or "0" from getRealData; "0" becomes the localized
                    // "no" text, anything else non-empty the "yes" text, and empty becomes "-".
                    if (FieldTypeEnum.BOOLEAN.getType().equals(type)) { // 布尔类型特殊处理
                        String displayName = (String) labMap.get("displayname");
                        String number = (String) labMap.get("number");
                        String value = HRStringUtils.isEmpty(relStr) ? "-" : ("0".equals(relStr) ?
                                ResManager.loadKDString("否", "AbstractCardDrawEdit_12", "sdk-hr", new Object[0]) :
                                ResManager.loadKDString("是", "AbstractCardDrawEdit_13", "sdk-hr", new Object[0]));
                        String relLabStr = displayName + "：" + value;
                        relMap.put(number, relLabStr);
                    } else {
                        String displayName = (String) labMap.get("displayname");
                        String number = (String) labMap.get("number");
                        String value = HRStringUtils.isEmpty(relStr) ? "-" : relStr;
                        // An end date equal to the system max date is shown as "-" instead of the
                        // date.
                        Object dateObj = dataMap.get(field);
                        if (dateObj instanceof Date) {
                            Date endDate = (Date) dateObj;
                            if (CommonUtil.getMaxDate(endDate)) {
                                value = "-";
                            }
                        }
                        String relLabStr = displayName + "：" + value;
                        relMap.put(number, relLabStr);
                    }
                }
                break;
        }
        // A skipped label bypasses both customChangeLabelValue and changeLabelValueModify.
        if (skipLabel) {
            return true;
        }
        skipLabel = customChangeLabelValue(beforeCreatVo);
        // The subclass hook result goes through the extension, which gives the final skip
        // decision.
        return new CardExtCommon().changeLabelValueModify(new CardBindDataDTO(getModel(), this.getView(), beforeCreatVo, skipLabel));
    }

    /**
     * <p>
     * 真实的数据 - 下拉框
     * </p>
     */
    private void handlerComboField(BeforeCreatVo beforeCreatVo) {
        // Needs both the field number and the page number; it loads that page's metadata and hands
        // the field property to handlerShow, and otherwise leaves relMap unchanged.
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        // 下拉框特殊处理
        String number = (String) labMap.get("number");
        String pnumber = (String) labMap.get("pnumber");
        // 处理下拉框
        if (HRStringUtils.isNotEmpty(number) && HRStringUtils.isNotEmpty(pnumber)) {
            Map<String, IDataEntityProperty> allFields = MetadataServiceHelper
                    .getDataEntityType(pnumber).getAllFields();
            IDataEntityProperty iDataEntityProperty = allFields.get(number);
            handlerShow(beforeCreatVo, iDataEntityProperty);
        }
    }

    /**
     * <p>
     * 真实数据处理渲染
     * </p>
     *
     * @param iDataEntityProperty 数据元属性
     */
    protected void handlerShow(BeforeCreatVo beforeCreatVo, IDataEntityProperty iDataEntityProperty) {
        // Replaces a stored combo code with its item name. Non-combo properties, combos without
        // items and rows with an empty stored value keep the text already in relMap.
        if (!(iDataEntityProperty instanceof ComboProp)) {
            return;
        }
        String labType = beforeCreatVo.getLabType();
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        String number = (String) labMap.get("number");
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        ComboProp comboProp = (ComboProp) iDataEntityProperty;
        List<ValueMapItem> values = comboProp.getComboItems();
        if (CollectionUtils.isEmpty(values)) {
            return;
        }
        Set<String> valueItemSet = values.stream().map(ValueMapItem::getValue).collect(Collectors.toSet());
        for (ValueMapItem item : values) {
            String pageValue = item.getValue();
            String dbValue = (String) dataMap.get(number);
            if (HRStringUtils.isEmpty(dbValue)) {
                return;
            }
            if (HRStringUtils.isEmpty(pageValue)) {
                continue;
            }
            String displayName = (String) labMap.get("displayname");
            // A stored code that matches no item shows as "name：-" in every zone.
            if (!valueItemSet.contains(dbValue)) {
                relMap.put(number, displayName + "：-");
                return;
            }
            // Example: items "1"→A and "2"→B with stored "2" put "B" for head or text and "display
            // name：B" for content.
            if (pageValue.equals(dbValue)) {
                String text = item.getName().getLocaleValue();
                if ("content".equals(labType)) {
                    text = displayName + "：" + text;
                }
                relMap.put(number, text);
            }
        }
    }

    /**
     * <p>
     * 更改标签值
     * </p>
     *
     * @return true 跳过后续执行
     */
    protected boolean customChangeLabelValue(BeforeCreatVo beforeCreatVo) {
        // Subclasses return true to drop the label after its text has been worked out.
        return false;
    }

    /**
     * <p>
     * 建立标签之后触发
     * </p>
     */
    protected void afterCreateLabel(AfterCreatVo afterCreatVo) {
        // Styles the label by zone, runs the subclass and extension style hooks, then always adds
        // the label to its parent; the only way to hide a label is a skip in beforeCreateLabel.
        String labType = afterCreatVo.getLabType();
        LabelAp fieldAp = afterCreatVo.getFieldAp();
        Style style = new Style();
        afterCreatVo.setStyle(style);
        switch (labType) {
            case "head":
                fieldAp.setForeColor("#212121");
                fieldAp.setFontWeight("600");
                fieldAp.setFontSize(14);
                fieldAp.setTextAlign("center");
                fieldAp.setAlignSelf("center");
                break;
            case "text":
                // Text labels become outlined badges with 100px corners and the default colors
                // from setLabelColorStyle.
                setLabelColorStyle(new TextColorVo(style, fieldAp, null, null, "100px"));
                break;
            case "content":
                boolean createWidth = true;
                // When "dyfield" is set, dyCreateNewField decides whether the "margincontent"
                // width ("24%" by default) is applied.
                if (HRStringUtils.isNotEmpty((String) this.getDefineSpecial("dyfield"))) {
                    createWidth = dyCreateNewField(afterCreatVo);
                }
                if (createWidth) {
                    String width = (String) getDefineSpecial("margincontent");
                    fieldAp.setWidth(new LocaleString(width));
                }
                String bot = "10px";
                // Content labels get a 10px bottom margin, or 4px in nest mode.
                boolean nestMode = (boolean) this.getDefineSpecial("nest");
                if (nestMode) {
                    bot = "4px";
                }
                Margin margin = new Margin();
                margin.setBottom(bot);
                style.setMargin(margin);
                fieldAp.setStyle(style);
                break;
        }
        customChangeLabelStyle(afterCreatVo);
        // 面板控制样式逻辑
        new CardExtCommon().changeLabelStyleModify(new CardBindDataDTO(getModel(), this.getView(), afterCreatVo));
        afterCreatVo.getMainAp().getItems().add(fieldAp);
    }

    /**
     * <p>
     * 动态创建新栏目
     * </p>
     *
     * @return true 正常执行 false 被子类控制新的逻辑
     */
    protected boolean dyCreateNewField(AfterCreatVo afterCreatVo) {
        // Subclasses return false to keep the "margincontent" width off a content label.
        return true;
    }

    /**
     * <p>
     * 更改样式
     * </p>
     */
    protected void customChangeLabelStyle(AfterCreatVo afterCreatVo) {
    }

    /**
     * <p>
     * 建立标签配置
     * </p>
     *
     * @param beforeCreatVo 标签前配置实体
     * @return true 忽略绘制系统标签
     */
    protected boolean createLabel(BeforeCreatVo beforeCreatVo) {
        // Returns true when the field value counts as empty. A base data object with a "name"
        // property is judged by its name alone; every other value goes through
        // CommonUtil.objIsEmpty.
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        String field = (String) labMap.get("number");
        Object obj = dataMap.get(field);
        // 基础资料按名称判断是否为空
        if (obj instanceof DynamicObject) {
            DynamicObject baseData = (DynamicObject) obj;
            if (PropertyHelper.existProperty(baseData, "name")) {
                return HRStringUtils.isEmpty(baseData.getString("name"));
            }
        }
        return CommonUtil.objIsEmpty(obj);
    }

    /**
     * 是否使用图片附件
     *
     * @param dataMap 卡片数据
     */
    protected Boolean isImageAttachment(Map<String, Object> dataMap) {
        // FALSE uses the plain attachment count link; TRUE turns on per-field credential images;
        // null draws only an empty gray bar.
        return Boolean.FALSE;
    }

    /**
     * <p>
     * 添加带有附件标识的栏目
     * </p>
     *
     * @param mainAp  main Ap
     * @param dataMap data Map
     * @param idx     idx
     */
    private void createAttachAp(FlexPanelAp mainAp, Map<String, Object> dataMap, int idx) {
        // Only the first attachment field decides whether attachments are queried; the query uses
        // that field's page and the row id, and the result is reused for every field of the row.
        List<Map<String, Object>> attachFields = this.cardViewVo.getAttachFields();
        Boolean isImageAttachment = isImageAttachment(dataMap);
        if (attachFields == null || attachFields.size() == 0) {
            return;
        }
        List<Map<String, Object>> attachments = new ArrayList<>();
        FlexPanelAp attachPanelAp = new FlexPanelAp();
        for (int index = 0; index < attachFields.size(); index++) {
            Map<String, Object> fieldMap = attachFields.get(index);
            String page = (String) fieldMap.get("pnumber");
            if (index == 0) {
                if (isImageAttachment == null) {
                    initAttachAp(mainAp, attachPanelAp, page, idx, true);
                    return;
                }
                Long pkId = (Long) dataMap.get("id");
                // 无主键时不查询附件
                if (pkId == null || pkId == 0) {
                    return;
                }
                attachments = AttachmentServiceHelper.getAttachments(page, pkId, getAttachmentApName(page));
                initAttachAp(mainAp, attachPanelAp, page, idx, false);
            }
            createAttContentAp(index, attachPanelAp, attachments,
                    fieldMap, idx, isImageAttachment, page, dataMap);
        }
    }

    /**
     * <p>
     * init attach ap
     * </p>
     *
     * @param emptyAtt true 时使用空附件样式
     */
    private void initAttachAp(FlexPanelAp mainAp, FlexPanelAp attachPanelAp,
                              String page, int idx, boolean emptyAtt) {
        // Adds a 39px bottom bar to the card, gray when empty and otherwise with a top border, and
        // puts the attachment row inside it with key page + row index.
        String formId = (String) this.timeMap.get("formid");
        FlexPanelAp botMainAp = ApCreateUtils.createOriginalFlexAp(
                "contentsubbottomap" + formId + idx, "contentsubbottomap" + formId + idx);
        AttacheHandlerService.getInstance().setMargin(botMainAp, null, null, "4px", null);
        botMainAp.setDirection("column");
        botMainAp.setHeight(new LocaleString("39px"));
        if (emptyAtt) {
            botMainAp.setBackColor("#F5F5F5");
        } else {
            Style style = new Style();
            Border border = new Border();
            border.setTop("#E5E5E5 solid 1px");
            style.setBorder(border);
            botMainAp.setStyle(style);
        }
        mainAp.getItems().add(botMainAp);

        attachPanelAp.setKey(page + idx);
        attachPanelAp.setWidth(new LocaleString("100%"));
        attachPanelAp.setWrap(false);
        attachPanelAp.setGrow(0);
        attachPanelAp.setDirection("row");
        attachPanelAp.setAlignItems("flex-start");
        attachPanelAp.setJustifyContent("flex-start");
        AttacheHandlerService.getInstance().setMargin(attachPanelAp, "10px", null, null, null);
        botMainAp.getItems().add(attachPanelAp);
    }

    public void createAttContentAp(int index, FlexPanelAp attachPanelAp,
                                   List<Map<String, Object>> attachments, Map<String, Object> fieldMap,
                                   int idx, Boolean isImageAttachment, String page, Map<String, Object> dataMap) {
        // In credential-image mode each field may get its own icon and link; otherwise only the
        // first field draws a single "attachment (n)" link, and only when n > 0.
        Object id = dataMap.get("id");
        String key = (String) fieldMap.get("formid");
        // 证件页面按证件类型展示图片附件
        if ("hspm_percre_dv".equals(key) && isImageAttachment) {
            String imageStr = hideImageUrl(fieldMap, dataMap);
            String displayName = (String) fieldMap.get("displayname");
            Tuple<Boolean, String> cardName = setCardName(imageStr, dataMap, displayName, id);
            if (cardName.item1) {
                // 内置附件图标
                attachImage(index, attachPanelAp, key);
                // Example key
                // "1_faceimage-hrpi_percre-123-attachmentpanelap_std-hspm_percre_dvattach0_2";
                // showAttachmentForm splits it on "-" and checkPerm reads part 3.
                String labelKey = "1_" + imageStr + "-" + page + "-"
                        + id + "-" + getAttachmentApName(page) + "-" + key + "attach" + index + "_" + idx;
                LabelAp attachAp = createLabelAp(labelKey, cardName.item2, null, "7px", 12);
                attachPanelAp.getItems().add(attachAp);
            }
            return;
        }
        if (index != 0) {
            return;
        }
        if (attachments.size() == 0) {
            return;
        }
        // 内置附件图标
        attachImage(index, attachPanelAp, key);
        // Example: 3 attachments on page "hrpi_percre" for row id 123 give the text "附件(3)" and
        // the key "0-hrpi_percre-123-attachmentpanelap_std-hspm_percre_dvattach0_2".
        String attKey = "0-" + page + "-" + id + "-" + getAttachmentApName(page) + "-" + key + "attach" + index + "_" + idx;
        LabelAp attachAp = createLabelAp(attKey,
                String.format(ResManager.loadKDString("附件(%s)",
                        "AbstractCardDrawEdit_14", "sdk-hr", new Object[0]), attachments.size()),
                null, "7px", 12);
        attachPanelAp.getItems().add(attachAp);
    }

    private Tuple<Boolean, String> setCardName(String imageStr, Map<String, Object> dataMap, String displayName, Object id) {
        // Returns whether to show the image link and its caption. No credential type, or type id
        // 0, keeps the field's display name.
        Object typeObj = dataMap.get("credentialstype");
        if (typeObj == null) {
            return Tuple.create(Boolean.TRUE, displayName);
        }
        if (typeObj instanceof DynamicObject) {
            DynamicObject credentialsType = (DynamicObject) typeObj;
            long typeId = credentialsType.getLong("id");
            if (typeId == 0L) {
                return Tuple.create(Boolean.TRUE, displayName);
            }
            // 缓存证件id
            this.getView().getPageCache().put(imageStr + id + imageStr, String.valueOf(typeId));
            Tuple<Boolean, String> imgName = AttacheHandlerService.getInstance().getCardCNByEN(imageStr, displayName, typeId);
            if (imgName != null) {
                return imgName;
            }
        }
        return Tuple.create(Boolean.TRUE, displayName);
    }

    private String hideImageUrl(Map<String, Object> fieldMap, Map<String, Object> dataMap) {
        // Matches the field against the configured face and back image fields, caches the row's
        // value for showAttachmentForm, and returns the marker used in the key. Both settings must
        // be present or equals throws; any other field returns "".
        IPageCache pageCache = this.getView().getPageCache();
        Object id = dataMap.get("id");
        String field = (String) fieldMap.get("number");
        String imageTypeFace = (String) this.getDefineSpecial("imagetypeface");
        String imageTypeBack = (String) this.getDefineSpecial("imagetypeback");
        if (imageTypeFace.equals(field)) {
            // 存入缓存
            pageCache.put("imagetypeface" + id, (String) dataMap.get(field));
            return "faceimage";
        } else if (imageTypeBack.equals(field)) {
            pageCache.put("imagetypeback" + id, (String) dataMap.get(field));
            return "reverseimage";
        } else {
            return "";
        }
    }

    /**
     * <p>
     * 内置附件图标
     * </p>
     *
     * @param index         index
     * @param attachPanelAp attach Ap
     * @param key           key
     */
    private void attachImage(int index, FlexPanelAp attachPanelAp, String key) {
        // The key contains "image", so onGetControl makes the icon a clickable Label; 13x16px with
        // margins to line up with the link text.
        ImageAp attachImageAp = new ImageAp();
        attachImageAp.setKey(key + "_image" + index);
        attachImageAp.setWidth(new LocaleString("13px"));
        attachImageAp.setHeight(new LocaleString("16px"));
        attachImageAp.setImageKey("/icons/mobile/other/icon_attachment.png");
        attachPanelAp.getItems().add(attachImageAp);
        Margin imageMargin = new Margin();
        imageMargin.setBottom("7px");
        imageMargin.setRight("4px");
        Style imageStyle = new Style();
        imageStyle.setMargin(imageMargin);
        attachImageAp.setStyle(imageStyle);
    }

    /**
     * 根据页面获取attachMentApName
     *
     * @param page 人员附件页面
     * @return {@link java.lang.String}
     */
    protected String getAttachmentApName(String page) {
        // Only "hrpi_perocpqual" uses "attachmentpanelap"; every other page, including
        // "hrpi_percre", uses the "_std" panel.
        if ("hrpi_percre".equals(page)) {
            return "attachmentpanelap_std";
        } else if ("hrpi_perocpqual".equals(page)) {
            return "attachmentpanelap";
        }
        return "attachmentpanelap_std";
    }

    /**
     * <p>
     * 内置 附件标签
     * </p>
     *
     * @param key          key
     * @param name         name
     * @param marginLeft   margin Left
     * @param marginBottom margin Bottom
     * @param fontSize     font Size
     * @return LabelAp
     */
    private static LabelAp createLabelAp(String key, String name, String marginLeft, String marginBottom, int fontSize) {
        // Builds a clickable blue link with a 25px right margin. The left margin is set only when
        // given, and every caller in this class passes null.
        LabelAp labelAp = new LabelAp();
        labelAp.setKey(key);
        labelAp.setName(new LocaleString(name));
        labelAp.setForeColor("#5E80EB");
        labelAp.setFontSize(fontSize);
        labelAp.setClickable(true);
        Style style = new Style();
        Margin margin = new Margin();
        if (HRStringUtils.isNotEmpty(marginLeft)) {
            margin.setLeft(marginLeft);
        }
        margin.setRight("25px");
        margin.setBottom(marginBottom);
        style.setMargin(margin);
        labelAp.setStyle(style);
        return labelAp;
    }

    /*
     * 绘制时间轴时间标签，绘制时间元素
     */
    protected void drawTimeHeadFlex(TimeApVo timeApVo) {
        // 绘制按钮
        List<String> butList = getButList();
        int index = timeApVo.getIndex();
        FlexPanelAp contentAp = timeApVo.getContentAp();
        Map<String, Object> dataMap = timeApVo.getDataMap();
        FlexPanelAp headContentAp = ApCreateUtils.createOriginalFlexAp("contentbigsubap"
                + timeMap.get("formid") + index, "contentbigsubap"
                + timeMap.get("formid") + index);
        headContentAp.setJustifyContent("center");
        headContentAp.setAlignItems("center");
        headContentAp.setAlignContent("center");
        headContentAp.setOverflow("hidden");
        headContentAp.setGrow(0);
        AttacheHandlerService.getInstance().setMargin(headContentAp, "3px", "8px", null, "12px");
        setTimeHeadDetail(headContentAp, dataMap, butList, index);
        if (headContentAp.getItems().size() != 0) {
            contentAp.getItems().add(headContentAp);
        }
    }

    /*
     * 时间轴标题详情
     */
    private void setTimeHeadDetail(FlexPanelAp headContentAp, Map<String, Object> dataMap, List<String> butList, int idx) {
        // With time fields the header shows the dot, the dates with "至" after the first, and a
        // button panel. Without them only the button panel is shown, and only if there are
        // buttons.
        String formId = (String) this.getDefineSpecial("formid");
        List<Map<String, Object>> timeFields = this.cardViewVo.getTimeFields();
        if (timeFields != null && timeFields.size() != 0) {
            LabelAp labelAp = getTimeLabelAp(idx);
            headContentAp.getItems().add(labelAp);
            FlexPanelAp leftAp = ApCreateUtils.createOriginalFlexAp("contentbigthreeeleftap" + idx,
                    "contentbigthreeeleftap" + idx);
            leftAp.setAlignItems("center");
            leftAp.setAlignContent("center");
            headContentAp.getItems().add(leftAp);
            FlexPanelAp rightAp = ApCreateUtils.createOriginalFlexAp("contentbigthreerightap"
                    + idx, "contentbigthreerightap" + idx);
            headContentAp.getItems().add(rightAp);
            for (int index = 0; index < timeFields.size(); index++) {
                Map<String, Object> fieldMap = timeFields.get(index);
                String number = (String) fieldMap.get("number");
                // Each time field is converted like any other value and then checked for the
                // end-date rule.
                String relStr = transferType(number, dataMap, Objects.nonNull(fieldMap.get("pnumber")) ? fieldMap.get("pnumber").toString() : null);

                boolean maxJudge = false;
                // 结束日期特殊处理
                if ("sysenddate".equals(number) || "enddate".equals(number)) {
                    // An open or future end date becomes the localized "now" text, and its label
                    // is pulled 5px left instead of getting the usual 5px side margins.
                    Tuple<String, Boolean> tuple = handlerDate(fieldMap, dataMap, number, relStr);
                    relStr = tuple.item1;
                    maxJudge = tuple.item2;
                }
                LabelAp fieldAp = ApCreateUtils.createLabelAp(number + "fixtimeid" + idx, relStr);
                if (maxJudge) {
                    Style fieldStyle = new Style();
                    Margin fieldMargin = new Margin();
                    fieldStyle.setMargin(fieldMargin);
                    fieldMargin.setLeft("-5px");
                    fieldAp.setStyle(fieldStyle);
                } else {
                    setLabelMargin(fieldAp, "5px", "5px");
                }
                leftAp.getItems().add(fieldAp);
                // "至" is placed only after the first time field and only when there are at least
                // two.
                if (index == 0 && timeFields.size() > 1) {
                    // 绘制"至"
                    String toText = ResManager.loadKDString("至", "AbstractCardDrawEdit_9", "sdk-hr", new Object[0]);
                    LabelAp fixAp = ApCreateUtils.createLabelAp(number + "fix" + idx, toText);
                    setLabelMargin(fixAp, "5px", "5px");
                    leftAp.getItems().add(fixAp);
                }
            }
            // The button panel is added to the header even if it ends up empty.
            createOperationAp(rightAp, formId, butList, dataMap);
            return;
        }
        FlexPanelAp rightAp = ApCreateUtils.createOriginalFlexAp("contentbigthreerightap"
                + idx, "contentbigthreerightap" + idx);
        createOperationAp(rightAp, formId, butList, dataMap);
        if (butList == null || butList.size() == 0) {
            return;
        }
        headContentAp.getItems().add(rightAp);
    }

    /**
     * Gives a label its left and right margins through a fresh style.
     */
    private void setLabelMargin(LabelAp fixAp, String left, String right) {
        Style style = new Style();
        Margin margin = new Margin();
        style.setMargin(margin);
        margin.setLeft(left);
        margin.setRight(right);
        fixAp.setStyle(style);
    }

    /*
     * 处理日期类型字段，使其满足特殊业务需求
     */
    private Tuple<String, Boolean> handlerDate(Map<String, Object> fieldMap, Map<String, Object> dataMap,
                                               String number, String relStr) {
        // Returns the display text and whether it was replaced. Both days are compared without
        // time, so an end date of today counts as today, not as open.
        Tuple<String, Boolean> tuple = Tuple.create(relStr, false);
        Object dateObj = dataMap.get(number);
        if (dateObj == null) {
            return tuple;
        }
        Date date = (Date) dateObj;
        // Both dates are cut to midnight, so only whole days are compared.
        Date dbDate = DateUtils.truncate(date, Calendar.DATE);
        Date currDate = DateUtils.truncate(new Date(), Calendar.DATE);
        String pageNumber = (String) fieldMap.get("pnumber");
        PersonModelClassificationEnum classification = PersonModelUtil.getClassification(pageNumber);
        // The replacement needs a non-PERATTACHED page and HRDateTimeUtils.dayAfter(dbDate,
        // currDate) true or the system max date. An "hrpi_empjobrel" row with businessstatus "2"
        // keeps its real date.
        if (PersonModelClassificationEnum.PERATTACHED != classification
                && dbDate != null && (HRDateTimeUtils.dayAfter(dbDate, currDate) || CommonUtil.getMaxDate(dbDate))) {
            // 员工离职不再显示今
            if ("hrpi_empjobrel".equals(pageNumber) && "2".equals(dataMap.get("businessstatus"))) {
                return Tuple.create(relStr, false);
            }
            relStr = ResManager.loadKDString("今", "AbstractCardDrawEdit_4", "sdk-hr", new Object[0]);
            return Tuple.create(relStr, true);
        }
        return tuple;
    }

    /*
     * 添加按钮
     */
    private void createOperationAp(FlexPanelAp rightAp, String formId, List<String> butList, Map<String, Object> dataMap) {
        // Adds the visible button labels for one row after the page-level gates: preview, inactive
        // status, the "updateButtonVisible" flag and an empty list each return with no buttons.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // 预览界面不显示按钮
        String preView = formShowParameter.getCustomParam("preview");
        if (HRStringUtils.isNotEmpty(preView)) {
            return;
        }
        String showLose = (String) this.getDefineSpecial("showcardchg");
        String businessStatus = formShowParameter.getCustomParam("businessstatus");
        // With "showcardchg" set, an inactive page or a row with status "2" caches the flag that
        // showModuleForm later passes to the edit dialog.
        if (HRStringUtils.isNotEmpty(showLose)) {
            if (HRStringUtils.equals(businessStatus, "-1") || "2".equals(dataMap.get("businessstatus"))) {
                this.getView().getPageCache().put("showcardchg", "showcardchg");
            }
        }
        String entityName = ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(formShowParameter));
        // 离职不显示按钮
        if (loseBusinessStatus(showLose, businessStatus)
                && !"hrpi_empnonentrel".equals(entityName)) {
            return;
        }
        String updateButtonHidden = (String) this.getDefineSpecial("updateButtonVisible");
        if (HRStringUtils.isNotEmpty(updateButtonHidden)) {
            return;
        }
        // 按钮为空提出返回
        if (butList == null || butList.size() == 0) {
            return;
        }
        int actButCount = 0;
        for (int index = 0; index < butList.size(); index++) {
            String but = butList.get(index);
            // 员工类和任职类附属数据在业务状态为2时不显示修改按钮
            if (HRStringUtils.isEmpty(showLose) && "shamedit_".equals(but)
                    && "2".equals(dataMap.get("businessstatus"))) {
                String mappingFormId = ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(formShowParameter));
                PersonModelClassificationEnum classification = PersonModelUtil.getClassification(mappingFormId);
                if (classification == PersonModelClassificationEnum.EMPATTACHED || classification == PersonModelClassificationEnum.DEPEMPATTACHED) {
                    continue;
                }
            }
            Long pkId = (Long) dataMap.get("id");
            // confirmCallBack, handleClickEvent and checkPerm all read this key shape: formId + "_" +
            // button + pk. For example "hspm_empsuprel_dv" + "_" + "shamdel_" + 123 gives
            // "hspm_empsuprel_dv_shamdel_123".
            String labelKey = formId + "_" + but + pkId;
            LabelAp editAp = ApCreateUtils.createLabelAp(labelKey, getRelButCn(but));
            // 校验按钮权限
            if ("shamedit_".equals(but)) {
                // Each of the three known buttons needs its mapped permission on this form, or it
                // is left out and does not count toward separators.
                if (!CommonUtil.hasPerm(formId, BUT_AND_PERM_ITEM.get(but), "hspm", this.getView())) {
                    continue;
                }
                editAp.setOperationKey("do_edit");
            } else if ("shamdel_".equals(but)) {
                if (!CommonUtil.hasPerm(formId, BUT_AND_PERM_ITEM.get(but), "hspm", this.getView())) {
                    continue;
                }
                editAp.setOperationKey("do_del");
            } else if ("shamview_contract_".equals(but)) {
                if (!CommonUtil.hasPerm(formId, BUT_AND_PERM_ITEM.get(but), "hspm", this.getView())) {
                    continue;
                }
                editAp.setOperationKey("do_viewcontract");
            }
            // Separators go only between drawn buttons. Example: edit and delete both allowed give
            // "修改 | 删除"; if edit is denied, delete is drawn alone.
            if (++actButCount > 1) {
                LabelAp cutAp = createCutAp("cut_" + formId, "|");
                rightAp.getItems().add(cutAp);
            }
            editAp.setFontSize(12);
            editAp.setClickable(true);
            editAp.setForeColor("themeColor");
            rightAp.getItems().add(editAp);
        }
        rightAp.setJustifyContent("flex-end");
        rightAp.setDirection("row");
    }

    private boolean loseBusinessStatus(String showLose, String businessStatus) {
        // True only when "showcardchg" is not configured and the page status is "-1".
        return HRStringUtils.isEmpty(showLose)
                && HRStringUtils.equals(businessStatus, "-1");
    }

    /*
     * 获取标签操作中文名称
     */
    private String getRelButCn(String but) {
        // Localized captions for the three known buttons; any other marker gets null.
        if ("shamedit_".equals(but)) {
            return ResManager.loadKDString("修改", "AbstractCardDrawEdit_15", "sdk-hr", new Object[0]);
        } else if ("shamdel_".equals(but)) {
            return ResManager.loadKDString("删除", "AbstractCardDrawEdit_2", "sdk-hr", new Object[0]);
        } else if ("shamview_contract_".equals(but)) {
            return ResManager.loadKDString("查看最新合同协议", "AbstractCardDrawEdit_3", "sdk-hr", new Object[0]);
        }
        return null;
    }

    // 创建 切割线
    private LabelAp createCutAp(String cut, String value) {
        // Builds the "|" separator: 8px high, centered, with 8px margins on both sides.
        LabelAp cutAp = ApCreateUtils.createLabelAp(cut, value);
        cutAp.setHeight(new LocaleString("8px"));
        cutAp.setTextAlign("center");
        cutAp.setAlignSelf("center");
        Style style = new Style();
        Margin margin = new Margin();
        style.setMargin(margin);
        margin.setLeft("8px");
        margin.setRight("8px");
        cutAp.setStyle(style);
        return cutAp;
    }

    /*
     * 转换数据格式，处理空数据显示
     * */
    protected String transferType(String number, Map<String, Object> dataMap) {
        // Returns a single space for a missing value or an unconvertible one; dates are formatted
        // as "yyyy-MM-dd" because no page number is passed.
        Object data = dataMap.get(number);
        if (data == null) {
            return " ";
        }
        Object realData = getRealData(data, number, null);
        if (realData == null) {
            return " ";
        }
        return String.valueOf(realData);
    }

    /*
     * 转换数据格式，处理空数据显示
     * */
    protected String transferType(String number, Map<String, Object> dataMap, String pNumber) {
        // Same as the two-argument version, but a page number lets getRealData use page-specific
        // date formatting.
        Object data = dataMap.get(number);
        if (data == null) {
            return " ";
        }
        Object realData = getRealData(data, number, pNumber);
        if (realData == null) {
            return " ";
        }
        return String.valueOf(realData);
    }

    /**
     * <p>
     * 自定义 获取数字格式化
     * </p>
     *
     * @return String
     */
    protected String customDecimalFormat() {
        // The pattern always gives one decimal place: BigDecimal 7 becomes "7.0" and 12.36 becomes
        // "12.4".
        return "0.0";
    }

    /*
     * 按类型返回数据
     */
    private Object getRealData(Object data, String number, String pNumber) {
        // Check order matters: BigDecimal is also a Number, so it must be tested before the
        // general Number case.
        if (data instanceof String) {
            return data;
        }
        if (data instanceof ILocaleString) {
            return ((ILocaleString) data).getLocaleValue();
        }
        if (data instanceof BigDecimal) {
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.applyPattern(customDecimalFormat());
            return decimalFormat.format(data);
        }
        if (data instanceof Number) {
            // Other numbers use the default-locale format with at most one decimal place and
            // grouping, so 1234.56 becomes "1,234.6" in a locale that groups with commas.
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(1);
            return format.format(data);
        }
        if (data instanceof Date) {
            if (HRStringUtils.isNotEmpty(pNumber)) {
                return HRInteDateTimeUtil.formatDate(pNumber, number, (Date) data);
            } else {
                return HRDateTimeUtils.format(((Date) data), "yyyy-MM-dd");
            }
        }
        if (data instanceof Boolean) {
            // Booleans become "1" or "0", which beforeCreateLabel turns back into the yes and no
            // texts.
            return (boolean) data ? "1" : "0";
        }
        // 处理集合数据
        if (data instanceof List) {
            return ValueConvertHelper.handleMulBaseData((List) data);
        }
        // Base data shows its name, then its number, then for BaseRefEnum fields a related field.
        // That related field is read from the object when already loaded, otherwise queried by id;
        // id 0 gives "".
        if (data instanceof DynamicObject) {
            DynamicObject baseData = (DynamicObject) data;
            // 名称最优先展示
            if (PropertyHelper.existProperty(baseData, "name")) {
                return baseData.getString("name");
            } else if (PropertyHelper.existProperty(baseData, "number")) {
                // 编码次优先
                return baseData.getString("number");
            } else {
                // 这里基础资料才有对应关系
                BaseRefEnum fieldTypeByCode = BaseRefEnum.getFieldTypeByCode(number);
                if (fieldTypeByCode != null) {
                    long baseId = baseData.getLong("id");
                    if (baseId == 0L) {
                        return "";
                    }
                    String relField = fieldTypeByCode.getField();
                    String findField = number + "." + relField;
                    // 关联字段已存在时直接取值
                    if (PropertyHelper.existProperty(baseData, findField)) {
                        return getBaseNameOrNumber(baseData.get(findField));
                    }
                    HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(fieldTypeByCode.getBaseEntity());
                    DynamicObject dynamicObject = baseServiceHelper.queryOne(relField, baseId);
                    if (dynamicObject != null) {
                        return getBaseNameOrNumber(dynamicObject.get(relField));
                    }
                }
            }
        }
        // Anything not handled above, including base data without a name, number or usable
        // reference, shows as a single space.
        return " ";
    }

    /**
     * <p>
     * 获取基础资料名称和编码
     * </p>
     *
     * @param subData sub Data
     * @return String
     */
    private String getBaseNameOrNumber(Object subData) {
        // Name first, then number; anything else, including null, gives "".
        if (subData instanceof DynamicObject) {
            DynamicObject subDataDy = (DynamicObject) subData;
            //名称优先展示
            if (PropertyHelper.existProperty(subDataDy, "name")) {
                return subDataDy.getString("name");
            }
            if (PropertyHelper.existProperty(subDataDy, "number")) {
                return subDataDy.getString("number");
            }
        }
        return "";
    }

    /*
     * 时间轴标签
     */
    private LabelAp getTimeLabelAp(int index) {
        // The axis dot: a 13px circle with white fill and a 2px theme-colored border, keyed by a
        // space plus the row index.
        LabelAp labelAp = ApCreateUtils.createLabelAp(" " + index, " ");
        labelAp.setWidth(new LocaleString("13px"));
        labelAp.setHeight(new LocaleString("13px"));
        labelAp.setRadius("10px");
        labelAp.setBackColor("#ffffff");
        labelAp.setForeColor("#ffffff");
        Style style = new Style();
        Border border = new Border();
        String borderStyle = "2px_solid_themeColor";
        border.setBottom(borderStyle);
        border.setTop(borderStyle);
        border.setLeft(borderStyle);
        border.setRight(borderStyle);
        style.setBorder(border);
        Margin margin = new Margin();
        style.setMargin(margin);
        margin.setRight("10px");
        labelAp.setStyle(style);
        return labelAp;
    }


    /**
     * <p>
     * 特殊配置设置
     * </p>
     *
     * @return object
     */
    protected Object getDefineSpecial(String key) {
        // Drawing methods unbox booleans such as timeflex, nest, resetap and attach from this map.
        // They must be set before beforeBindData draws, which defineSpecial and putButList do; a
        // missing key throws NullPointerException on unboxing.
        return timeMap.get(key);
    }

    /*
     * 设置特殊配置，子类可重写该方法
     * */
    protected Map<String, Object> defineSpecial(DefineSpecialVo dsVo) {
        // Fills timeMap with the button lists and layout defaults and returns the same map.
        // Calling it again, as showModuleForm does, resets these keys to the values below.
        String viewContractBut = dsVo.getViewContractBut();
        // With a time axis the list goes under "timebut", or under "timeinbut" with the contract
        // button taking the delete slot; without one it goes under "headbut".
        if (dsVo.getTimeFlag()) {
            if (HRStringUtils.isEmpty(viewContractBut)) {
                putButList(dsVo.getTimeEdit(), dsVo.getTimeDel(), this.timeMap, "timebut", true, dsVo);
            } else {
                putButList(dsVo.getTimeEdit(), dsVo.getViewContractBut(), this.timeMap, "timeinbut", true, dsVo);
            }
        } else {
            putButList(dsVo.getHeadEdit(), dsVo.getHeadDel(), this.timeMap, "headbut", false, dsVo);
        }
        this.timeMap.put("timeOutBut", dsVo.isTimeOutBut());
        //附件标准
        this.timeMap.put("attach", Boolean.FALSE);
        //内容框边距 百分比
        this.timeMap.put("margincontent", "24%");
        //元数据标识
        this.timeMap.put("formid", this.getView().getEntityId());
        // 是否重置卡片面板
        this.timeMap.put("resetap", Boolean.FALSE);
        // 全局上边距
        this.timeMap.put("margintop", "12px");
        // 是否嵌套型
        this.timeMap.put("nest", Boolean.FALSE);
        // 修改按钮显示判断
        Boolean updateButtonVisibleFlag = BusinessUtils.getUpdateButtonVisibleForErmanFile();
        // When BusinessUtils reports the edit button as hidden, "updateButtonVisible" is set and
        // createOperationAp draws no buttons.
        if (!updateButtonVisibleFlag) {
            this.timeMap.put("updateButtonVisible", "1");
        }
        return this.timeMap;
    }

    /*
     * 设置按钮
     * */
    private void putButList(String edit, String del, Map<String, Object> timeMap, String butKey, boolean timeFlag,
                             DefineSpecialVo dsVo) {
        // Stores a list only when edit or delete is non-empty, but always records "timeflex".
        // Example: edit and contract with a contract button configured give [contract, edit];
        // without a contract button the order is [edit, delete].
        String viewContractBut = dsVo.getViewContractBut();
        if (HRStringUtils.isNotEmpty(edit) || HRStringUtils.isNotEmpty(del)) {
            List<String> butList = new ArrayList<>();
            if (HRStringUtils.isEmpty(viewContractBut)) {
                if (HRStringUtils.isNotEmpty(edit)) {
                    butList.add(edit);
                }
                if (HRStringUtils.isNotEmpty(del)) {
                    butList.add(del);
                }
            } else {
                if (HRStringUtils.isNotEmpty(del)) {
                    butList.add(del);
                }
                if (HRStringUtils.isNotEmpty(edit)) {
                    butList.add(edit);
                }
            }
            timeMap.put(butKey, butList);
        }
        timeMap.put("timeflex", timeFlag);
    }

    /**
     * <p>
     * 添加子类自我     需要转换的字段
     * <br/>
     * </p>
     *
     * @param fieldTransVo map
     */
    protected List<String> setChildFieldVo(FieldTransVo fieldTransVo) {
        // Builds a new CardViewVo from the page config, sorting each field into the time, head,
        // text, content and attach zones named in the comma lists. It returns the field list to
        // query and replaces cardViewVo.
        Map<String, Object> tabMap = fieldTransVo.getTabMap();
        CardViewCompareVo compareVo = fieldTransVo.getCompareVo();

        CardViewVo cardViewVo = new CardViewVo();
        List<String> fieldList = new ArrayList<>();
        List<String> timeFields = new ArrayList<>();
        List<String> headFields = new ArrayList<>();
        List<String> textFields = new ArrayList<>();
        List<String> contentFields = new ArrayList<>();
        List<String> attFields = new ArrayList<>();
        String formId = (String) tabMap.get("pagenumber");
        List<Map<String, Object>> groups = (List<Map<String, Object>>) tabMap.get("groups");
        for (Map<String, Object> group : groups) {
            List<Map<String, Object>> fields = (List<Map<String, Object>>) group.get("fields");
            for (Map<String, Object> field : fields) {
                String number = (String) field.get("number");
                BaseRefEnum fieldTypeByCode = BaseRefEnum.getFieldTypeByCode(number);
                // BaseRefEnum fields also query "number.relField", which getRealData reads when
                // the base object has neither a name nor a number.
                if (fieldTypeByCode != null) {
                    String relField = fieldTypeByCode.getField();
                    fieldList.add(number + "." + relField);
                }
                fieldList.add(number);
                // Each zone keeps its own list of taken numbers, so one field can appear in
                // several zones but only once within a zone.
                if (HRStringUtils.isNotEmpty(compareVo.getTimeFields())) {
                    setDataToVoList(compareVo.getTimeFields(), field, timeFields, "time", cardViewVo, formId);
                }
                if (HRStringUtils.isNotEmpty(compareVo.getHeadFields())) {
                    setDataToVoList(compareVo.getHeadFields(), field, headFields, "head", cardViewVo, formId);
                }
                if (HRStringUtils.isNotEmpty(compareVo.getTextFields())) {
                    setDataToVoList(compareVo.getTextFields(), field, textFields, "text", cardViewVo, formId);
                }
                if (HRStringUtils.isNotEmpty(compareVo.getContentFields())) {
                    setDataToVoList(compareVo.getContentFields(), field, contentFields, "content", cardViewVo, formId);
                }
                if (HRStringUtils.isNotEmpty(compareVo.getAttachFields())) {
                    setDataToVoList(compareVo.getAttachFields(), field, attFields, "attach", cardViewVo, formId);
                }
            }
        }
        // The log is written before "id" and "businessstatus" are appended.
        logger.info(MessageFormat.format("setChildVoToDataMap--{0}", fieldList));
        // "id" is always queried, because card keys, the pk cache and attachments all depend on
        // it.
        fieldList.add("id");
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabMap);
        // "businessstatus" is queried only when the mapping entity has it; createOperationAp and
        // handlerDate read it per row.
        if (HRStringUtils.isNotEmpty(mappingFormId)
                && MetadataServiceHelper.getDataEntityType(mappingFormId).getAllFields().containsKey("businessstatus")) {
            fieldList.add("businessstatus");
        }
        this.setCardViewVo(cardViewVo);
        return fieldList;
    }

    private void setDataToVoList(String compareFields, Map<String, Object> fieldMap,
                                 List<String> takenNumbers, String type, CardViewVo newCardViewVo, String formId) {
        // setFields returns at most one field copy per call; a null result leaves the VO
        // unchanged.
        List<Map<String, Object>> list = setFields(compareFields, fieldMap, takenNumbers, formId);
        if (list != null && list.size() > 0) {
            if ("time".equals(type)) {
                List<Map<String, Object>> timeFields = newCardViewVo.getTimeFields();
                String fieldNumber = (String) fieldMap.get("number");
                // startdate is put in front of an already held time field so it is drawn before
                // "至". Every other match, for any category, is added after the fields held.
                if (timeFields != null && timeFields.size() > 0 && "startdate".equals(fieldNumber)) {
                    timeFields.addAll(0, list);
                } else {
                    newCardViewVo.setTimeFields(list);
                }
            } else if ("head".equals(type)) {
                newCardViewVo.setHeadFields(list);
            } else if ("text".equals(type)) {
                newCardViewVo.setTextFields(list);
            } else if ("content".equals(type)) {
                newCardViewVo.setContentFields(list);
            } else if ("attach".equals(type)) {
                newCardViewVo.setAttachFields(list);
            }
        }
    }

    /**
     * Returns a one-element copy of the field when its number is in the comma list and not yet
     * taken for this zone, and records it as taken. The split does no trimming, so "startdate,
     * enddate" does not match "enddate".
     */
    private List<Map<String, Object>> setFields(String compareFields, Map<String, Object> fieldMap,
                                                List<String> takenNumbers, String formId) {
        List<Map<String, Object>> fieldCopies = new ArrayList<>();
        List<String> compareList = Arrays.asList(compareFields.split(","));
        String number = (String) fieldMap.get("number");
        if (compareList.contains(number) && !takenNumbers.contains(number)) {
            Map<String, Object> fieldCopy = new HashMap<>(16);
            fieldCopy.put("number", fieldMap.get("number"));
            fieldCopy.put("type", fieldMap.get("type"));
            fieldCopy.put("displayname", fieldMap.get("displayname"));
            fieldCopy.put("pnumber", fieldMap.get("pnumber"));
            // The copy carries the page number as "formid", which setFieldView uses in separator
            // keys.
            fieldCopy.put("formid", formId);
            fieldCopies.add(fieldCopy);
            takenNumbers.add(number);
            return fieldCopies;
        }
        return null;
    }

    /**
     * <p>
     * 设置标签样式
     * </p>
     *
     * @see TextColorVo
     */
    protected void setLabelColorStyle(TextColorVo textColorVo) {
        // Without colors the badge uses gray text and a gray 1px border on a translucent white
        // background; the border always takes the text color. The radius is set only when given.
        String radius = textColorVo.getRadius();
        LabelAp labelAp = textColorVo.getLabelAp();
        String forColor = textColorVo.getForColor();
        String backColor = textColorVo.getBackColor();
        Style style = textColorVo.getStyle();
        if (HRStringUtils.isNotEmpty(radius)) {
            labelAp.setRadius(radius);
        }
        labelAp.setTextAlign("center");
        labelAp.setAlignSelf("center");
        if (HRStringUtils.isEmpty(forColor)) {
            forColor = "#666666";
        }
        if (HRStringUtils.isEmpty(backColor)) {
            backColor = "rgba(255,255,255,0.1)";
        }
        labelAp.setBackColor(backColor);
        labelAp.setForeColor(forColor);
        labelAp.setFontSize(12);
        String borderColor = forColor + " solid 1px";
        Border border = new Border();
        border.setBottom(borderColor);
        border.setTop(borderColor);
        border.setLeft(borderColor);
        border.setRight(borderColor);
        style.setBorder(border);
        Padding padding = new Padding();
        padding.setLeft("8px");
        padding.setRight("8px");
        padding.setBottom("2px");
        padding.setTop("2px");
        style.setPadding(padding);
        Margin margin = new Margin();
        margin.setLeft("10px");
        margin.setTop("2px");
        margin.setBottom("2px");
        style.setMargin(margin);
        labelAp.setStyle(style);
    }

    /**
     * <p>
     * 创建无数据面板
     * </p>
     *
     * @return FlexPanelAp
     */
    protected FlexPanelAp createNoDataPanel() {
        // Builds the standard "no data" block: an image above a centered 14px text inside a
        // stretched column.
        FlexPanelAp parentPanelAp = new FlexPanelAp();
        parentPanelAp.setKey("emptyap");
        parentPanelAp.setDirection("column");
        parentPanelAp.setAlignItems("stretch");
        parentPanelAp.setWrap(false);
        FlexPanelAp flexPanelAp = new FlexPanelAp();
        // 设置主标题panel
        flexPanelAp.setKey("nodatapanel");
        flexPanelAp.setWrap(false);
        flexPanelAp.setGrow(1);
        flexPanelAp.setDirection("column");
        flexPanelAp.setAlignItems("center");
        flexPanelAp.setJustifyContent("center");
        FlexPanelAp showCharacterPanel = new FlexPanelAp();
        showCharacterPanel.setKey("showcharactorap");
        showCharacterPanel.setJustifyContent("center");
        showCharacterPanel.setGrow(1);
        showCharacterPanel.setShrink(0);
        showCharacterPanel.setAlignSelf("stretch");
        showCharacterPanel.setWidth(new LocaleString("220px"));
        LabelAp textLbl = new LabelAp();
        textLbl.setKey("textlblap");
        textLbl.setName(new LocaleString(ResManager.loadKDString("暂无数据", "AbstractCardDrawEdit_16", "sdk-hr", new Object[0])));
        textLbl.setFontSize(14);
        textLbl.setForeColor("#666");
        textLbl.setTextAlign("center");
        ImageAp imageAp = new ImageAp();
        imageAp.setKey("imageap");
        imageAp.setImageKey("images/pc/emotion/fxjd_no_data.png");
        flexPanelAp.getItems().add(imageAp);
        flexPanelAp.getItems().add(textLbl);
        parentPanelAp.getItems().add(flexPanelAp);
        // 上边距，非主页面打开时按比例设置
        String top = "16px";
        // On the main page the block sits 16px from the top; elsewhere the margin is 10%.
        if (!AttacheHandlerService.getInstance().judgeIsMain(this.getView().getFormShowParameter())) {
            top = "10%";
        }
        AttacheHandlerService.getInstance().setMargin(parentPanelAp, top, null, null, null);
        return parentPanelAp;
    }


    /**
     * <p>
     * 查询数据并转换为Map集合，预览时使用虚拟数据
     * </p>
     *
     * @param queryDbVo 查询数据的数据库值
     * @return 数据集合
     */
    protected List<Map<String, Object>> queryAndAssDataFromDb(QueryDbVo queryDbVo) {
        // Queries the entity with the caller's filters plus the current-version, data-status and
        // init-status filters, converts each row to a map and optionally appends it to dataList.
        // The filter array must not be null.
        String entityId = queryDbVo.getEntityId();
        final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityId);
        List<Map<String, Object>> result = new ArrayList<>();
        String fieldStr = CommonUtil.listToString(queryDbVo.getFields(), ',');
        // With no fields to query it returns an empty list and runs no query.
        if (HRStringUtils.isEmpty(fieldStr)) {
            return result;
        }
        QFilter[] filters = queryDbVo.getFilters();
        ArrayList<QFilter> filterList = new ArrayList<QFilter>(Arrays.asList(filters));
        QFilter curFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter initstatusFilter = new QFilter("initstatus", "=", "2");
        QFilter dataFilter = new QFilter("datastatus", "=", "1");
        filterList.add(curFilter);
        filterList.add(dataFilter);
        filterList.add(initstatusFilter);
        QFilter[] qFilters = filterList.toArray(new QFilter[filterList.size()]);
        DynamicObject[] rows = null;
        try {
            // 填充数据逻辑
            if ("preview".equals(this.getView().getFormShowParameter().getCustomParam("preview"))) {
                rows = new DynamicObject[]{getPreViewData(serviceHelper)};
            } else {
                if (HRStringUtils.isEmpty(queryDbVo.getOrderBy())) {
                    // Queries run through CachedLoadReferenceObjectManagerHelper.disabledCache,
                    // with or without the order.
                    rows = CachedLoadReferenceObjectManagerHelper.disabledCache(() -> serviceHelper.query(fieldStr, qFilters));
                } else {
                    rows = CachedLoadReferenceObjectManagerHelper.disabledCache(() ->
                            serviceHelper.query(fieldStr, qFilters, queryDbVo.getOrderBy()));
                }
            }
        } catch (Exception err) {
            // A failed query is logged and leads to an empty result rather than an exception.
            logger.error("queryAndAssDataFromDbExceptio-->", err);
        }
        if (HRObjectUtils.isEmpty(rows)) {
            return result;
        }
        //用于特殊数据填充
        boolean isLanguageSkills = entityId.equals("hrpi_languageskills");
        boolean isEduExp = entityId.equals("hrpi_pereduexp");
        //循环填充
        for (DynamicObject dynamicObject : rows) {
            //特殊数据填充
            Map<String, IDataEntityProperty> allFields = ((MainEntityType) rows[0].getDataEntityType()).getAllFields();
            // For language skills, a non-empty value other than "-" in "otherlanguagecert" is
            // written over "languagecert" before the row is converted.
            if (allFields.containsKey("otherlanguagecert") && allFields.containsKey("languagecert")) {
                String otherValue = dynamicObject.getString("otherlanguagecert");
                if (isLanguageSkills && !otherValue.equals("-") && !otherValue.equals("")) {
                    dynamicObject.set("languagecert", otherValue);
                }
            }
            // For education rows, "schoolrecord" is written over "graduateschool" when it is
            // non-empty and the school id equals the fixed id in the condition.
            if (allFields.containsKey("schoolrecord") && allFields.containsKey("graduateschool")) {
                String otherSchool = dynamicObject.getString("schoolrecord");
                long school = dynamicObject.getLong("graduateschool.id");
                //符合条件
                if (HRStringUtils.isNotEmpty(otherSchool) && isEduExp && school == 1386848073895945216L) {
                    dynamicObject.set("graduateschool", otherSchool);
                }
            }
            List<Map<String, Object>> resultList = new ArrayList<>();
            try {
                resultList.add(HRDynamicObjectUtils.convertDynamicObjectToMap(dynamicObject));
                result.addAll(resultList);
                // 判断是否填充到缓存
                if (queryDbVo.getSetToList()) {
                    this.setDataList(resultList);
                }
            } catch (Exception err) {
                logger.error("setDataToMapCardViewVoError-->", err);
            }
        }
        // 补充数据
        supplementDataList(queryDbVo, result);
        return result;
    }

    /**
     * <p>
     * 特殊实体类补充
     * </p>
     *
     * @param queryDbVo 查询参数
     * @param result    数据详情
     */
    protected void supplementDataList(QueryDbVo queryDbVo, List<Map<String, Object>> result) {
        // Default supplement step; CardExtCommon.batchQueryDataList receives the query VO and the
        // live result list.
        new CardExtCommon().batchQueryDataList(new CardBindDataDTO(queryDbVo, result));
    }

    /**
     * <p>
     * 预览处理数据
     * </p>
     *
     * @param serviceHelper serviceHelper
     * @return DynamicObject
     * @see HRBaseServiceHelper
     */
    private DynamicObject getPreViewData(HRBaseServiceHelper serviceHelper) {
        // The preview row is built from the first group's fields only; without config it is an
        // empty object. Duplicate field numbers in that group make Collectors.toMap throw
        // IllegalStateException.
        Map<String, Object> tabMap = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
        if (tabMap != null) {
            List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabMap);
            if (!CollectionUtils.isEmpty(groups)) {
                //取第一个分组的字段
                List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(groups.get(0));
                if (!CollectionUtils.isEmpty(fields)) {
                    Map<String, Map<String, Object>> map =
                            fields.stream().collect(Collectors.toMap(fieldMap -> (String) fieldMap.get("number"), fieldMap -> fieldMap));
                    return createVirtualData(serviceHelper, map);
                }
            }
        }
        return serviceHelper.generateEmptyDynamicObject();
    }

    /**
     * 建立虚拟数据
     *
     * @param serviceHelper serviceHelper
     * @param fieldMap      fieldMap
     * @return DynamicObject
     */
    private DynamicObject createVirtualData(HRBaseServiceHelper serviceHelper, Map<String, Map<String, Object>> fieldMap) {
        // Fills every property when no field map is given, otherwise only properties named in it,
        // passing their config to fillField.
        DynamicObject virtualData = serviceHelper.generateEmptyDynamicObject();
        DataEntityPropertyCollection collection = virtualData.getDynamicObjectType().getProperties();
        Map<String, Object> fieldInfo = null;
        for (IDataEntityProperty dataEntityProperty : collection) {
            // Only the configured fields are filled (all of them without a configuration)
            if (CollectionUtils.isEmpty(fieldMap) || (fieldInfo = fieldMap.get(dataEntityProperty.getName())) != null) {
                //填充字段
                fillField(virtualData, dataEntityProperty, fieldInfo);
            }
        }
        return virtualData;
    }

    /**
     * 根据数据库字段类型填充
     *
     * @param virtualData         virtualData
     * @param dataEntityProperty  dataEntityProperty
     * @param fieldInfo           fieldInfo
     */
    private void fillField(DynamicObject virtualData, IDataEntityProperty dataEntityProperty, Map<String, Object> fieldInfo) {
        // Fills a property with sample data by type: base data, dates, combos and text. Properties
        // of other types keep their defaults.
        String propName = dataEntityProperty.getName();
        //基础资料
        if (dataEntityProperty instanceof BasedataProp) {
            BasedataProp basedataProp = (BasedataProp) dataEntityProperty;
            String entityName = basedataProp.getBaseEntityId();
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
            // Base data from "hrpi" entities is built recursively with all of its fields filled.
            if (entityName.contains("hrpi")) {
                virtualData.set(propName, createVirtualData(helper, null));
            } else if (fieldInfo != null && HRStringUtils.isNotEmpty((String) fieldInfo.get("displayname"))) {
                //填充基础资料
                DynamicObject baseData = helper.generateEmptyDynamicObject();
                //构建基础id
                baseData.set("id", 1111L);
                //设置基础名称/编码
                if (PropertyHelper.existProperty(entityName, "number")) {
                    // A configured display name produces a sample object with fixed id and number
                    // and the display name as its name.
                    baseData.set("number", "1010_S");
                }
                if (PropertyHelper.existProperty(entityName, "name")) {
                    baseData.set("name", fieldInfo.get("displayname"));
                }
                virtualData.set(propName, baseData);
            } else {
                QFilter filter = new QFilter("id", ">", 0L);
                if (PropertyHelper.existProperty(entityName, "enable")) {
                    filter.and("enable", "=", "1");
                }
                // Otherwise the first row by id with id > 0 is used, restricted to enabled rows
                // when the entity has "enable".
                DynamicObject[] rows = helper.query("id,number,name", new QFilter[]{filter}, "id", 1);
                if (rows != null && rows.length > 0) {
                    virtualData.set(propName, rows[0]);
                }
            }
        } else if (dataEntityProperty instanceof DateProp || dataEntityProperty instanceof DateTimeProp) {
            //填充时间
            if (dataEntityProperty.getName().contains("end")) {
                // Properties whose name contains "end" get the system max date, which the cards
                // show as "now" or "-"; other dates get the current time.
                virtualData.set(propName, new Timestamp(HRDateTimeUtils.getSysMaxDate().getTime()));
            } else {
                virtualData.set(propName, new Timestamp(System.currentTimeMillis()));
            }
        } else if (dataEntityProperty instanceof ComboProp) {
            // 填充第一项
            virtualData.set(propName, "1");
        } else if (dataEntityProperty instanceof TextProp) {
            String entityId = virtualData.getDynamicObjectType().getName();
            //填充文本特殊处理
            if ("schoolrecord".equals(propName) && "hrpi_pereduexp".equals(entityId)) {
                // These two are left unset, because queryAndAssDataFromDb can copy their values
                // over "graduateschool" and "languagecert".
                return;
            }
            if ("otherlanguagecert".equals(propName) && "hrpi_languageskills".equals(entityId)) {
                return;
            }
            if (fieldInfo != null && HRStringUtils.isNotEmpty((String) fieldInfo.get("displayname"))) {
                // Text shows the configured display name, or else the property's own display name.
                virtualData.set(propName, fieldInfo.get("displayname"));
            } else {
                LocaleString localeString = dataEntityProperty.getDisplayName();
                if (localeString != null) {
                    virtualData.set(propName, localeString.getLocaleValue());
                }
            }

        }
    }

    public CardViewVo getCardViewVo() {
        return this.cardViewVo;
    }

    public void setCardViewVo(CardViewVo cardViewVo) {
        this.cardViewVo = cardViewVo;
    }

    public AbstractCardDrawEdit() {
    }

    public AbstractCardDrawEdit(CardViewVo cardViewVo) {
        this.cardViewVo = cardViewVo;
    }

    public Map<String, Object> getTimeMap() {
        return timeMap;
    }

    public void setTimeMap(Map<String, Object> timeMap) {
        this.timeMap = timeMap;
    }

    public List<Map<String, Object>> getDataList() {
        return this.dataList;
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        // An existing list is appended to, so repeated queries add rows; only a null list is
        // replaced by the given one.
        if (this.dataList == null) {
            this.dataList = dataList;
        } else {
            this.dataList.addAll(dataList);
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        // Only OK or Yes runs the delete, and every path ends by releasing the lock taken in
        // handleClickEvent.
        super.confirmCallBack(messageBoxClosedEvent);
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        // 确认后执行删除，最后释放互斥锁
        if (MessageBoxResult.Yes.equals(result) || MessageBoxResult.OK.equals(result)) {
            String key = messageBoxClosedEvent.getCallBackId();
            if (key.contains("shamdel_")) {
                // 删除操作需要重新对操作权限进行控制
                if (!CommonUtil.hasPerm(this.getView().getEntityId(), ITEM_DELETE, "hspm", this.getView())) {
                    MutexHelper.release(this.getView());
                    this.getView().showErrorNotification(ResManager.loadKDString("您没有该操作的权限，请联系管理员重新授权。",
                            "AbstractCardDrawEdit_18", "sdk-hr", new Object[0]));
                    return;
                }
            }
            // The callback id is the clicked label key, built as formId + "_" + button + pk. For
            // "hspm_empsuprel_dv_shamdel_123" the last segment gives pk "123" and the second
            // segment gives entity "hrpi_empsuprel". When that entity has no person-model
            // classification, the page's mapping entity is used instead.
            if (key.contains("_") && HRStringUtils.isNotEmpty(key)) {
                // 删除操作
                String[] split = key.split("_");
                String pkStr = split[split.length - 1];
                String curEntity = "hrpi_" + split[1];
                // 无法识别实体时取页面映射实体
                PersonModelClassificationEnum classification = PersonModelUtil.getClassification(curEntity);
                if (classification == null) {
                    Map<String, Object> pageCustomParam =
                            AttacheHandlerService.getInstance().getPageCustomParam(this.getView().getFormShowParameter(), this.getView().getEntityId());
                    curEntity = (String) pageCustomParam.get("mappingFormid");
                    classification = PersonModelUtil.getClassification(curEntity);
                }
                // 查询待删除数据的人员信息
                DynamicObject[] rowsToDelete = null;
                // Person and source info for PERATTACHED rows and job relations is read before the
                // delete, since the record can no longer be queried afterwards.
                if (PersonModelClassificationEnum.PERATTACHED == classification || "hrpi_empjobrel".equals(curEntity)) {
                    HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(curEntity);
                    rowsToDelete =
                            serviceHelper.queryOriginalArray("person.id,boid,sourcevid", new QFilter[]{new QFilter("id", "=", Long.parseLong(pkStr))});
                }
                // 校验需要同步变更的人员
                Long personId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("person"));
                Map<Long, Long> pkPersonIdMap = new HashMap<>(16);
                pkPersonIdMap.put(Long.parseLong(pkStr), personId);
                // Persons needing a sync are also worked out before the delete, using the "person"
                // page parameter for this pk.
                List<Long> personIds = AttacheHandlerService.getInstance().validateSyncFieldsDelChange(curEntity, pkPersonIdMap);
                // 如果需要在子类中自定义删除方法
                boolean customDel = customDelEntity(Long.parseLong(pkStr), curEntity);
                boolean newCustomDel = customNewDelEntity(messageBoxClosedEvent);
                // If either subclass hook handles the delete, the base skips invokeDel, shows no
                // message and only releases the lock.
                if (customDel || newCustomDel) {
                    MutexHelper.release(this.getView());
                    return;
                }

                Map<String, Object> resultMap =
                        AttacheHandlerService.getInstance().invokeDel(Collections.singletonList(Long.parseLong(pkStr)), curEntity, Boolean.TRUE);
                if (AttacheHandlerService.isSuccess(resultMap)) {
                    // 教育经历卡片删除，证书变更数据通过教育经历的ID，关联删除证书变更数据
                    if ("hrpi_pereduexp".equals(curEntity)) {
                        List<Long> eduCertIds = BusinessUtils.getEduCertIdByEduId(Long.parseLong(pkStr));
                        if (!CollectionUtils.isEmpty(eduCertIds)) {
                            AttacheHandlerService.getInstance().invokeDel(eduCertIds, "hrpi_pereduexpcert", Boolean.TRUE);
                        }
                    }
                    // 同步人员变更信息
                    if (personIds != null && personIds.size() > 0) {
                        AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(personIds);
                    }
                    // 记录删除操作
                    if (rowsToDelete != null && rowsToDelete.length > 0) {
                        String realFormId = AttacheHandlerService.getInstance().getRealFormId(this.getView(), "pagenumber", false);
                        AttacheHandlerService.getInstance().sendHpfsChgDeleteRecord(rowsToDelete, curEntity, realFormId);
                    }
                    this.getView().showSuccessNotification(ResManager.loadKDString("删除成功",
                            "AbstractCardDrawEdit_5", "sdk-hr", new Object[0]));
                    // The view is refreshed before attachments are removed. Failures while
                    // removing attachments are logged in delAttachment and do not stop the
                    // refresh.
                    this.getView().updateView();
                    // 如果涉及到特殊附件也需要删除
                    delAttachment(pkStr);
                } else {
                    // Any failed invokeDel result shows one generic failure message, and no
                    // follow-up steps run.
                    this.getView().showErrorNotification(ResManager.loadKDString("删除失败",
                            "AbstractCardDrawEdit_17", "sdk-hr", new Object[0]));
                }
            }
        }
        MutexHelper.release(this.getView());
    }

    /**
     * <p>
     * 通知子类是否自定义删除
     * </p>
     *
     * @param pkId       数据主键
     * @param entityName 元数据对象名称
     * @return true 则需要子类中实现删除方法，父类将不会再实现删除方法
     */
    protected boolean customDelEntity(Long pkId, String entityName) {
        // Returning true tells the base to skip its own delete for this pk and entity.
        return false;
    }

    /**
     * <p>
     * 子类自定义删除
     * </p>
     *
     * @param messageBoxClosedEvent message Box Closed Event
     * @return true 子类实现删除逻辑，父类不执行
     */
    protected boolean customNewDelEntity(MessageBoxClosedEvent messageBoxClosedEvent) {
        // Same as customDelEntity, but receives the whole close event.
        return false;
    }

    /**
     * <p>
     * 删除关键字 - 清除附件
     * </p>
     *
     * @param pkStr 数据主键
     */
    private void delAttachment(String pkStr) {
        // Removes attachments of the deleted row only when "delattach" is configured;
        // "delattachform" gives the form they belong to.
        String attKey = (String) getDefineSpecial("delattach");
        String delAttForm = (String) getDefineSpecial("delattachform");
        if (HRStringUtils.isNotEmpty(attKey)) {
            try {
                List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(delAttForm, pkStr, attKey);
                if (attachments == null || attachments.size() == 0) {
                    return;
                }
                // Attachments are removed by unique uid, so duplicate entries are removed once.
                Set<String> uidSet = attachments.stream().map(attachment -> (String) attachment.get("uid")).collect(Collectors.toSet());
                uidSet.forEach(uid -> AttacheHandlerService.getInstance().invokeRemoveAttachment(delAttForm, pkStr, uid));
            } catch (Exception ex) {
                logger.error("delAttachFailPkIdIs", pkStr);
                logger.error("delAttachFail", ex);
            }

        }
    }

    /**
     * <p>
     * 处理修订操作，打开修订页面
     * </p>
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Handles only "do_revise"; all other operations pass through unchanged.
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        switch (operateKey) {
            case "do_revise":
                try {
                    //创建表单参数
                    FormShowParameter showParameter = new FormShowParameter();
                    // Opens the revise form as a modal, with a caption built from the page's
                    // "name" parameter and the group name in the page config.
                    showParameter.getOpenStyle().setShowType(ShowType.Modal);
                    //设置表单元数据
                    showParameter.setFormId("hspm_personrevise");
                    //获取部分信息，如组名称、名称
                    Map<String, Object> paramMap = AttacheHandlerService.getInstance().getPageCustomParam(this.getView().getFormShowParameter(), this.getView().getEntityId());
                    //获取组名称
                    String groupName = (String) paramMap.get("groupname");
                    //名称
                    Object name = this.getView().getFormShowParameter().getCustomParams().get("name");
                    //设置表单主题
                    String caption = String.format(ResManager.loadKDString("%1$s的%2$s修订", "AbstractCardDrawEdit_19", "sdk-hr", new Object[0]), name, groupName);
                    showParameter.setCaption(caption);
                    //将数据放入参数中，通过参数传递到修订编辑页面
                    //组名称
                    showParameter.setCustomParam("groupname", groupName);
                    //名称
                    showParameter.setCustomParam("name", name);
                    //修订数据来源页面
                    showParameter.setCustomParam("entityname", this.getEntityName());
                    //员工ID
                    Long employeeId = (Long) this.getView().getFormShowParameter().getCustomParams().get("employee");
                    // The ids are cast from page parameters; a value that is not a Long throws,
                    // and that is caught below and shown as a data error.
                    showParameter.setCustomParam("employeeid", employeeId);
                    //当前档案ID
                    Long erFileId = (Long) this.getView().getFormShowParameter().getCustomParams().get("erfileid");
                    showParameter.setCustomParam("ermanfileid", erFileId);
                    //人员ID
                    Long personId = (Long) this.getView().getFormShowParameter().getCustomParams().get("person");
                    showParameter.setCustomParam("personid", personId);
                    //员工信息id
                    Long depEmpId = (Long) this.getView().getFormShowParameter().getCustomParams().get("depemp");
                    showParameter.setCustomParam("depempid", depEmpId);
                    Long cmpEmpId = (Long) this.getView().getFormShowParameter().getCustomParams().get("cmpemp");
                    showParameter.setCustomParam("cmpempid", cmpEmpId);
                    //后续修订提交数据后调用修订的页面
                    showParameter.setCustomParam("reviseentityname", this.getOpenPageName());
                    //生成修订记录ID
                    long reviseRecordId = ORM.create().genLongId("hrpi_reviserecord");
                    showParameter.setCustomParam("reviserecordid", reviseRecordId);
                    //显示弹窗
                    this.getView().showForm(showParameter);
                } catch (Exception ex) {
                    logger.error("AbstractCardDrawEdit.beforeDoOperation.revise.error", ex);
                    this.getView().showErrorNotification(ResManager.loadKDString("数据错误，请联系管理员处理。", "AbstractCardDrawEdit_1", "hr-hspm-formplugin", new Object[0]));
                }
                break;
            default:
                break;
        }
    }

    /**
     * <p>
     * 获取打开页面的名称,默认为空,由子类重写
     * </p>
     *
     * @return 页面名称
     */
    protected String getOpenPageName() {
        // Default "", passed as "reviseentityname".
        return "";
    }

    /**
     * 获取元数据名称,默认为空,由子类重写
     *
     * @return 元数据名称
     */
    protected String getEntityName() {
        // Default "", passed as "entityname".
        return "";
    }
}
