/*
 * Draws a person-file form at runtime from the JSON held in the "params" custom parameter, which
 * lists groups of fields, and saves the user's edits back through AttacheHandlerService.
 * registerListener, getEntityType and onGetControl turn the field list into F7 listeners, dynamic
 * properties on a cloned entity type, and controls. beforeBindData then builds the "container"
 * flex panel and pushes it to the view. Loading (setValueFromDb, assembleValue) and saving
 * (commonSaveClickEvent, updateAttachData, addAttachData, acrossEntitySaveOrUpdate) are protected
 * or public entry points, not event handlers. State is shared through diffMap and page-cache keys
 * such as "fieldlist", "isNotAllowedExe", "removeUid", "isAttachChanged" and the per-entity
 * "oldDbData" entries.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.FmtInfoUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.BindingContext;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRPerserlenHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.model.DimValueResult;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.hr.hpfs.business.file.MultiViewTempService;
import kd.sdk.hr.hspm.business.helper.CachedLoadReferenceObjectManagerHelper;
import kd.sdk.hr.hspm.business.helper.FieldPermHelper;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.business.service.ErManFileQfilter;
import kd.sdk.hr.hspm.common.constants.AttachConstants;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;
import kd.sdk.hr.hspm.common.constants.ScheduleDrawConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.ext.file.DialogBindDataDTO;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.ApCreateUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.DynamicPanelUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.FieldContainerViewService;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.TemplateEditUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;

/**
 * Base plugin whose protected hooks (getFlexFields, getEntityFields, customDraw,
 * changeShowFormData, adjustTabList, getBaseEntityName, getReviseEntityName and the operateBefore*
 * methods) let subclasses narrow which fields are drawn, add entry grids and adjust data before
 * saving. It listens for F7 selection and attachment upload and removal events. Most behaviour
 * branches on custom parameters of the FormShowParameter: params, pkid, person, employee,
 * erfileid, cus_status, preview and businessstatus.
 */
@SdkPlugin(name = "人员档案表单父类")
public class AbstractFormDrawEdit extends HRDataBaseEdit implements AfterF7SelectListener,
		DynConfigConstants, ScheduleDrawConstants, UploadListener, BeforeF7SelectListener {
	private static final Log logger = LogFactory.getLog(AbstractFormDrawEdit.class);

	/**
	 * Renders each field group into an ad-hoc container panel in getGroupAp. It is created once
	 * per plugin instance and reused for every group.
	 */
	private final FieldContainerViewService fieldContainerViewService = new FieldContainerViewService();

	/**
	 * Class simple names, as returned by DrawFormFieldDto.getClassSimpleName, whose controls
	 * registerListener casts to BasedataEdit and wires for beforeF7Select. The match is exact, so
	 * any other base-data-like class name is not wired.
	 */
	private static final Set<String> BASE_REG = Collections.unmodifiableSet(Sets.newHashSet(
			"OrgProp",
			"MainOrgProp",
			"BasedataProp"
	));

	/**
	 * Per-instance map that is read under keys such as isdia, formid, across_entity, specialcard,
	 * CACHE_IGN_FEILD and CACHE_IGN_SET. This class's own methods only ever put isdia and formid,
	 * through diffDialogOrForm. The same map object is handed to CardExtCommon and
	 * FieldContainerViewService, so the other keys are null unless something outside these methods
	 * fills them.
	 */
	protected Map<String, Object> diffMap = new HashMap<>();

	/**
	 * 设计附件字段key
	 */
	protected static String ATTACHMENT_KEY = "AttachmentKey";

	/**
	 * 保存按钮唯一标识
	 */
	protected static String BTNSAVE = "btnsave";

	/**
	 * afterBindData
	 *
	 * @param e EventObject
	 */
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		// Runs after the superclass has bound data, so the visibility decided here is the last
		// word on btnrevise for this bind.
		Boolean reviseButtonVisibleFlag = BusinessUtils.getReviseButtonVisible(this.getView());
		this.getView().setVisible(reviseButtonVisibleFlag, "btnrevise");
	}

	/**
	 * beforeClick
	 *
	 * @param evt BeforeClickEvent
	 */
	@Override
	public void beforeClick(BeforeClickEvent evt) {
		super.beforeClick(evt);
		Control source = (Control) evt.getSource();
		String key = source.getKey();
		// Refreshes diffMap before isdia is read. permType is "0" in dialog mode and "2"
		// otherwise, and every CommonUtil.permShowClickError call below receives it.
		this.diffDialogOrForm();
		String permType = "0";
		if (!(Boolean) this.diffMap.get("isdia")) {
			permType = "2";
		}
		if ("btnsave".equals(key)) {
			//如果字段权限规则保存时，不允许保存
			if (FieldPermHelper.isFieldRuleChange(this.getView())) {
				evt.setCancel(true);
				FieldPermHelper.showMessage(this.getView());
				return;
			}
			boolean hasPerm = true;
			FormShowParameter formShowParameter = this.getView().getFormShowParameter();
			OperationStatus status = formShowParameter.getStatus();
			String customStatus = this.getView().getFormShowParameter().getCustomParam("cus_status");
			// The permission item depends on the opening status. In EDIT, the hspm_empsuprel_dg
			// page opened with cus_status "cus_expire" checks its own item and every other page
			// checks ITEM_MODIFY. In ADDNEW, a separate item is checked first and, outside dialog
			// mode, the ITEM_MODIFY result then replaces it. Any other status leaves hasPerm true.
			if (status.equals(OperationStatus.EDIT)) {
				if ("hspm_empsuprel_dg".equals(this.getView().getEntityId()) && "cus_expire".equals(customStatus)) {
					hasPerm = CommonUtil.permShowClickError(this.getView(), "0=KX5+RE6N4X", evt, permType);
				} else {
					hasPerm = CommonUtil.permShowClickError(this.getView(), AttachConstants.ITEM_MODIFY, evt, permType);
				}
			} else if (status.equals(OperationStatus.ADDNEW)) {
				hasPerm = CommonUtil.permShowClickError(this.getView(), "47156aff000000ac", evt, permType);
				if (!(Boolean) this.diffMap.get("isdia")) {
					hasPerm = CommonUtil.permShowClickError(this.getView(), AttachConstants.ITEM_MODIFY, evt, permType);
				}
			}
			// The outcome is recorded as "0" or "1" under hasPerm in the page cache. This method
			// does not cancel the event itself on a failed check; the event object was already
			// passed to permShowClickError.
			if (!hasPerm) {
				this.getView().getPageCache().put("hasPerm", "0");
				logger.info("youDonNotHaveTheAccess");
				return;
			}
			this.getView().getPageCache().put("hasPerm", "1");
			// Before validation, max-date fields that handleMaxDate blanked are restored if their
			// cached flag is "0", so the saved data carries the original date. If validation fails
			// they are blanked again with "0".
			this.setOrClearMaxDate("1");
			String param = formShowParameter.getCustomParam("params");
			Set<String> commonSet = new HashSet<>(16);

			// The set of fields excluded from checkIllegalInput is the union of the JSON set
			// cached under CACHE_IGN_SET and any Set stored in diffMap under CACHE_IGN_FEILD.
			// Either source may be absent.
			String cacheStr = this.getView().getPageCache().get(AttachConstants.CACHE_IGN_SET);
			if (HRStringUtils.isNotEmpty(cacheStr)) {
				commonSet = SerializationUtils.fromJsonString(cacheStr, Set.class);
			}
			Object ignoreFieldObj = this.diffMap.get(AttachConstants.CACHE_IGN_FEILD);
			if (Objects.nonNull(ignoreFieldObj) && ignoreFieldObj instanceof Set) {
				Set<String> ignoreFields = (Set<String>) ignoreFieldObj;
				commonSet.addAll(ignoreFields);
			}
			String acrossEntity = (String) this.diffMap.get("across_entity");
			List<DrawFormFieldDto> drawFormFields = this.getAllFieldList(param);
			String error = AttacheHandlerService.getInstance().checkIllegalInput(
					this.getView(), this.getModel(), drawFormFields, commonSet, acrossEntity);
			// A validation error cancels the click and shows the message, but execution continues.
			// The data-permission check below can still run and cancel as well.
			if (HRStringUtils.isNotEmpty(error)) {
				this.setOrClearMaxDate("0");
				evt.setCancel(true);
				this.getView().showErrorNotification(error);
			}
			// Only same-entity edits check that the loaded record ids, cached by setValueFromDb
			// under FORM_ID_SET, are still allowed. Cross-entity forms skip this check.
			if (HRStringUtils.isEmpty(acrossEntity) && OperationStatus.EDIT.equals(status)) {
				boolean noDataPerm = AttacheHandlerService.getInstance().checkPkId(this.getView(), 0L, AttachConstants.FORM_ID_SET);
				if (noDataPerm) {
					evt.setCancel(true);
				}
			}
		} else if ("edit".equals(key)) {
			// Clicking edit without modify permission forces the view back to VIEW status instead
			// of cancelling the click.
			boolean perm = CommonUtil.permShowClickError(this.getView(), AttachConstants.ITEM_MODIFY, evt, permType);
			if (!perm) {
				this.getView().setStatus(OperationStatus.VIEW);
			}
		}
	}

	/**
	 * Restores or clears the date fields that handleMaxDate blanked. "fieldlist" holds their
	 * names, and each name's page-cache entry has the form canEdit_date. With type "1", an entry
	 * "0_<date>" writes <date> back into the field and an entry starting "1_" leaves it blank.
	 * With type "0", every listed field is set to null. Any other type changes nothing, but the
	 * model is still put through beginInit and endInit.
	 */
	protected void setOrClearMaxDate(String type) {
		IPageCache pageCache = this.getView().getPageCache();
		String dateStr = pageCache.get("fieldlist");
		if (HRStringUtils.isEmpty(dateStr)) {
			return;
		}
		List<String> fieldList = (List<String>) SerializationUtils.fromJsonString(dateStr, List.class);
		if (fieldList == null || fieldList.size() == 0) {
			return;
		}
		this.getModel().beginInit();
		for (String maxDateField : fieldList) {
			if ("1".equals(type)) {
				String dateComposeStr = pageCache.get(maxDateField);
				if (HRStringUtils.isEmpty(dateComposeStr)) {
					continue;
				}
				// The stored value is split on "_". Index 0 is the flag and index 1 is the
				// formatted date written by handleMaxDate.
				String[] dateComposeSplit = dateComposeStr.split("_");
				String canEdit = dateComposeSplit[0];
				String oldMaxDate = dateComposeSplit[1];
				if ("0".equals(canEdit)) {
					this.getModel().setValue(maxDateField, oldMaxDate);
				}
			} else if ("0".equals(type)) {
				this.getModel().setValue(maxDateField, null);
			}
		}
		this.getModel().endInit();
	}

	/**
	 * click
	 *
	 * @param evt EventObject
	 */
	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control source = (Control) evt.getSource();
		String key = source.getKey();
		// Clicking save, or its label, sets isNotAllowedExe so that beforeClosed no longer asks
		// about unsaved changes. This happens whether or not the save later succeeds.
		if (key.equals("btnsave") || key.equals("btnsave_label")) {
			this.getView().getPageCache().put("isNotAllowedExe", "1");
		} else if ("edit".equals(key) || "edit_label".equals(key)) {
			// On a main form, entering edit mode narrows the cancel and save buttons by sending a
			// "w" metadata value of "28" to both controls.
			boolean main = AttacheHandlerService.getInstance().judgeIsMain(
					this.getView().getFormShowParameter());
			if (main) {
				Map<String, Object> widthMeta = new HashMap<>(16);
				widthMeta.put("w", "28");
				this.getView().updateControlMetadata("btncancel", widthMeta);
				this.getView().updateControlMetadata("btnsave", widthMeta);
			}
		}

	}

	/**
	 * beforeClosed
	 *
	 * @param event BeforeClosedEvent
	 */
	public void beforeClosed(BeforeClosedEvent event) {
		// Closing with model changes and no isNotAllowedExe flag is cancelled and the
		// discard-changes confirmation is shown. Otherwise the mutex held on the parent view is
		// released. The flag is set by a save click or by answering Yes in confirmCallBack.
		String notAllowedExeFlag = this.getPageCache().get("isNotAllowedExe");
		if (this.getModel().getDataChanged() && HRStringUtils.isEmpty(notAllowedExeFlag)) {
			event.setCancel(true);
			this.clickCancelChanged("");
		} else {
			MutexHelper.release(this.getView().getParentView());
		}
	}

	@Override
	public void registerListener(EventObject eventObject) {
		// Uses the same "params" field list that drawing uses, so a listener is only attached to
		// controls that actually exist on the page.
		super.registerListener(eventObject);
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		List<DrawFormFieldDto> allFieldList = this.getAllFieldList(formShowParameter.getCustomParam("params"));
		Map<String, String> fieldEntity = new HashMap<>(16);
		for (DrawFormFieldDto drawFormFieldDto : allFieldList) {
			String field = drawFormFieldDto.getField();
			// certtype is excluded even when its class name is in BASE_REG. Every other match must
			// resolve to a BasedataEdit control, because the result is cast without a check.
			if (!HRStringUtils.equals(field, "certtype")
					&& BASE_REG.contains(drawFormFieldDto.getClassSimpleName())) {
				BasedataEdit supEdit = (BasedataEdit) this.getControl(field);
				supEdit.addBeforeF7SelectListener(this);
				fieldEntity.put(field, drawFormFieldDto.getOrigPageId());
			}
		}
		if (fieldEntity.size() > 0) {
			// Stores a field-to-origin-page map as JSON under fieldCacheEntity. beforeF7Select
			// only tests that this entry is non-empty and never reads the map itself.
			this.getView().getPageCache().put("fieldCacheEntity", SerializationUtils.toJsonString(fieldEntity));
		}
	}

	protected void clickCancelChanged(String actionId) {
		// Any non-empty actionId, whatever its value, is turned into the callback id
		// "cancel_main". An empty or null actionId becomes "cancel". confirmCallBack tells the two
		// apart only by these ids.
		if (HRStringUtils.isEmpty(actionId)) {
			actionId = "cancel";
		} else {
			actionId = "cancel_main";
		}
		HashMap<Integer, String> btnNameMaps = new HashMap<>(16);
		// Relabels the two buttons of the OK/Cancel box. Cancel is captioned as returning to
		// editing and Yes as leaving without saving, so a Yes result means the changes are
		// discarded.
		btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
				ResManager.loadKDString("返回编辑", "AbstractFormDrawEdit_6", "sdk-hr", new Object[0]));
		btnNameMaps.put(MessageBoxResult.Yes.getValue(),
				ResManager.loadKDString("直接退出", "AbstractFormDrawEdit_7", "sdk-hr", new Object[0]));
		String msg = String.format(ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？%s"
				+ "若直接退出，将丢失这些更改。", "AbstractFormDrawEdit_9",
				"sdk-hr", new Object[0]), System.lineSeparator());
		String changeDesc = this.getModel().getChangeDesc();
		//弹框信息，默认是okCancel,ConfirmTypes不能为null
		this.getView().showConfirm(msg, changeDesc, MessageBoxOptions.OKCancel,
				ConfirmTypes.Save, new ConfirmCallBackListener(actionId, this), btnNameMaps);
	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
		// For "cancel" with Yes, the no-prompt flag is set first so that the close or refresh that
		// follows does not ask again. Outside dialog mode the page drops to VIEW and refreshes; in
		// dialog mode it closes. Any other answer leaves the page as it is.
		if (HRStringUtils.equals(messageBoxClosedEvent.getCallBackId(), "cancel")) {
			if (HRStringUtils.equals("Yes", messageBoxClosedEvent.getResultValue())) {
				this.getView().getPageCache().put("isNotAllowedExe", "1");
				this.diffDialogOrForm();
				if (!(Boolean) this.diffMap.get("isdia")) {
					this.getView().setStatus(OperationStatus.VIEW);
					this.getView().invokeOperation("refresh");
				} else {
					this.getView().close();
				}
			}
		} else if (HRStringUtils.equals(messageBoxClosedEvent.getCallBackId(), "cancel_main")
				&& HRStringUtils.equals("Yes", messageBoxClosedEvent.getResultValue())) {
			this.getView().getPageCache().put("isNotAllowedExe", "1");
			this.getView().setStatus(OperationStatus.VIEW);
			this.getView().invokeOperation("refresh");
		}
	}

	/**
	 * beforeBindData
	 *
	 * @param eventObject EventObject
	 */
	@Override
	public void beforeBindData(EventObject eventObject) {
		super.beforeBindData(eventObject);
		// diffMap is refreshed first because drawFlex, CardExtCommon and the businessstatus check
		// below all read it.
		this.diffDialogOrForm();
		if (this.getModel().getDataEntityType().getProperties().containsKey("namefield")) {
			this.getView().setVisible(Boolean.FALSE, new String[]{"namefield"});
		}
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		String preView = formShowParameter.getCustomParam("preview");
		if (HRStringUtils.isNotEmpty(preView)) {
			this.getView().setVisible(Boolean.FALSE, new String[]{"option_label"});
		}

		String tabInfo = formShowParameter.getCustomParam("params");
		// For cross-entity forms, the raw params map is replaced by the one built by
		// buildUniqueParam before any adjustment or drawing takes place.
		Map<String, Object> tabList = SerializationUtils.fromJsonString(tabInfo, Map.class);
		if (HRStringUtils.isNotEmpty((String) this.diffMap.get("across_entity"))) {
			tabList = AttacheHandlerService.getInstance().buildUniqueParam(formShowParameter, "across_entity");
		}
		// Field-rule adjustment and the business-status check run on tabList before drawing, so
		// that hidden or locked fields are already reflected in the panels built next.
		this.adjustTabList(tabList);
		this.notEditableIfInvalid(tabList, formShowParameter);

		new CardExtCommon().setDrawData(new DialogBindDataDTO(this.getView(), this.diffMap, this.getView().getEntityId()));
		// Drawing order matters. drawFlex builds the container and its groups, drawEntity appends
		// entry grids, and customDraw lets a subclass add more. All of this must finish before
		// setApToView sends the container to the view.
		FlexPanelAp flexPanelAp = this.drawFlex(tabList, this.getView());
		this.drawEntity(flexPanelAp, eventObject);
		this.customDraw(flexPanelAp, eventObject);

		String showLose = (String) this.getDifferentInfo(AttachConstants.SHOW_FORM_LOSE);
		String businessStatus = formShowParameter.getCustomParam("businessstatus");
		// A businessstatus custom parameter of "-1" hides the side and middle panels and the edit,
		// save and cancel buttons. This does not happen when diffMap carries SHOW_FORM_LOSE.
		if (HRStringUtils.isEmpty(showLose) && HRStringUtils.equals(businessStatus, "-1")) {
			this.getView().setVisible(Boolean.FALSE, new String[]{"leftflexpanelap"});
			this.getView().setVisible(Boolean.FALSE, new String[]{"edit"});
			this.getView().setVisible(Boolean.FALSE, new String[]{"btnsave"});
			this.getView().setVisible(Boolean.FALSE, new String[]{"midflexpanel"});
			this.getView().setVisible(Boolean.FALSE, new String[]{"btncancel"});
		}
		MultiViewTempService.getInstance().setApToView(flexPanelAp, "container", this.getView());
		// Runs last, so the permission and configuration check can hide edit even if nothing
		// earlier did.
		this.setUpdateButtonVisible(this.getView());
	}

	/**
	 * adjustTabList
	 *
	 * @param tabList Map<String, Object>
	 */
	protected void adjustTabList(Map<String, Object> tabList) {
		// No result is taken from the helper, so an adjustment can only reach drawing through
		// changes to this same map object.
		FieldPermHelper.adjustConfigParamByFieldRules(tabList, this.getView());
	}

	/**
	 * Hides the edit and save buttons when the related record has business status 2.
	 *
	 * @param tabList       Map<String, Object>
	 * @param formShowParam FormShowParameter
	 */
	private void notEditableIfInvalid(Map<String, Object> tabList, FormShowParameter formShowParam) {
		// showcardchg bypasses the check entirely. Related pages outside the two attached
		// classifications are skipped.
		String canChg = formShowParam.getCustomParam(AttachConstants.SHOW_CARD_CHG);
		if (HRStringUtils.isNotEmpty(canChg)) {
			return;
		}
		Set<String> relatePages = ParamAnalysisUtil.getRelateOriginalPage(tabList);
		if (CollectionUtils.isEmpty(relatePages)) {
			return;
		}

		for (String pageNumber : relatePages) {
			PersonModelClassificationEnum classification = PersonModelUtil.getClassification(pageNumber);
			if (classification != PersonModelClassificationEnum.EMPATTACHED &&
					classification != PersonModelClassificationEnum.DEPEMPATTACHED) {
				continue;
			}
			// Multi-row templates are checked through the record named by pkid, and only if the
			// page entity has a businessstatus property. The method then returns after the first
			// attached page it reaches, whether or not that check ran, so later pages are not
			// examined.
			boolean single = InfoGroupHelper.isSingleRowTpl(pageNumber);
			HRBaseServiceHelper helper = new HRBaseServiceHelper(pageNumber);
			if (!single) {
				String pkId = this.getView().getFormShowParameter().getCustomParam("pkid");
				if (HRStringUtils.isNotEmpty(pkId)) {
					DynamicObject dynamicObject = helper.generateEmptyDynamicObject();
					if (dynamicObject.containsProperty("businessstatus")) {
						// A status of "2" hides edit and save. The comparison is against the
						// string "2", so a record without that value leaves both buttons visible.
						dynamicObject = helper.queryOne("businessstatus", Long.valueOf(pkId));
						if (!HRObjectUtils.isEmpty(dynamicObject)
								&& "2".equals(dynamicObject.get("businessstatus"))) {
							this.getView().setVisible(Boolean.FALSE, "edit", "btnsave");
						}
					}
				}
				return;
			}
			Map<String, Object> values = this.getView().getFormShowParameter().getCustomParams();
			QFilter qFilter = null;
			// Single-row templates are found through the person-model id that matches the page's
			// classification: depemp for dependent-employee pages, employee for employee pages. If
			// the needed id is missing, the page is skipped.
			Object depemp = values.get("depemp");
			Object employee = values.get("employee");
			if (PersonModelClassificationEnum.DEPEMPATTACHED == classification && Objects.nonNull(depemp)) {
				qFilter = new QFilter("depemp", "=", Long.valueOf(depemp.toString()));
			} else if (PersonModelClassificationEnum.EMPATTACHED == classification && Objects.nonNull(employee)) {
				qFilter = new QFilter("employee", "=", Long.valueOf(employee.toString()));
			}
			if (Objects.isNull(qFilter)) {
				continue;
			}
			// Restricts the lookup to the current version with datastatus "1", so only the live
			// row's businessstatus decides whether edit and save are hidden.
			QFilter versionFilter = new QFilter("iscurrentversion", "=", "1");
			QFilter statusFilter = new QFilter("datastatus", "=", "1");
			DynamicObject dynamicObject = helper.queryOne("businessstatus", new QFilter[]{qFilter, versionFilter, statusFilter});
			if (!HRObjectUtils.isEmpty(dynamicObject) && dynamicObject.containsProperty("businessstatus")
					&& "2".equals(dynamicObject.get("businessstatus"))) {
				this.getView().setVisible(Boolean.FALSE, "edit", "btnsave");
			}
		}
	}

	/**
	 * loadCustomControlMetas
	 *
	 * @param args LoadCustomControlMetasArgs
	 */
	@Override
	public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
		super.loadCustomControlMetas(args);
		// changeShowFormData is the subclass hook for changing control metadata. It runs after the
		// superclass has loaded the custom control metadata.
		this.changeShowFormData(args);
	}

	/**
	 * getEntityType
	 *
	 * @param eventArgs GetEntityTypeEventArgs
	 */
	public void getEntityType(GetEntityTypeEventArgs eventArgs) {
		// Supplies the entity type the model uses. The original type is cloned, the drawn fields
		// are registered as dynamic properties on the copy, and the copy is handed back through
		// setNewEntityType. A CloneNotSupportedException is rethrown as a KDException named after
		// the runtime class.
		MainEntityType oldMainType = eventArgs.getOriginalEntityType();
		MainEntityType newMainType;
		try {
			newMainType = (MainEntityType) oldMainType.clone();
		} catch (CloneNotSupportedException exp) {
			throw new KDException(exp,
					new ErrorCode(this.getClass().getSimpleName(), exp.getMessage()));
		}
		String param = this.getView().getFormShowParameter().getCustomParam("params");
		List<DrawFormFieldDto> drawFormFields = this.getAllFieldList(param);
		// When a subclass declares entry grids, only getFlexFields().get("entryentity") is
		// registered on the header. The full field list also contains the entry fields, which
		// belong on the entry types built below.
		if (this.getEntityFields().size() > 0) {
			drawFormFields = this.getFlexFields().get("entryentity");
		}
		DynamicPanelUtils.registDynamicProps(newMainType, drawFormFields);

		Map<String, List<DrawFormFieldDto>> entityFields = this.getEntityFields();
		// Builds one EntryType per key returned by getEntityFields. Only BasedataProp, DateProp
		// and TextProp class names are mapped, compared without regard to case; any other field
		// type in an entry is silently not registered.
		entityFields.forEach((key, value) -> {
			EntryType newType = new EntryType();
			newType.setName(key);

			for (DrawFormFieldDto drawFormField : value) {
				String fieldName = drawFormField.getField();
				String displayName = drawFormField.getName();
				String className = drawFormField.getClassSimpleName();
				if (BasedataProp.class.getSimpleName().equalsIgnoreCase(className)) {
					addBaseDataProp(newType, fieldName, displayName, drawFormField);
					continue;
				}
				if (DateProp.class.getSimpleName().equalsIgnoreCase(className)) {
					addFieldProp(newType, fieldName, new DateProp(), displayName);
					continue;
				}
				if (TextProp.class.getSimpleName().equalsIgnoreCase(className)) {
					addFieldProp(newType, fieldName, new TextProp(), displayName);
				}
			}

			EntryProp entryProp = new EntryProp(key, newType);
			entryProp.setName(key);
			entryProp.setDisplayName(new LocaleString(
					ResManager.loadKDString("名称", "AbstractFormDrawEdit_10", "hr-hspm-formplugin",
							new Object[0])));
			entryProp.setDbIgnore(false);
			entryProp.setDefaultRows(1);
			// Each entry row gets an entryid (Long) and a seq (Integer) property. The entry starts
			// with one default row, which drawEntity's EntryEntity also declares.
			DynamicSimpleProperty idPro = new DynamicSimpleProperty("entryid", Long.class, null);
			DynamicSimpleProperty seqPro = new DynamicSimpleProperty("seq", Integer.class, null);
			newType.registerSimpleProperty(idPro);
			newType.registerSimpleProperty(seqPro);
			newMainType.registerCollectionProperty(entryProp);

		});
		eventArgs.setNewEntityType(newMainType);
	}

	/**
	 * Registers a simple field with dbIgnore set, so the property exists on the page model but is
	 * excluded from the entity's own persistence. Values reach the database only through the
	 * copy-based save paths.
	 */
	private static void addFieldProp(DynamicObjectType mainType, String fieldName,
			FieldProp fieldProp, String displayName) {
		fieldProp.setName(fieldName);
		fieldProp.setDisplayName(new LocaleString(displayName));
		fieldProp.setDbIgnore(true);
		mainType.registerSimpleProperty(fieldProp);
	}

	private static void addBaseDataProp(EntryType mainType, String fieldName, String displayName,
			DrawFormFieldDto drawFormField) {
		// Fields without a base entity id are skipped. Otherwise the complex property references
		// the base entity's "id" property, and a companion LongProp named <field>_id is added.
		// afterF7Select and setBaseDataId look up that companion by the same name.
		if (HRStringUtils.isEmpty(drawFormField.getBaseEntityId())) {
			return;
		}
		MainEntityType dataEntityType = EntityMetadataCache
				.getDataEntityType(drawFormField.getBaseEntityId());
		BasedataProp basedataProp = new BasedataProp();
		basedataProp.setName(fieldName);
		basedataProp.setComplexType(dataEntityType);
		basedataProp.setBaseEntityId(drawFormField.getBaseEntityId());
		basedataProp.setRefIdProp(dataEntityType.getProperty("id"));
		basedataProp.setDisplayName(new LocaleString(displayName));
		basedataProp.setDbIgnore(true);
		basedataProp.setAlias("");
		mainType.registerComplexProperty(basedataProp);
		LongProp idProp = new LongProp(true);
		idProp.setName(fieldName + "_id");
		idProp.setDisplayName(new LocaleString(displayName + "_id"));
		idProp.setDbIgnore(true);
		mainType.registerSimpleProperty(idProp);
	}

	/**
	 * onGetControl
	 *
	 * @param controlArgs OnGetControlArgs
	 */
	@Override
	public void onGetControl(OnGetControlArgs controlArgs) {
		String param = this.getView().getFormShowParameter().getCustomParam("params");
		// A "newParams" page-cache entry, when present, replaces the show parameter's params. This
		// class never writes that key itself.
		if (this.getPageCache().get("newParams") != null) {
			param = this.getPageCache().get("newParams");
		}
		Map<String, Object> tab = (Map<String, Object>) SerializationUtils.fromJsonString(
				param, Map.class);
		List<DrawFormFieldDto> drawFormFields = this.getAllFieldList(SerializationUtils.toJsonString(tab));
		// For the field whose key matches the requested control, the DTO is placed in
		// TemplateEditUtils.DRAWFIELD_TL before addGetControl is called, so the control factory
		// can read the full field definition through that thread-local.
		drawFormFields.stream().filter(row -> HRStringUtils.equals(row.getField(), controlArgs.getKey()))
				.forEach(row -> {
					TemplateEditUtils.DRAWFIELD_TL.set(row);
					TemplateEditUtils.addGetControl(row.getClassSimpleName(), row.getField(), controlArgs, this);
				});

		String key = controlArgs.getKey();
		Map<String, List<DrawFormFieldDto>> entityFields = this.getEntityFields();
		// Entry keys are matched without regard to case. The matching key becomes an EntryGrid
		// bound to this view, using the key both as control key and as entry key.
		entityFields.forEach((entryKey, value) -> {
			if (entryKey.equalsIgnoreCase(key)) {
				EntryGrid entryGrid = new EntryGrid();
				entryGrid.setKey(key);
				entryGrid.setEntryKey(key);
				entryGrid.setView(this.getView());
				controlArgs.setControl(entryGrid);
			}
		});
	}

	/**
	 * drawFlex
	 *
	 * @param tabList Map<String, Object>
	 * @param view    IFormView
	 * @return FlexPanelAp
	 */
	protected FlexPanelAp drawFlex(Map<String, Object> tabList, IFormView view) {
		// Builds the root panel with key and id "container". That is the key setApToView targets
		// and the value getFlexContainerId returns, so the two must stay equal.
		List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
		FlexPanelAp flexPanelAp = new FlexPanelAp();
		flexPanelAp.setKey("container");
		flexPanelAp.setId("container");
		flexPanelAp.setName(new LocaleString("content"));
		flexPanelAp.setDirection("column");
		flexPanelAp.setJustifyContent("flex-start");
		flexPanelAp.setAlignItems("stretch");
		// The specialcard variant in diffMap changes the layout. "specialcard" centres the content
		// in a row. "newspecialcard" centres it in a column, but only when cus_status is
		// cus_addnew or cus_edit.
		if (HRStringUtils.isNotEmpty((String) this.getDifferentInfo("specialcard"))) {
			String spCard = (String) this.getDifferentInfo("specialcard");
			if ("specialcard".equals(spCard)) {
				flexPanelAp.setJustifyContent("center");
				flexPanelAp.setAlignContent("center");
				flexPanelAp.setAlignItems("center");
				flexPanelAp.setDirection("row");
			} else if ("newspecialcard".equals(spCard)) {
				String status = view.getFormShowParameter().getCustomParam("cus_status");
				if ("cus_addnew".equals(status) || "cus_edit".equals(status)) {
					flexPanelAp.setJustifyContent("center");
					flexPanelAp.setAlignItems("center");
					flexPanelAp.setDirection("column");
				}
			}
		}
		flexPanelAp.setGrow(0);
		flexPanelAp.setOverflow("visible");
		this.setFlexPanelApStyle(view, flexPanelAp);
		this.drawMainFlex(groups, flexPanelAp, tabList, view);
		return flexPanelAp;
	}

	/**
	 * setFlexPanelApStyle
	 *
	 * @param view        IFormView
	 * @param flexPanelAp FlexPanelAp
	 */
	protected void setFlexPanelApStyle(IFormView view, FlexPanelAp flexPanelAp) {
		// The page entity decides which of the FieldContainerViewService sets applies, giving
		// 50px, 40px, 20px or 16px on one padding side. An entity in none of the sets gets no
		// padding. The first matching set wins.
		if (FieldContainerViewService.BIG_880_FLEX.contains(view.getEntityId())) {
			AttacheHandlerService.getInstance().setPadding(flexPanelAp, null, null, "50px", null);
		} else if (FieldContainerViewService.MIDDLE_600_FLEX.contains(view.getEntityId())) {
			AttacheHandlerService.getInstance().setPadding(flexPanelAp, null, null, "40px", null);
		} else if (FieldContainerViewService.MIDDLE_600_SPEC_FLEX.contains(view.getEntityId())) {
			AttacheHandlerService.getInstance().setPadding(flexPanelAp, null, null, "20px", null);
		} else if (FieldContainerViewService.MIDDLE_554_FLEX.contains(view.getEntityId())) {
			AttacheHandlerService.getInstance().setPadding(flexPanelAp, null, null, "16px", null);
		}
	}

	/**
	 * drawMainFlex
	 *
	 * @param groups      List<Map<String, Object>>
	 * @param flexPanelAp FlexPanelAp
	 * @param tabList     Map<String, Object>
	 * @param view        IFormView
	 */
	protected void drawMainFlex(List<Map<String, Object>> groups, FlexPanelAp flexPanelAp,
			Map<String, Object> tabList, IFormView view) {
		// Main forms collect every group into one shared fieldsetPanelAp that is appended once at
		// the end. Other forms append each group panel directly. For a main form the panel
		// returned by getGroupAp is not appended here; fieldsetPanelAp, which is passed into
		// getGroupAp, is the only thing added.
		boolean main = AttacheHandlerService.getInstance().judgeIsMain(view.getFormShowParameter());
		FlexPanelAp fieldsetPanelAp = ApCreateUtils.createFieldPanelAp(view.getEntityId() + "_"
				+ "fieldtotalpanel");
		int fieldZeroSize = 0;
		for (int i = 0; i < groups.size(); i++) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) groups.get(i).get("fields");
			// Groups whose "fields" list is missing or empty are counted and skipped. They get
			// neither a title nor a panel.
			if (CollectionUtils.isEmpty(list)) {
				fieldZeroSize++;
				continue;
			}
			this.drawFormTitleFlex(i, groups, flexPanelAp, false);
			FlexPanelAp groupAp = this.getGroupAp(groups.get(i), i, tabList, view, fieldsetPanelAp);
			if (!main) {
				flexPanelAp.getItems().add(groupAp);
			}
		}
		//所有分组都没有字段时显示无数据提示
		if (!CollectionUtils.isEmpty(groups) && fieldZeroSize == groups.size()) {
			this.getView().setVisible(false, "edit", "btnsave");
			this.createNoData(flexPanelAp);
			return;
		}
		if (main) {
			AttacheHandlerService.getInstance().setMargin(flexPanelAp, null, null, "0px", null);
			flexPanelAp.getItems().add(fieldsetPanelAp);
		}
	}

	/**
	 * fields大小为0时的字段控件地段处理
	 *
	 * @param flexPanelAp FlexPanelAp
	 */
	private void createNoData(FlexPanelAp flexPanelAp) {
		// Appends a centred placeholder image followed by a 14pt grey centred label. Nothing else
		// is added to the container in this case.
		logger.info("AbstractFormDrawEdit#noFields");
		LabelAp textLbl = new LabelAp();
		textLbl.setKey("textlblapnofields");
		textLbl.setName(new LocaleString(
				ResManager.loadKDString("暂无数据", "AbstractCardDrawEdit_16", "sdk-hr", new Object[0])));
		textLbl.setFontSize(14);
		textLbl.setForeColor("#666");
		textLbl.setTextAlign("center");
		ImageAp imageAp = new ImageAp();
		imageAp.setKey("imageapfields");
		imageAp.setImageKey("images/pc/emotion/fxjd_no_data.png");
		imageAp.setAlignSelf("center");
		flexPanelAp.getItems().add(imageAp);
		flexPanelAp.getItems().add(textLbl);
	}

	/**
	 * drawFormTitleFlex
	 *
	 * @param index       int
	 * @param groups      List<Map<String, Object>>
	 * @param flexPanelAp FlexPanelAp
	 */
	protected void drawFormTitleFlex(int index, List<Map<String, Object>> groups,
			FlexPanelAp flexPanelAp, boolean isNeedTitle) {
		// The isNeedTitle argument is replaced by this test, so a title is drawn only when the
		// tabentry custom parameter equals "tabentry". The hspm_trialperiod_dv page never gets
		// one.
		Object type = this.getView().getFormShowParameter().getCustomParam("tabentry");
		isNeedTitle = "tabentry".equals(type);
		String entityId = this.getView().getEntityId();
		if (!isNeedTitle || HRStringUtils.equals(entityId, "hspm_trialperiod_dv")) {
			return;
		}
		LabelAp labelAp = new LabelAp();
		// Ids and keys are "label" plus the group index, for example "label2" for the third group.
		// Indexes count empty groups too, so the numbers can have gaps.
		labelAp.setId("label" + index);
		labelAp.setKey("label" + index);
		labelAp.setName(new LocaleString((String) groups.get(index).get("gname")));

		this.afterCreateFormTitleFlex(labelAp);
		flexPanelAp.getItems().add(labelAp);
	}

	/**
	 * 创建字段头部tab页后续处理
	 *
	 * @param labelAp LabelAp
	 */
	protected void afterCreateFormTitleFlex(LabelAp labelAp) {
		// Default title style: grey background, bold 14pt text, 12px left padding, 10px left and
		// right margins, and a 40px height with matching line height so the text sits vertically
		// centred. Subclasses can override this to restyle the title.
		labelAp.setBackColor("#f5f5f5");
		Style style = new Style();
		labelAp.setStyle(style);
		labelAp.setFontSize(14);
		labelAp.setFontWeight("bold");
		Padding padding = new Padding();
		style.setPadding(padding);
		padding.setLeft("12px");
		Margin margin = new Margin();
		style.setMargin(margin);
		margin.setLeft("10px");
		margin.setRight("10px");
		labelAp.setHeight(new LocaleString("40px"));
		labelAp.setLineHeight("40px");
	}

	/**
	 * getGroupAp
	 *
	 * @param group          Map<String, Object>
	 * @param index          int
	 * @param tabList        Map<String, Object>
	 * @param view           IFormView
	 * @param fieldsetPanelAp FlexPanelAp
	 * @return FlexPanelAp
	 */
	protected FlexPanelAp getGroupAp(Map<String, Object> group, int index,
			Map<String, Object> tabList, IFormView view, FlexPanelAp fieldsetPanelAp) {
		// Each group becomes a panel keyed "containerFlex_" plus the group index, captioned with
		// the group's gname and drawn by the shared FieldContainerViewService.
		List<DrawFormFieldDto> list = this.formatFlexFields(group, tabList);
		return this.fieldContainerViewService.redrawAdconAp(list, "containerFlex_" + index,
				(String) group.get("gname"), "perroot", this.diffMap, view, fieldsetPanelAp);
	}

	/**
	 * transfer one group to flex fields
	 *
	 * @param group Map<String, Object>
	 * @return List<DrawFormFieldDto>
	 */
	public List<DrawFormFieldDto> formatFlexFields(Map<String, Object> group, Map<String, Object> tabList) {
		List<Map<String, Object>> fields = (List<Map<String, Object>>) group.get("fields");
		List<String> allFieldNameList = new ArrayList<>();
		// When a subclass supplies flex fields, only fields named in any of its lists are kept. An
		// empty map keeps every field in the group.
		Map<String, List<DrawFormFieldDto>> flexFieldsMap = this.getFlexFields();
		boolean empty = CollectionUtils.isEmpty(flexFieldsMap);
		if (!empty) {
			flexFieldsMap.forEach((key, flexFieldList) -> flexFieldList
					.stream().map(DrawFormFieldDto::getField)
					.forEach(allFieldNameList::add));
		}

		// maxcount, scale and precision are parsed from their string form and default to 0 when
		// absent. A non-numeric value throws NumberFormatException. max and min stay strings, or
		// null when absent.
		return fields.stream().filter(field -> empty || allFieldNameList.contains(field.get("number")))
				.map(field -> {
					return new DrawFormFieldDto().setField((String) field.get("number"))
							.setMaxCount(field.get("maxcount") != null ? Integer.parseInt(field.get("maxcount").toString()) : 0)
							.setMaxSize(Objects.toString(field.get("max"), null))
							.setMinSize(Objects.toString(field.get("min"), null))
							.setScale(field.get("scale") != null ? Integer.parseInt(field.get("scale").toString()) : 0)
							.setPrecision(field.get("precision") != null ? Integer.parseInt(field.get("precision").toString()) : 0)
							.setName((String) field.get("displayname"))
							.setClassSimpleName(FieldTypeEnum.geCodeByFieldType(field.get("type")).getCodeSimpleName())
							.setLock((Boolean) field.get("isedit"))
							.setMustInput((Boolean) field.get("isrequired"))
							.setFireUptEvt(true)
							.setOrigPageId((String) field.get("pnumber"))
							.setComboItemList(this.getComboItemMap(tabList).get(field.get("number")))
							.setTableName((String) field.get("tablename"))
							.setBaseEntityId((String) field.get("refkey"));
				}).collect(Collectors.toList());
	}

	/**
	 * 获取下拉的数据
	 *
	 * @param tabList Map<String, Object>
	 * @return Map<String, List<ComboItem>>
	 */
	protected Map<String, List<ComboItem>> getComboItemMap(Map<String, Object> tabList) {
		// Builds a map from each combo field's full number to its items, loaded from the field's
		// origin page (pnumber). Fields missing either number or pnumber get no entry.
		Map<String, List<ComboItem>> map = new HashMap<>(16);
		if (tabList != null && !CollectionUtils.isEmpty((List<Map<String, Object>>) tabList.get("groups"))) {
			List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
			for (Map<String, Object> group : groups) {
				List<Map<String, Object>> fields = (List<Map<String, Object>>) group.get("fields");
				if (CollectionUtils.isEmpty(fields)) {
					continue;
				}
				for (Map<String, Object> field : fields) {
					if (FieldTypeEnum.COMBO.getType().equals(field.get("type"))) {
						String number = (String) field.get("number");
						String pnumber = (String) field.get("pnumber");
						String comboNumber = "";
						// The name used to look up the items can differ from the field number. A
						// number containing "businessstatus", for example "businessstatus-abc",
						// uses the part before the first "-", giving "businessstatus". A
						// cross-entity field such as "pageA-gender" uses the part after the first
						// "-", giving "gender", and this rule takes precedence.
						if (number.contains("businessstatus")) {
							comboNumber = number.split("-")[0];
						} else {
							comboNumber = number;
						}
						//适配跨实体字段
						if (field.get("across_entity") != null && number.contains("-")) {
							comboNumber = number.substring(number.indexOf("-") + 1);
						}
						if (HRStringUtils.isNotEmpty(number) && HRStringUtils.isNotEmpty(pnumber)) {
							map.put(number, ComboItemUtil.getComboItem(pnumber, comboNumber));
						}
					}
				}
			}
		}
		return map;
	}

	/**
	 * 保存成功后保存附件。
	 *
	 * @param pkValue  Object
	 * @param resultMap Map<String, Object>
	 * @param attachKey String
	 * @param formId String
	 */
	protected void successAfterSave(Object pkValue, Map<String, Object> resultMap,
			String attachKey, String formId) {
		// Nothing happens unless the save result has success true. A missing success key throws
		// when it is unboxed.
		if (HRMapUtils.isEmpty(resultMap) || !(Boolean) resultMap.get("success")) {
			return;
		}
		try {
			// A real primary key is preferred. A null key or "0" falls back to the first id in the
			// first entry of the result's "data" list, which is how a new record's id is returned.
			if (pkValue != null && !String.valueOf(pkValue).equals("0")) {
				this.saveAttachments(formId, Long.parseLong(pkValue.toString()), attachKey);
				return;
			} else if (resultMap.get("data") != null) {
				Long updateId = (Long) ((List<Object>) ((List<HashMap<String, Object>>) resultMap.get("data")).get(0)
						.get("ids")).get(0);
				this.saveAttachments(formId, updateId, attachKey);
			}
		} catch (Exception exp) {
			this.getView().showErrorNotification(ResManager.loadKDString(
					"附件保存异常，请联系管理员。", "AbstractFormDrawEdit_11", "sdk-hr", new Object[0]));
			logger.error("percre attachment save error:", exp);
		}
	}

	/**
	 * 保存附件。
	 *
	 * @param pageId    String
	 * @param pkId      id
	 * @param attachKey 附件列表的页面缓存key
	 */
	protected void saveAttachments(String pageId, Long pkId, String attachKey) {
		// Nothing is saved when the list under attachKey is empty. Otherwise the per-page
		// TampAttCache map, keyed by the attachment field name, takes precedence over it if it
		// holds a list.
		String attachJsonString = this.getPageCache().get(attachKey);
		if (HRStringUtils.isEmpty(attachJsonString)) {
			return;
		}
		List<Map<String, Object>> attachments
				= (List<Map<String, Object>>) SerializationUtils.fromJsonString(attachJsonString, List.class);
		//附件缓存中有该附件字段的列表时优先使用
		String cacheJsonString = this.getPageCache().get("TampAttCache" + this.getView().getPageId());
		if (StringUtils.isNotBlank(cacheJsonString) && !StringUtils.isEmpty(cacheJsonString)) {
			Map<String, Object> attachmentInfo
					= (Map<String, Object>) SerializationUtils.fromJsonString(cacheJsonString, Map.class);
			List<Map<String, Object>> cachedAttachments = (List<Map<String, Object>>) attachmentInfo.get(this.getAttachmentKey());
			if (cachedAttachments != null) {
				attachments = cachedAttachments;
			}
		}
		Map<String, Object> attachmentInfo = new HashMap<>(16);
		// The list is sent keyed by getAttachmentKey(), not by attachKey. The two must name the
		// same field for the cache lookups to match.
		attachmentInfo.put(this.getAttachmentKey(), attachments);
		AttacheHandlerService attachmentHandler = AttacheHandlerService.getInstance();
		String removeUidString = this.getPageCache().get("removeUid");
		Set<String> removeUidSet = new HashSet<>();
		if (!HRStringUtils.isEmpty(removeUidString)) {
			removeUidSet = (Set<String>) SerializationUtils.fromJsonString(removeUidString, Set.class);
		}
		// Each uid recorded by defaultRemoveAttachment is removed from the record first, and then
		// the remaining list is submitted.
		removeUidSet.forEach(uid -> attachmentHandler.invokeRemoveAttachment(pageId, pkId, uid));
		attachmentHandler.invokeAttachment(pageId, pkId, "", attachmentInfo);
	}

	/**
	 * getFlexContainerId
	 *
	 * @return String
	 */
	protected String getFlexContainerId() {
		// Must match the key drawFlex gives the root panel.
		return "container";
	}

	/**
	 * drawEntity
	 *
	 * @param flexPanelAp FlexPanelAp
	 * @param eventObject EventObject
	 */
	protected void drawEntity(FlexPanelAp flexPanelAp, EventObject eventObject) {
		// Entry columns are limited to fields named in the raw params. This reads the show
		// parameter again and does not use the tabList that adjustTabList and buildUniqueParam
		// changed in beforeBindData.
		String params = this.getView().getFormShowParameter().getCustomParam("params");
		Map<String, Object> tabList = (Map<String, Object>) SerializationUtils.fromJsonString(params, Map.class);
		List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
		Set<String> paramFieldNames = new HashSet<>();
		groups.forEach(group -> {
			List<Map<String, Object>> fields = (List<Map<String, Object>>) group.get("fields");
			paramFieldNames.addAll(fields.stream().map(field -> field.get("number").toString()).collect(Collectors.toList()));
		});
		Map<String, List<DrawFormFieldDto>> entityFields = this.getEntityFields();
		entityFields.forEach((key, value) -> {
			EntryAp entryAp = new EntryAp();
			entryAp.setKey(key);

			for (DrawFormFieldDto drawFormFieldDto : value) {
				if (!paramFieldNames.contains(drawFormFieldDto.getField())) {
					continue;
				}
				EntryFieldAp entryFieldAp = ApCreateUtils.createEntryFieldAp(drawFormFieldDto);
				entryAp.getItems().add(entryFieldAp);
			}
			// The EntryEntity gets the same key as its grid, one default row and an empty
			// EntityMetadata. This mirrors the EntryProp that getEntityType registered under the
			// same key.
			EntryEntity entryEntity = new EntryEntity();
			entryEntity.setId(key);
			entryEntity.setKey(key);
			entryEntity.setKeyEntry(false);
			entryEntity.setDefaultRows(1);
			entryEntity.setEntityMetadata(new EntityMetadata());
			entryAp.setEntry(entryEntity);
			flexPanelAp.getItems().add(entryAp);

		});
	}

	/**
	 * customDraw
	 *
	 * @param flexPanelAp FlexPanelAp
	 * @param eventObject EventObject
	 */
	protected void customDraw(FlexPanelAp flexPanelAp, EventObject eventObject) {
	}

	/**
	 * changeShowFormData
	 *
	 * @param args LoadCustomControlMetasArgs
	 */
	protected void changeShowFormData(LoadCustomControlMetasArgs args) {
	}

	/**
	 * getFlexFields
	 *
	 * @return Map<String, List<DrawFormFieldDto>>
	 */
	protected Map<String, List<DrawFormFieldDto>> getFlexFields() {
		// Default of no flex restriction. Each call returns a new map, so changes made by callers
		// are not kept. formatFlexFields treats an empty map as allowing every field.
		return new HashMap<>(16);
	}

	/**
	 * getEntityFields
	 *
	 * @return Map<String, List<DrawFormFieldDto>>
	 */
	protected Map<String, List<DrawFormFieldDto>> getEntityFields() {
		// Default of no entry grids. Because an empty map is returned, getEntityType, drawEntity
		// and onGetControl add no entries unless a subclass overrides this.
		return new HashMap<>(16);
	}

	/**
	 * getAllFieldList
	 *
	 * @param params String
	 * @return List<DrawFormFieldDto>
	 */
	public List<DrawFormFieldDto> getAllFieldList(String params) {
		// Entry fields come first, followed by every group's fields as formatted by
		// formatFlexFields. params must be JSON with a "groups" list, or a null map or list is
		// dereferenced.
		List<DrawFormFieldDto> list = new ArrayList<>();
		this.getEntityFields().values().forEach(list::addAll);
		Map<String, Object> tabList = (Map<String, Object>) SerializationUtils.fromJsonString(params, Map.class);
		List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
		groups.forEach(group -> list.addAll(this.formatFlexFields(group, tabList)));
		return list;
	}

	/**
	 * F7选择前，按人员档案查询的权限过滤empgroup和所属管理组织字段
	 *
	 * @param beforeF7SelectEvent 事件
	 */
	@Override
	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
		// Filters are added only when registerListener cached at least one base-data field.
		// Matching is by substring of the property name, so a prefixed cross-entity field such as
		// "page-empgroup" is filtered too.
		String name = beforeF7SelectEvent.getProperty().getName();
		String fieldEntity = this.getView().getPageCache().get("fieldCacheEntity");
		if (HRStringUtils.isNotEmpty(fieldEntity)) {
			if (name.contains("empgroup")) {
				this.setEmpGroupFilter(beforeF7SelectEvent);
			} else if (name.contains("affiliateadminorg")) {
				AuthorizedOrgResult result = ErManFileQfilter.getAdminOrgAuth("hspm_erfilequery", "affiliateadminorg");
				// A null result or all-organisation permission leaves the F7 list unfiltered.
				// Otherwise it is limited to the permitted organisation ids for the
				// hspm_erfilequery permission item.
				if (result == null || result.isHasAllOrgPerm()) {
					return;
				}
				QFilter filter = new QFilter("id", "in", result.getHasPermOrgs());
				beforeF7SelectEvent.getCustomQFilters().add(filter);
			}
		}
	}

	/**
	 * 设置empgroup字段的过滤条件
	 *
	 * @param beforeF7SelectEvent
	 */
	private void setEmpGroupFilter(BeforeF7SelectEvent beforeF7SelectEvent) {
		DimValueResult fieldMapQFilter = ErManFileQfilter.getFieldMapQFilter("hspm_erfilequery", "empgroup");
		// Full dimension access adds no filter. Blank ids are dropped before parsing; if the id
		// set is empty, or only blanks remain, no filter is added either.
		if (fieldMapQFilter.isAll()) {
			return;
		}
		Set<String> dimValues = fieldMapQFilter.getDimValueIds();
		if (dimValues.size() > 0) {
			Set<Long> pkIds = new HashSet<>(dimValues.size());
			for (String dimValue : dimValues) {
				if (HRStringUtils.isNotEmpty(dimValue)) {
					pkIds.add(Long.parseLong(dimValue));
				}
			}
			if (CollectionUtils.isEmpty(pkIds)) {
				return;
			}
			QFilter filter = new QFilter("id", "in", pkIds);
			beforeF7SelectEvent.getCustomQFilters().add(filter);
		}
	}

	/**
	 * afterF7Select
	 *
	 * @param afterF7SelectEvent AfterF7SelectEvent
	 */
	@Override
	public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
		ListSelectedRowCollection listSelectedRowCollection = afterF7SelectEvent.getListSelectedRowCollection();

		// When no rows were picked in the F7 list, the values typed into the field are used as the
		// keys instead.
		Object[] selectedIds = listSelectedRowCollection.getPrimaryKeyValues();
		Object[] primaryKeyValues = selectedIds.length == 0
				? afterF7SelectEvent.getInputValues().toArray() : selectedIds;
		Control source = (Control) afterF7SelectEvent.getSource();
		String fieldKey = source.getKey();
		// Multi-select base-data fields and the superior fields are left to the platform's own
		// handling.
		if (afterF7SelectEvent.getSource() instanceof MulBasedataEdit) {
			return;
		}
		if ("superior".equals(fieldKey) || "superior_1010".equals(fieldKey)) {
			return;
		}
		DynamicProperty
				idProperty = this.getModel().getDataEntityType().getProperty(fieldKey + "_" + "id");
		// Fields that belong to an entry are written into the current row of "entryentity". The id
		// goes into <field>_id and the object is loaded from the field's base entity. If the field
		// has no _id property on the entry, nothing is written. Either way the method returns
		// without reaching the header handling.
		if (this.getEntityFields().size() > 0) {
			List<String> entryFieldNames = new ArrayList<>();
			for (String key : this.getEntityFields().keySet()) {
				List<DrawFormFieldDto> list = this.getEntityFields().get(key);
				entryFieldNames.addAll(list.stream().map(DrawFormFieldDto::getField).collect(Collectors.toList()));
			}
			if (entryFieldNames.contains(fieldKey)) {
				DynamicProperty entryIdProperty = this.getModel().getDataEntityType().getAllEntities().get("entryentity")
						.getProperty(fieldKey + "_" + "id");
				if (entryIdProperty != null) {
					// For entry fields the id and the object are written straight into the current
					// entryentity row. The object is loaded from the field's base entity.
					if (primaryKeyValues.length == 0) {
						return;
					}
					entryIdProperty.setValue(this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity")
									.get(afterF7SelectEvent.getCurrentRowIndex())
							, primaryKeyValues[0]);
					Object keyValue = primaryKeyValues[0];
					HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(((BasedataProp) this.getModel().getDataEntityType().getAllEntities().get("entryentity").getProperty(fieldKey)).getBaseEntityId());
					DynamicObject dynamicObject = hrBaseServiceHelper.loadSingle(keyValue);
					this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity").get(afterF7SelectEvent.getCurrentRowIndex()).set(fieldKey
							, dynamicObject);
					this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity").get(afterF7SelectEvent.getCurrentRowIndex()).set(fieldKey + "_" + "id"
							, keyValue);
				}
				return;
			}
		}
		// Header fields take only the first key. setControlData writes it into the _id property
		// when one exists, otherwise it sets the field value.
		if (primaryKeyValues.length != 0) {
			this.setControlData(primaryKeyValues, fieldKey, idProperty);
		}
		List<Object> inputValues = afterF7SelectEvent.getInputValues();
		boolean mustInput = false;
		IDataEntityProperty property = ((BasedataEdit) this.getView().getControl(fieldKey)).getProperty();
		if (property instanceof BasedataProp) {
			mustInput = ((BasedataProp) property).isMustInput();
		} else if (property instanceof MulBasedataProp) {
			mustInput = ((MulBasedataProp) property).isMustInput();
		}
		// Clearing an optional field, with nothing selected and nothing typed, empties both the
		// value and its _id companion and refreshes the control. Required fields keep their value.
		if (!mustInput && selectedIds.length == 0 && inputValues.size() == 0) {
			this.getModel().setValue(fieldKey, null);
			this.setControlData(new Object[]{null}, fieldKey, idProperty);
			this.getView().updateView(fieldKey);
		}
	}

	private void setControlData(Object[] primaryKeyValues, String fieldKey, DynamicProperty idProperty) {
		// Only the first element is written to the _id property. Without that property the whole
		// key array goes to setValue.
		if (idProperty != null) {
			idProperty.setValueFast(this.getModel().getDataEntity(), primaryKeyValues[0]);
		} else {
			this.getModel().setValue(fieldKey, primaryKeyValues);
		}
	}

	/**
	 * setValueFromDb
	 *
	 * @param formShowParameter FormShowParameter
	 * @param entityId          String
	 * @param typeConstant      String
	 */
	protected void setValueFromDb(FormShowParameter formShowParameter, String entityId, String typeConstant) {
		// Fills the page from the database in one of two modes. With a typeConstant, fields are
		// grouped by origin page and each page's current record is looked up through that
		// person-model id. Without one, the entity named by entityId is read by the pkid custom
		// parameter. The ids found are cached under FORM_ID_SET for the permission check in
		// beforeClick.
		String pkId = formShowParameter.getCustomParam("pkid");
		List<DrawFormFieldDto> allFieldList = this.getAllFieldList(formShowParameter.getCustomParam("params"));
		QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
		qFilter.and(new QFilter("initstatus", "=", "2"));
		Set<Long> pkIds = new HashSet<>(16);
		if (HRStringUtils.isNotEmpty(typeConstant)) {
			Map<String, List<DrawFormFieldDto>> groupParamMap = allFieldList.stream()
					.collect(Collectors.groupingBy(DrawFormFieldDto::getOrigPageId));
			boolean allEntityNoDataFlag = true;
			for (Map.Entry<String, List<DrawFormFieldDto>> entryMap : groupParamMap.entrySet()) {
				List<String> fieldList = new ArrayList<>(10);
				String pageNumber = entryMap.getKey();
				List<DrawFormFieldDto> pageFields = entryMap.getValue();
				for (DrawFormFieldDto drawFormFieldDto : pageFields) {
					String field = drawFormFieldDto.getField();
					// Only prefixed fields are queried, stripped to their column name:
					// "pageA-joincomdate" becomes "joincomdate". An unprefixed field is not part
					// of the select list.
					if (field.contains("-")) {
						fieldList.add(field.substring(field.indexOf("-") + 1));
					}
				}
				String queryFields = CommonUtil.listToString(fieldList, ',');
				HRBaseServiceHelper helper = new HRBaseServiceHelper(pageNumber);
				DynamicObject dynamicObject = getPersonEntityData(formShowParameter, pageNumber, typeConstant, queryFields, helper, qFilter);
				//获取的是当前版本数据,记录其id
				if (dynamicObject != null) {
					allEntityNoDataFlag = false;
					pkIds.add(dynamicObject.getLong("id"));
					this.assembleValue(typeConstant, pageFields, dynamicObject, pageNumber, fieldList);
					this.specialHandle(dynamicObject, pageNumber);
					continue;
				}
				// A single page without a current record switches the whole view to VIEW status,
				// even if other pages loaded data.
				this.getView().setStatus(OperationStatus.VIEW);
				logger.info("setValueFromDbParamIsEmpty");
			}
			// If no page returned a record, the model is reset with createNewData.
			if (allEntityNoDataFlag) {
				this.getModel().createNewData();
			}
		} else {
			List<String> fieldList = allFieldList.stream().map(DrawFormFieldDto::getField).collect(Collectors.toList());
			String queryFields = CommonUtil.listToString(fieldList, ',');
			HRBaseServiceHelper helper = new HRBaseServiceHelper(entityId);
			// pkid must be a numeric string; it is parsed without a check. The query also requires
			// iscurrentversion "1" and initstatus "2".
			QFilter idFilter = new QFilter("id", "=", Long.parseLong(pkId));
			DynamicObject dynamicObject = helper.queryOne(queryFields, new QFilter[]{qFilter, idFilter});
			// A missing record shows a "data no longer exists" notification, except in preview.
			// The FORM_ID_SET cache is not touched in this case.
			if (dynamicObject == null) {
				String pre = formShowParameter.getCustomParam("preview");
				if (HRStringUtils.isEmpty(pre)) {
					this.getView().showErrorNotification(ResManager.loadKDString(
							"数据已不存在，请刷新页面。", "AbstractFormDrawEdit_0", "sdk-hr", new Object[0]));
				}
				return;
			}
			pkIds.add(dynamicObject.getLong("id"));
			this.assembleValue(typeConstant, allFieldList, dynamicObject, entityId, fieldList);
		}
		if (pkIds.size() > 0) {
			this.getView().getPageCache().put(AttachConstants.FORM_ID_SET, SerializationUtils.toJsonString(pkIds));
		}
	}

	/**
	 * 特殊处理方法
	 * 回填服务年限和非任职资格表单的计算字段
	 *
	 * @param dynamicObject DynamicObject
	 * @param entityName    String
	 */
	private void  specialHandle(DynamicObject dynamicObject, String entityName) {
		// For hrpi_perserlen, values are read only for page fields that exist. Missing
		// adjustcomtime, joincomdate, adjustworktime and adjustworkage values fall back to the
		// person's stored values, looked up by the person custom parameter.
		if ("hrpi_perserlen".equals(entityName)) {
			Date firstjoincomdate = (Date) this.getValueIfExist("firstjoincomdate", dynamicObject, entityName + "-");
			Date joinworktime = (Date) this.getValueIfExist("joinworktime", dynamicObject, entityName + "-");
			BigDecimal adjustcomtime = (BigDecimal) this.getValueIfExist("adjustcomtime", dynamicObject, entityName + "-");

			BigDecimal comsercount = new BigDecimal(0);
			//首次入司到当前的跨度年份
			BusinessUtils.calcYearsDiff(new Date(), firstjoincomdate);
			//参加工作到当前的跨度年份
			BigDecimal diffJoinWorkTime = BusinessUtils.calcYearsDiff(new Date(), joinworktime);

			long personId = (Long) this.getView().getFormShowParameter().getCustomParams().getOrDefault("person", 0L);
			long employeeId = (Long) this.getView().getFormShowParameter().getCustomParams().getOrDefault("employee", 0L);

			if (adjustcomtime == null) {
				//调整司龄数字段未录入,从数据库取调整过的司龄数
				adjustcomtime = BusinessUtils.getPerserlenByPersonId(personId, "adjustcomtime");
			}

			Date joincomdate = (Date) this.getValueIfExist("joincomdate", dynamicObject, entityName + "-");
			if (joincomdate == null) {
				//入司日期未录入,从数据库取入司日期
				joincomdate = BusinessUtils.getPerserlenDateByPersonId(personId, "joincomdate");
			}

			//累计服务年限
			comsercount = HRPerserlenHelper.calcComsercountByEmployeeId(joincomdate, adjustcomtime, employeeId);

			//累计工作年限
			BigDecimal workAge = (BigDecimal) this.getValueIfExist("adjustworktime", dynamicObject, entityName + "-");
			BigDecimal workyear = new BigDecimal(0);
			// Work years are the adjustment plus the years since joinworktime: an adjustment of 2
			// with calcYearsDiff returning 3.5 gives 5.5. Social work age uses the same
			// years-since value plus adjustworkage.
			if (workAge != null) {
				workyear = workAge.add(diffJoinWorkTime);
			} else {
				BigDecimal workAgeFromDB = BusinessUtils.getPerserlenByPersonId(personId, "adjustworktime");
				workyear = workAgeFromDB.add(diffJoinWorkTime);
			}

			//参加社会工作时间
			BigDecimal adjustWorkAge = (BigDecimal) this.getValueIfExist("adjustworkage", dynamicObject, entityName + "-");
			BigDecimal socialworkage = new BigDecimal(0);
			if (adjustWorkAge != null) {
				socialworkage = adjustWorkAge.add(diffJoinWorkTime);
			} else {
				BigDecimal adjustWorkAgeFromDB = BusinessUtils.getPerserlenByPersonId(personId, "adjustworkage");
				socialworkage = adjustWorkAgeFromDB.add(diffJoinWorkTime);
			}

			// Each computed and raw value is written only when the page has the matching prefixed
			// field, for example "hrpi_perserlen-workyear".
			this.setValueIfExist(entityName + "-" + "comsercount", comsercount);
			this.setValueIfExist(entityName + "-" + "adjustcomtime", this.getValueIfExist("adjustcomtime", dynamicObject, entityName + "-"));
			this.setValueIfExist(entityName + "-" + "firstjoincomdate", firstjoincomdate);
			this.setValueIfExist(entityName + "-" + "joincomdate", this.getValueIfExist("joincomdate", dynamicObject, entityName + "-"));
			this.setValueIfExist(entityName + "-" + "workyear", workyear);
			this.setValueIfExist(entityName + "-" + "adjustworktime", this.getValueIfExist("adjustworktime", dynamicObject, entityName + "-"));
			this.setValueIfExist(entityName + "-" + "socialworkage", socialworkage);
			this.setValueIfExist(entityName + "-" + "joinworktime", joinworktime);
			this.setValueIfExist(entityName + "-" + "description", this.getValueIfExist("description", dynamicObject, entityName + "-"));

		} else if ("hrpi_pernontsprop".equals(entityName)) {
			//非任职资格表单计算数据回填
			Date birthday = (Date) this.getValueIfExist("birthday", dynamicObject, entityName + "-");
			// Age is the dateDiff in "yyyy" units from birthday to now, or 0 when there is no
			// birthday.
			BigDecimal age = birthday == null ? BigDecimal.ZERO : BigDecimal.valueOf(HRDateTimeUtils.dateDiff("yyyy", birthday, new Date()));
			this.setValueIfExist(entityName + "-" + "age", age);

			HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empentrel");
			Long id = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("employee"));
			if (id == null || id.longValue() == 0) {
				return;
			}
			// The service length for hrpi_pernontsprop is adjustlength plus the years since
			// startdate, both taken from the employee's current hrpi_empentrel record with
			// businessstatus "1". It is not written when there is no such record or adjustlength
			// is null.
			QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
			QFilter statusFilter = new QFilter("businessstatus", "=", "1");
			QFilter idFilter = new QFilter("employee.id", "=", id);
			DynamicObject empEntRel = serviceHelper.queryOne("startdate,adjustlength", new QFilter[]{qFilter, statusFilter, idFilter});
			if (empEntRel == null) {
				return;
			}
			Date startdate = empEntRel.getDate("startdate");
			BigDecimal adjustlength = empEntRel.getBigDecimal("adjustlength");
			if (adjustlength != null) {
				BigDecimal entservicelen = adjustlength.add(BusinessUtils.calcYearsDiff(new Date(), startdate));
				this.setValueIfExist(entityName + "-" + "entservicelen", entservicelen);
			}
		}
	}

	protected Object getValueIfExist(String key, DynamicObject dynamicObject, String prefix) {
		// The presence check uses the prefixed page key, but the value is read by its bare column
		// name. With prefix "hrpi_perserlen-" and key "joinworktime", the page must have
		// "hrpi_perserlen-joinworktime" and the record's "joinworktime" is returned.
		if (this.getModel().getDataEntityType().getAllFields().containsKey(prefix + key)) {
			return dynamicObject.get(key);
		}
		return null;
	}

	protected void setValueIfExist(String key, Object value) {
		// The key must be the full page key, including any prefix. Keys not on the page are
		// ignored.
		if (this.getModel().getDataEntityType().getAllFields().containsKey(key)) {
			this.getModel().setValue(key, value);
		}
	}

	/**
	 * assembleValue
	 *
	 * @param typeConstant  String
	 * @param allFieldList  List<DrawFormFieldDto>
	 * @param dynamicObject DynamicObject
	 * @param entityId      String
	 * @param fieldList     List<String>
	 */
	protected void assembleValue(String typeConstant, List<DrawFormFieldDto> allFieldList,
			DynamicObject dynamicObject, String entityId, List<String> fieldList) {
		IPageCache pageCache = this.getView().getPageCache();
		Map<String, Object> oldObj = new HashMap<>(16);
		for (DrawFormFieldDto dto : allFieldList) {
			DataEntityPropertyCollection properties = dynamicObject.getDataEntityType().getProperties();
			List<String> dbList;
			// With a typeConstant, the record's property names are prefixed with entityId and "-"
			// so they can be compared with page field numbers. Without one, the bare names are
			// compared.
			if (HRStringUtils.isNotEmpty(typeConstant)) {
				dbList = properties.stream().map(prop -> entityId + "-" + prop.getName()).collect(Collectors.toList());
			} else {
				dbList = properties.stream().map(IMetadata::getName).collect(Collectors.toList());
			}
			if (dbList.contains(dto.getField()) && !"AttachmentProp".equals(dto.getClassSimpleName())) {
				// When a subclass defines entryentity flex fields, childrennumber is only recorded
				// as an old value and not set on the page. Every other field must be in that list
				// to be loaded.
				if (this.getFlexFields().get("entryentity") != null) {
					if (dto.getField().equals("childrennumber")) {
						oldObj.put(dto.getField(), dynamicObject.get(dto.getField()));
						continue;
					}
					List<String> list = this.getFlexFields().get("entryentity")
							.stream().map(DrawFormFieldDto::getField).collect(Collectors.toList());
					if (!list.contains(dto.getField())) {
						continue;
					}
				}
				String field = dto.getField();
				Object value;
				if (HRStringUtils.isNotEmpty(typeConstant) && field.contains("-")) {
					value = dynamicObject.get(field.substring(field.indexOf("-") + 1));
				} else {
					value = dynamicObject.get(field);
				}
				// The value is read by bare column name and set on the page field, and it is
				// recorded in oldObj. A null base-data value is recorded as 0L, so the cached old
				// data always has a number for those fields.
				this.getModel().setValue(field, value);
				oldObj.put(field, value);
				if (dto.getClassSimpleName().equals("BasedataProp") || dto.getClassSimpleName().equals("OrgProp")) {
					if (value == null) {
						oldObj.put(field, 0L);
					}
					this.setBaseDataId(dynamicObject, dto, typeConstant);
				}
			}
		}
		// Max-date blanking runs after all values are set, because it reads the dates back from
		// the model.
		this.handleMaxDate(allFieldList, oldObj, pageCache);
		String cacheStr = SerializationUtils.toJsonString(oldObj);
		// Caches the old values under entityId plus "oldDbData" and the queried column list under
		// entityId plus "queryFields", for example "pageAoldDbData".
		pageCache.put(entityId + "oldDbData", cacheStr);
		pageCache.put(entityId + "queryFields", SerializationUtils.toJsonString(fieldList));
	}

	/**
	 * 将所有日期类型的字段最大值库里查询出来和页面组装，
	 * 控制动态加载时，如果是当前日期为日期类型的字段最大值就清除掉当前页面对应的日期字段不显示内容
	 *
	 * @param allFieldList List<DrawFormFieldDto> 所有字段配置
	 * @param oldObj       当前组装的库里实体的值
	 * @param pageCache    主要用于存储不让展示日期字段最大值;格式：0或1_最大日期
	 */
	private void handleMaxDate(List<DrawFormFieldDto> allFieldList, Map<String, Object> oldObj, IPageCache pageCache) {
		// Person-attached pages are skipped. For every other page, every date property on the
		// model that is in the field list and holds a max date per CommonUtil.getMaxDate is
		// blanked on the page and in oldObj.
		Set<String> pageNumbers = allFieldList.stream().map(DrawFormFieldDto::getOrigPageId).collect(Collectors.toSet());
		Map<String, String> fieldMap = new HashMap<>(16);
		for (DrawFormFieldDto dto : allFieldList) {
			fieldMap.put(dto.getField(), dto.getLock());
		}
		Set<String> fields = new HashSet<>(fieldMap.keySet());
		List<String> cacheFieldList = new ArrayList<>(10);
		for (String pageNumber : pageNumbers) {
			//人员附表跳过最大日期处理
			PersonModelClassificationEnum classification = PersonModelUtil.getClassification(pageNumber);
			if (PersonModelClassificationEnum.PERATTACHED == classification) {
				continue;
			}
			DataEntityPropertyCollection properties = this.getModel().getDataEntityType().getProperties();
			List<ISimpleProperty> simpleProperties = properties.getSimpleProperties(false);
			for (ISimpleProperty simpleProperty : simpleProperties) {
				String name = simpleProperty.getName();
				if (!fields.contains(name) || !(simpleProperty instanceof DateProp)) {
					continue;
				}
				//获取日期
				Date date = this.getModel().getDataEntity().getDate(name);
				if (!CommonUtil.getMaxDate(date)) {
					continue;
				}
				this.getModel().setValue(name, null);
				this.getModel().getDataEntity().set(name, null);
				oldObj.put(name, null);
				String dateMax = HRDateTimeUtils.format(date);
				String edit = fieldMap.get(name);
				// The flag written for setOrClearMaxDate is "0" when the field's lock value
				// contains "edit", otherwise "1". Only "0" entries have their date written back at
				// save time.
				String canEdit = "1";
				if (HRStringUtils.isNotEmpty(edit) && (edit.contains("edit") || "edit".equalsIgnoreCase(edit))) {
					canEdit = "0";
				}
				pageCache.put(name, canEdit + "_" + dateMax);
				cacheFieldList.add(name);
				// "fieldlist" is rewritten after every addition with this call's list, so it
				// replaces whatever an earlier call stored.
				pageCache.put("fieldlist", SerializationUtils.toJsonString(cacheFieldList));
			}
		}
	}

	private void setBaseDataId(DynamicObject dynamicObject, DrawFormFieldDto dto, String typeConstant) {
		String classSimpleName = dto.getClassSimpleName();
		Class baseDataClass = FieldTypeEnum.getTypeClassObject(FieldTypeEnum.BASE_DATA.getCode());
		String field = dto.getField();
		String origField = dto.getField();
		// Only class names whose FieldTypeEnum class is assignable to the base-data class are
		// handled. Any other type returns without touching the _id property.
		if (baseDataClass == null || !isBaseDataType(baseDataClass, classSimpleName)) {
			return;
		}
		DynamicProperty idProperty = this.getModel().getDataEntityType().getProperty(dto.getField() + "_id");
		if (HRStringUtils.isNotEmpty(typeConstant) && field.contains("-")) {
			field = field.substring(field.indexOf("-") + 1);
		}
		// A loaded reference object supplies its "id". Otherwise a raw "<column>_id" value is
		// copied to both the _id property and the field itself, which uses the prefixed page name
		// when a typeConstant is given.
		if (dynamicObject.getDynamicObject(field) != null) {
			idProperty.setValue(this.getModel().getDataEntity(),
					dynamicObject.getDynamicObject(field).getLong("id"));
		} else if (dynamicObject.get(field + "_id") != null) {
			idProperty.setValue(this.getModel().getDataEntity(),
					dynamicObject.get(field + "_id"));
			if (HRStringUtils.isNotEmpty(typeConstant)) {
				this.getModel().setValue(origField, dynamicObject.get(field + "_id"));
			} else {
				this.getModel().setValue(field, dynamicObject.get(field + "_id"));
			}
		}
	}

	/**
	 * 获取当前人信息对应当前版本有效数据
	 */
	protected DynamicObject getPersonEntityData(FormShowParameter formShowParameter,
			String entityId, String typeConstant, String queryFields,
			HRBaseServiceHelper helper, QFilter qFilter) {
		// Every branch adds datastatus "1" to the caller's filter. A missing or zero person-model
		// id, or for hrpi_fertilityinfo a missing or "0" batchno, returns null without querying.
		QFilter statusFilter = new QFilter("datastatus", "=", "1");
		DynamicObject dynamicObject;
		if ("erfileid".equals(typeConstant)) {
			Long id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));
			if (id == null || id.longValue() == 0) {
				return null;
			}
			// erfileid pages are matched on their own id. All other pages are matched through
			// "<typeConstant>.id".
			dynamicObject = CachedLoadReferenceObjectManagerHelper
					.disabledCache(() -> helper.queryOne(queryFields
							, new QFilter[]{qFilter, statusFilter, new QFilter("id", "=", id)}));
		} else if ("hrpi_fertilityinfo".equals(entityId)) {
			Long id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(typeConstant));
			String batchno = formShowParameter.getCustomParam("batchno");
			if (batchno == null || batchno.equals("0")) {
				return null;
			}
			QFilter batchnoFilter = new QFilter("batchno", "=", batchno);
			dynamicObject = CachedLoadReferenceObjectManagerHelper
					.disabledCache(() -> helper.queryOne(queryFields
							, new QFilter[]{batchnoFilter, qFilter, statusFilter, new QFilter(typeConstant + ".id", "=", id)}));
		} else {
			Long id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(typeConstant));
			if (id == null || id.longValue() == 0) {
				return null;
			}
			dynamicObject = CachedLoadReferenceObjectManagerHelper
					.disabledCache(() -> helper.queryOne(queryFields
							, new QFilter[]{qFilter, statusFilter, new QFilter(typeConstant + ".id", "=", id)}));
		}
		return dynamicObject;
	}

	private boolean isBaseDataType(Class baseDataClass, String classSimpleName) {
		// Unknown class names map to no FieldTypeEnum and give false.
		FieldTypeEnum fieldTypeEnum = FieldTypeEnum.getFieldTypeBySimpleCode(classSimpleName);
		if (fieldTypeEnum != null
				&& baseDataClass.isAssignableFrom(FieldTypeEnum.getTypeClassObject(fieldTypeEnum.getCode()))) {
			return true;
		}
		return false;
	}

	/**
	 * updateAttachData
	 *
	 * @param entityName String
	 * @param view       IFormView
	 * @param closeView  boolean
	 * @param type       String
	 * @return Map<String, Object>
	 */
	protected Map<String, Object> updateAttachData(String entityName, IFormView view,
			boolean closeView, String type) {
		// Builds the single-record collection and hands it to the save overload. The record is
		// located by pkid when type is null or empty.
		DynamicObjectCollection objectCollection = this.buildUpdateSingleAttachData(entityName, view, type, null);
		return this.updateAttachData(entityName, view, objectCollection, closeView);
	}

	/**
	 * Hook for changing the collected records just before an update is sent. The map can be empty
	 * when no record was built.
	 */
	protected void operateBeforeUpdateAttachData(Map<String, DynamicObjectCollection> attachMap) {
	}

	/**
	 * update all attach info to system
	 *
	 * @return Map<String, Object> save result
	 */
	protected Map<String, Object> updateAttachData(String entityName, IFormView view,
			DynamicObjectCollection dynamicObjects, boolean closeView) {
		String attachChangedFlag = this.getPageCache().get("isAttachChanged");
		//如果附表页面数据没改变,不做保存,但期望页面保存成功
		boolean attachUnchanged = HRStringUtils.isEmpty(attachChangedFlag);
		// With no model change and no attachment-change flag, nothing is sent and success is
		// reported. For hrpi_pereduexp the flag is ignored, so an attachment-only change is not
		// saved through this path. The view is closed first when closeView is set.
		if (!this.getModel().getDataChanged() && (attachUnchanged || entityName.equals("hrpi_pereduexp"))) {
			logger.info(MessageFormat.format("getNoChange====" + "{0}", entityName));
			Map<String, Object> retMap = new HashMap<>(16);
			retMap.put("success", true);
			if (closeView) {
				AttacheHandlerService.getInstance().closeView(view, retMap, view.getParentView());
			} else {
				return retMap;
			}
			return retMap;
		}
		Map<String, DynamicObjectCollection> attachMap = new HashMap<>(16);
		// An empty collection is left out of the map, so the save is invoked with no entry for
		// this entity. The final argument "0" marks the save as an update, where addAttachData
		// passes "1".
		if (dynamicObjects != null && dynamicObjects.size() > 0) {
			attachMap.put(entityName, dynamicObjects);
		}
		//保存前运算处理
		this.operateBeforeUpdateAttachData(attachMap);
		return AttacheHandlerService.getInstance().invokeSaveOrUpdate(
				view, attachMap, closeView, entityName, "0");
	}

	/**
	 * build all attach which edit to map
	 *
	 * @param objectCollection DynamicObjectCollection
	 * @param entityName       String
	 * @param type             type
	 * @param acrossEntity     String
	 * @return Map<String, DynamicObjectCollection>
	 */
	protected Map<String, DynamicObjectCollection> buildUpdateBatchAttachData(
			Map<String, DynamicObjectCollection> objectCollection, String entityName,
			String type, String acrossEntity) {
		DynamicObjectCollection dynamicObjects = this.buildUpdateSingleAttachData(
				entityName, this.getView(), type, acrossEntity);
		// The entity's collection is put in the map even when empty, overwriting any earlier entry
		// for that entity.
		objectCollection.put(entityName, dynamicObjects);
		return objectCollection;
	}

	/**
	 * build single to collection.
	 *
	 * @param entityName   String
	 * @param view         IFormView
	 * @param type         String
	 * @param acrossEntity String
	 * @return DynamicObjectCollection
	 */
	protected DynamicObjectCollection buildUpdateSingleAttachData(String entityName,
			IFormView view, String type, String acrossEntity) {
		// Returns zero or one record: none when createCurrentDy finds no database row to copy
		// from.
		DynamicObjectCollection objectCollection = new DynamicObjectCollection();
		DynamicObject viewCurrDy = this.createCurrentDy(entityName, view, type, acrossEntity);
		if (viewCurrDy != null) {
			objectCollection.add(viewCurrDy);
		}
		return objectCollection;
	}

	/**
	 * createCurrentDy 界面拷贝数据
	 *
	 * @param entityName   String
	 * @param view         IFormView
	 * @param type         String
	 * @param acrossEntity String
	 * @return DynamicObject
	 */
	protected DynamicObject createCurrentDy(String entityName, IFormView view, String type, String acrossEntity) {
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
		FormShowParameter formShowParameter = view.getFormShowParameter();
		if (HRStringUtils.isEmpty(type)) {
			// An empty type loads the record by pkid, which must be numeric. Otherwise the
			// current, datastatus "1" row linked by "<type>.id" is loaded: type "employee" gives
			// "employee.id = <employee param>". A missing or zero id returns null.
			String pkId = formShowParameter.getCustomParam("pkid");
			DynamicObject dbDy = serviceHelper.loadSingle(Long.parseLong(pkId));
			return this.toCopyUpdateDy(serviceHelper, dbDy, type, acrossEntity, entityName);
		}
		Long personModelId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(type));
		if (personModelId != null && personModelId.longValue() != 0) {
			QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
			QFilter statusFilter = new QFilter("datastatus", "=", "1");
			DynamicObject dbDy = serviceHelper.loadDynamicObject(new QFilter[]{qFilter, statusFilter, new QFilter(type + ".id", "=", personModelId)});
			return this.toCopyUpdateDy(serviceHelper, dbDy, type, acrossEntity, entityName);
		}
		return null;
	}

	private DynamicObject toCopyUpdateDy(HRBaseServiceHelper serviceHelper,
			DynamicObject dbDy, String type, String acrossEntity, String entityName) {
		if (dbDy == null) {
			return null;
		}
		// The result is a new empty object of the entity, filled from the database row after the
		// page values have been copied into that row.
		DynamicObject sendDy = serviceHelper.generateEmptyDynamicObject();
		List<DrawFormFieldDto> drawFormFields =
				this.getAllFieldList(this.getView().getFormShowParameter().getCustomParam("params"));
		List<DrawFormFieldDto> allFields = drawFormFields.stream()
				.filter(field -> "edit".equals(field.getLock())).collect(Collectors.toList());
		Set<String> ignoreDySet = new HashSet<>();
		DynamicObject pageDy = this.getModel().getDataEntity();
		this.commonIgnoreSet(serviceHelper, ignoreDySet);
		this.transferIdentToReal(pageDy, dbDy, ignoreDySet, serviceHelper, sendDy, type, acrossEntity, "0");
		return sendDy;
	}

	private void commonIgnoreSet(HRBaseServiceHelper serviceHelper, Set<String> ignoreDySet) {
		//工作履历总服务年限是回填字段需要保存到数据库
		if (serviceHelper.getEntityName().equals("hrpi_empentrel")) {
			// servicelength is taken out of the ignore set before anything else is added, so it is
			// always copied from the page for hrpi_empentrel.
			ignoreDySet.remove("servicelength");
		}
		//跳过组织字段
		ignoreDySet.add("org");
		ignoreDySet.add("org_id");
		//追加页面缓存中需要忽略的字段
		this.diffDialogOrForm();
		String ignoreFlag = (String) this.diffMap.get(AttachConstants.CACHE_IGN_SET);
		String cacheStr = this.getView().getPageCache().get(AttachConstants.CACHE_IGN_SET);
		// Ignored fields cached in the page are applied only when diffMap also holds a non-empty
		// CACHE_IGN_SET value.
		if (HRStringUtils.isNotEmpty(ignoreFlag) && cacheStr != null && HRStringUtils.isNotEmpty(cacheStr)) {
			Set<String> commonSet = SerializationUtils.fromJsonString(cacheStr, Set.class);
			if (commonSet != null) {
				ignoreDySet.addAll(commonSet);
			}
		}
	}

	/**
	 * opType "1" (add) copies page values straight into dbDy; any other value goes through
	 * setCopyUpdateDy, which also fills sendDy. ismanaged is removed from the ignore set first so
	 * it is always copied, whatever the caller added.
	 */
	private void transferIdentToReal(DynamicObject pageDy, DynamicObject dbDy, Set<String> ignoreSet,
			HRBaseServiceHelper serviceHelper, DynamicObject sendDy,
			String type, String acrossEntity, String opType) {
		//ismanaged字段不忽略
		ignoreSet.remove("hspm_ermanfile-ismanaged");
		ignoreSet.remove("ismanaged");
		// Cross-entity saves first rebuild a record of the target type from the page's prefixed
		// values. Target columns with no matching page field are added to the ignore set, so they
		// keep their database values. boid is ignored so the target record's own value is kept.
		if (HRStringUtils.isNotEmpty(acrossEntity)) {
			//兼容处理人员信息字段页面字段和库里查询字段code对应不上的
			DynamicObject newPageDy = this.buildDbDyFromPageDy(pageDy, ignoreSet, serviceHelper);
			//原数据带着bo_id跨实体不拷贝该值进来
			ignoreSet.add("boid");
			//直接把页面变更的值修改到对应的表单数据库上
			this.setCopyUpdateDy(dbDy, type, sendDy, ignoreSet, newPageDy);
		} else if (HRStringUtils.isEmpty(acrossEntity)) {
			if ("1".equals(opType)) {
				// Add mode copies the page straight into the new record and marks initstatus "2"
				// when the entity has that field. sendDy is not filled separately, because
				// buildAddSingleAttachData passes the same object as both.
				HRDynamicObjectUtils.copy(pageDy, dbDy, ignoreSet);
				if (dbDy.getDataEntityType().getProperties().containsKey("initstatus")) {
					dbDy.set("initstatus", "2");
				}
			} else {
				this.setCopyUpdateDy(dbDy, type, sendDy, ignoreSet, pageDy);
			}
		}
	}

	private DynamicObject buildDbDyFromPageDy(DynamicObject pageDy, Set<String> ignoreSet, HRBaseServiceHelper serviceHelper) {
		//保存字段取property的字段
		DynamicObject newPageDy = serviceHelper.generateEmptyDynamicObject();
		// Each target property name is read from the page as "<entity>-<name>". For target
		// hrpi_perserlen, "joincomdate" comes from "hrpi_perserlen-joincomdate".
		String entityName = newPageDy.getDataEntityType().getName();
		DataEntityPropertyCollection newProp = newPageDy.getDataEntityType().getProperties();
		DataEntityPropertyCollection properties = pageDy.getDataEntityType().getProperties();
		for (IDataEntityProperty property : newProp) {
			String pageName = property.getName();
			String uniqueKey = entityName + "-" + pageName;
			if (!properties.containsKey(uniqueKey)) {
				ignoreSet.add(pageName);
				continue;
			}
			Object pageValue = pageDy.get(uniqueKey);
			newPageDy.set(pageName, pageValue);
		}
		return newPageDy;
	}

	/**
	 * setCopyUpdateDy
	 *
	 * @param dbDy     DynamicObject
	 * @param type     String
	 * @param sendDy   DynamicObject
	 * @param ignoreSet   Set<String>
	 * @param pageDy DynamicObject
	 */
	protected void setCopyUpdateDy(DynamicObject dbDy, String type,
			DynamicObject sendDy, Set<String> ignoreSet, DynamicObject pageDy) {
		// The order is page to database row, then person-model ids (skipped for erfileid), then
		// database row to sendDy. sendDy therefore carries the merged record and not only the page
		// values.
		HRDynamicObjectUtils.copy(pageDy, dbDy, ignoreSet);
		if (HRStringUtils.isNotEmpty(type) && !"erfileid".equals(type)) {
			Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
			PersonModelUtil.setPersonModelValue(dbDy, customParams);
		}
		HRDynamicObjectUtils.copy(dbDy, sendDy);

		// Both objects are marked initstatus "2" when the field exists. That is the same value
		// setValueFromDb and getHisVersions filter on.
		if (sendDy.getDataEntityType().getProperties().containsKey("initstatus")) {
			sendDy.set("initstatus", "2");
		}
		if (dbDy.getDataEntityType().getProperties().containsKey("initstatus")) {
			dbDy.set("initstatus", "2");
		}
		// The hrpi_pernontsprop age is recomputed from the birthday in whole years (0 when
		// absent), so the saved age follows the page birthday.
		if ("hrpi_pernontsprop".equals(sendDy.getDataEntityType().getName())) {
			Date birthday = sendDy.getDate("birthday");
			BigDecimal age = birthday == null ? BigDecimal.ZERO : BigDecimal.valueOf(HRDateTimeUtils.dateDiff("yyyy", birthday, new Date()));
			sendDy.set("age", age);
		}
	}

	/**
	 * buildAddBatchAttachData
	 *
	 * @param sendMap      Map<String, DynamicObjectCollection>
	 * @param entityName   String
	 * @param acrossEntity String
	 * @return Map<String, DynamicObjectCollection>
	 */
	protected Map<String, DynamicObjectCollection> buildAddBatchAttachData(
			Map<String, DynamicObjectCollection> sendMap, String entityName, String acrossEntity) {
		DynamicObject dynamicObject = this.getModel().getDataEntity();
		DynamicObjectCollection objectCollection = new DynamicObjectCollection();
		// Wraps the current page object as the single new record for entityName and stores it in
		// sendMap, replacing any earlier entry.
		this.buildAddSingleAttachData(entityName, this.getView(), dynamicObject, objectCollection, acrossEntity);
		sendMap.put(entityName, objectCollection);
		return sendMap;
	}

	/**
	 * buildAddSingleAttachData
	 *
	 * @param entityName        String
	 * @param view              IFormView
	 * @param pageDy            DynamicObject
	 * @param dynamicObjects    DynamicObjectCollection
	 * @param acrossEntity      String
	 * @return Map<String, DynamicObjectCollection>
	 */
	protected Map<String, DynamicObjectCollection> buildAddSingleAttachData(
			String entityName, IFormView view, DynamicObject pageDy,
			DynamicObjectCollection dynamicObjects, String acrossEntity) {
		FormShowParameter formShowParameter = view.getFormShowParameter();
		Map<String, Object> perIdMap = this.buildPersonModelId(formShowParameter);
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
		// The new empty record is first stamped with the person, employee, cmpemp and depemp ids
		// from the custom parameters, then the page values are copied over it in add mode with a
		// null type.
		DynamicObject dbDy = serviceHelper.generateEmptyDynamicObject();

		PersonModelUtil.setPersonModelValue(dbDy, perIdMap);
		Set<String> ignoreSet = new HashSet<>(16);
		this.transferIdentToReal(pageDy, dbDy, ignoreSet, serviceHelper, dbDy, null, acrossEntity, "1");
		Map<String, DynamicObjectCollection> attachMap = new HashMap<>(16);
		// The record is added to the caller's collection as well as returned in a new map, so the
		// caller sees it through either one.
		dynamicObjects.add(dbDy);
		attachMap.put(entityName, dynamicObjects);
		return attachMap;
	}

	/**
	 * addAttachData
	 *
	 * @param entityName        String
	 * @param view              IFormView
	 * @param pageDy      DynamicObject
	 * @param dynamicObjects    DynamicObjectCollection
	 * @param closeView         boolean
	 * @return Map<String, Object>
	 */
	protected Map<String, Object> addAttachData(String entityName, IFormView view,
			DynamicObject pageDy, DynamicObjectCollection dynamicObjects, boolean closeView) {
		Map<String, DynamicObjectCollection> attachMap = this.buildAddSingleAttachData(entityName, view, pageDy, dynamicObjects, null);
		// Hook runs before the add is sent with operation flag "1".
		this.operateBeforeAddAttachData(attachMap);
		return AttacheHandlerService.getInstance().invokeSaveOrUpdate(view, attachMap, closeView, entityName, "1");
	}

	/**
	 * 重写该方法进行添加前对数据进行操作
	 *
	 * @param attachMap Map<String,DynamicObjectCollection>
	 */
	protected void operateBeforeAddAttachData(Map<String, DynamicObjectCollection> attachMap) {

	}

	/**
	 * addAttachData
	 *
	 * @param entityName        String
	 * @param view              IFormView
	 * @param pageDy      DynamicObject
	 * @param closeView         boolean
	 * @return Map<String, Object>
	 */
	protected Map<String, Object> addAttachData(String entityName, IFormView view,
			DynamicObject pageDy, boolean closeView) {
		return this.addAttachData(entityName, view, pageDy, new DynamicObjectCollection(), closeView);
	}

	/**
	 * buildPersonModelId
	 *
	 * @param formShowParameter FormShowParameter
	 * @return Map<String, Object>
	 */
	protected Map<String, Object> buildPersonModelId(FormShowParameter formShowParameter) {
		Map<String, Object> values = new HashMap<>(16);
		// Each id is parsed from its custom parameter and may be null when absent.
		values.put("person", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("person")));
		values.put("employee", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("employee")));
		values.put("cmpemp", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("cmpemp")));
		values.put("depemp", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("depemp")));
		return values;
	}

	/**
	 * 框架接口加载附件数据：
	 * 设置下载全部按钮的显示
	 * 设置是否可编辑
	 *
	 * @param formId    String
	 * @param attachKey String
	 */
	protected void setAttachment(String formId, String attachKey) {
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		// Attachments are loaded for the record named by pkid. They are marked visible and given
		// reset URLs, then pushed to the "attachmentpanel" entry property.
		String pkId = formShowParameter.getCustomParam("pkid");
		List<Map<String, Object>> attachments =
				AttachmentServiceHelper.getAttachments(formId, pkId, attachKey, false);

		AttachmentPanel attachmentEdit = (AttachmentPanel) this.getView().getControl(attachKey);
		this.setDownLoadAllBtn(attachments);
		// 重置附件地址
		this.changeAttachmentUrl(attachments);
		IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
		clientViewProxy.setEntryProperty("attachmentpanel", "data", attachments);
		// If the attachment control does not exist, nothing is cached, so saveAttachments later
		// finds no list and saves nothing.
		if (attachmentEdit == null) {
			return;
		}
		IClientViewProxy proxy = attachmentEdit.getView().getService(IClientViewProxy.class);
		proxy.setFieldProperty(attachmentEdit.getKey(), "v", attachments);
		// The same list is cached under the attachment field name and merged into the per-page
		// TampAttCache map under attachKey. saveAttachments prefers the TampAttCache copy.
		this.getView().getPageCache().put(this.getAttachmentKey(), SerializationUtils.toJsonString(attachments));
		//存附件缓存
		String cacheJsonString = this.getPageCache().get("TampAttCache" + this.getView().getPageId());
		Map<String, Object> attachmentInfo
				= StringUtils.isNotEmpty(cacheJsonString)
				? (Map<String, Object>) SerializationUtils.fromJsonString(cacheJsonString, Map.class) : new HashMap<>();
		attachmentInfo.put(attachKey, attachments);
		cacheJsonString = SerializationUtils.toJsonString(attachmentInfo);
		this.getPageCache().put("TampAttCache" + this.getView().getPageId(), cacheJsonString);
	}

	private void changeAttachmentUrl(List<Map<String, Object>> attachments) {
		if (CollectionUtils.isEmpty(attachments)) {
			return;
		}
		// Each attachment's URL is reset in place using the attachment file service and the
		// temporary file cache. An empty or null list is left untouched.
		FileService attachmentFileService = FileServiceFactory.getAttachmentFileService();
		TempFileCache tempFileCache = CacheFactory.getCommonCacheFactory().getTempFileCache();
		for (Map<String, Object> attachment : attachments) {
			BusinessUtils.reSetAttachmentUrl(attachmentFileService, tempFileCache, attachment);
		}
	}

	/**
	 * setDownLoadAllBtn
	 *
	 * @param attachments List<Map<String, Object>>
	 */
	protected void setDownLoadAllBtn(List<Map<String, Object>> attachments) {
		if (attachments == null || attachments.size() == 0) {
			return;
		}
		for (Map<String, Object> attachmentMap : attachments) {
			// Each attachment gets "visible" = "1111", one flag each for preview, download, delete
			// and rename, all turned on.
			String visiblePreview = "1";
			String visibleDownload = "1";
			String visibleDelete = "1";
			String visibleRename = "1";
			attachmentMap.put("visible", visiblePreview + visibleDownload + visibleDelete + visibleRename);
		}
	}

	/**
	 * defaultRemoveAttachment
	 *
	 * @param evt UploadEvent
	 */
	protected void defaultRemoveAttachment(UploadEvent evt) {
		Object[] attachs = evt.getUrls();
		// Only the first URL entry is handled, and it must be a map with a uid. That uid is added
		// to the removeUid set that saveAttachments later removes from the record.
		Map<String, Object> attachment = (Map<String, Object>) attachs[0];
		Object removeUid = attachment.get("uid");
		String removeUidString = this.getPageCache().get("removeUid");
		Set<String> removeUidSet = new HashSet<>(attachs.length);
		if (!HRStringUtils.isEmpty(removeUidString)) {
			removeUidSet = (Set<String>) SerializationUtils.fromJsonString(removeUidString, Set.class);
		}
		removeUidSet.add(removeUid.toString());
		String callbackKey = evt.getCallbackKey();
		String attachJsonString = this.getPageCache().get(callbackKey);
		this.getPageCache().put("removeUid", SerializationUtils.toJsonString(removeUidSet));
		List<Map<String, Object>> attachments
				= (List<Map<String, Object>>) SerializationUtils.fromJsonString(attachJsonString, List.class);
		// The cached list under the event's callback key loses the entry with that uid.
		// isAttachChanged is set so that updateAttachData does not skip the save as unchanged.
		List<Map<String, Object>> saveAttachments
				= attachments.stream().filter(attach -> !attach.get("uid").equals(removeUid)).collect(Collectors.toList());
		this.getPageCache().put(callbackKey, SerializationUtils.toJsonString(saveAttachments));
		this.getPageCache().put("isAttachChanged", "1");
	}

	/**
	 * defaultUploadAttachment
	 *
	 * @param evt UploadEvent
	 */
	protected void defaultUploadAttachment(UploadEvent evt) {
		Object[] attachs = evt.getUrls();
		List<Map<String, Object>> attachments = new ArrayList<>(attachs.length);

		String callbackKey = evt.getCallbackKey();
		String attachJsonString = this.getPageCache().get(callbackKey);
		// New uploads are appended to the list already cached under the callback key, or to an
		// empty list when there is none, and the change flag is set.
		if (!HRStringUtils.isEmpty(attachJsonString)) {
			attachments = (List<Map<String, Object>>) SerializationUtils.fromJsonString(attachJsonString, List.class);
		}
		List<Map<String, Object>> finalAttachments = attachments;
		Arrays.stream(attachs).map(attObj -> (Map<String, Object>) attObj)
				.forEach(attachment -> finalAttachments.add(attachment));
		this.getPageCache().put(callbackKey, SerializationUtils.toJsonString(finalAttachments));
		this.getPageCache().put("isAttachChanged", "1");
	}

	/**
	 * getDifferentInfo
	 *
	 * @param key String
	 * @return Object
	 */
	protected Object getDifferentInfo(String key) {
		return this.diffMap.get(key);
	}

	/**
	 * diffDialogOrForm
	 *
	 * @return Map<String, Object>
	 */
	protected Map<String, Object> diffDialogOrForm() {
		// This base version always marks the form as a dialog. Subclasses can override it so that
		// beforeClick and confirmCallBack take their non-dialog branches. The live diffMap is
		// returned, so callers that change the result change the shared map.
		this.diffMap.put("isdia", Boolean.TRUE);
		if (this.getView() != null) {
			this.diffMap.put("formid", this.getView().getEntityId());
		}
		return this.diffMap;
	}

	/**
	 * 拿到已分配的form，更新相关的数据
	 * erfileid,person,employee,cmpemp,depemp
	 */
	public void acrossEntitySaveOrUpdate() {
		// Saves every origin page of a cross-entity form in one call, and does nothing when the
		// model is unchanged.
		if (!this.getModel().getDataChanged()) {
			return;
		}
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		List<DrawFormFieldDto> allFieldList = this.getAllFieldList(formShowParameter.getCustomParam("params"));
		Map<String, List<DrawFormFieldDto>> groupParamMap = allFieldList.stream()
				.collect(Collectors.groupingBy(DrawFormFieldDto::getOrigPageId));
		Map<String, DynamicObjectCollection> saveOrUpdateMap = new HashMap<>(16);
		for (Map.Entry<String, List<DrawFormFieldDto>> entryMap : groupParamMap.entrySet()) {
			String entityName = entryMap.getKey();
			PersonModelClassificationEnum classification = PersonModelUtil.getClassification(entityName);
			// Only hspm_ermanfile and pages with a person-model classification that maps to a main
			// key are saved. The main key, for example an employee id parameter, locates the
			// page's current record.
			if (!"hspm_ermanfile".equals(entityName) && classification == null) {
				continue;
			}
			String personModelKey = null;
			if (classification != null && !"hspm_ermanfile".equals(entityName)) {
				PersonModelClassificationEnum mainKeyEnum = PersonModelClassificationEnum.getMainKeyByCode(classification.getCode());
				if (mainKeyEnum == null) {
					continue;
				}
				personModelKey = mainKeyEnum.getMainKey();
			}
			if (!HRStringUtils.isNotEmpty(personModelKey) && !"hspm_ermanfile".equals(entityName)) {
				continue;
			}
			HRBaseServiceHelper expHelper = new HRBaseServiceHelper(entityName);
			QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
			QFilter statusFilter = new QFilter("datastatus", "=", "1");
			QFilter[] filters;
			if ("hspm_ermanfile".equals(entityName)) {
				// A missing erfileid or person-model id returns from the whole method, so records
				// already collected for other pages are not saved. pkid is set to the file id
				// because createCurrentDy, called with a null type for this entity, loads by pkid.
				Long erFileId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));
				if (erFileId == null || erFileId.longValue() == 0) {
					return;
				}
				formShowParameter.setCustomParam("pkid", String.valueOf(erFileId));
				filters = new QFilter[]{qFilter, statusFilter, new QFilter("id", "=", erFileId)};
			} else {
				Long id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(personModelKey));
				if (id == null || id.longValue() == 0) {
					return;
				}
				filters = new QFilter[]{qFilter, statusFilter, new QFilter((personModelKey + ".id"), "=", id)};
			}
			DynamicObject dbDy = expHelper.loadDynamicObject(filters);
			// With no current record, the page data is added as a new one. Otherwise the record is
			// updated and the redundant name and picture fields, plus the perserlen or
			// pernontsprop extras, are added to the same map.
			if (ObjectUtils.isEmpty(dbDy)) {
				this.buildAddBatchAttachData(saveOrUpdateMap, entityName, "across_entity");
				continue;
			}
			this.buildUpdateBatchAttachData(saveOrUpdateMap, entityName, personModelKey, "across_entity");

			//跨实体冗余字段更改
			this.redundanceFieldChange(dbDy, entityName, saveOrUpdateMap);
			if ("hrpi_perserlen".equals(entityName)) {
				BusinessUtils.changeAdjustTime(dbDy, entityName, saveOrUpdateMap, this.getView(), false, false, false);
			} else if ("hrpi_pernontsprop".equals(entityName)) {
				BusinessUtils.changeBeginServiceDate(dbDy, entityName, saveOrUpdateMap, this.getView(), false);
			}
		}
		// Field-value change handling may return a different map, which is then saved with
		// operation flag "2".
		saveOrUpdateMap = AttacheHandlerService.getInstance().handlerFieldValueChange(this.getView(), saveOrUpdateMap, "across_entity");
		AttacheHandlerService.getInstance().invokeSaveOrUpdate(this.getView(), saveOrUpdateMap, false, "across_entity", "2");
	}

	/**
	 * 冗余字段变更
	 * 人员信息非任职资格  头像改变
	 * 非托或人托姓名改变
	 *
	 * @param dbDy            DynamicObject
	 * @param entityName      String
	 * @param saveOrUpdateMap Map<String, DynamicObjectCollection>
	 */
	private void redundanceFieldChange(DynamicObject dbDy, String entityName,
			Map<String, DynamicObjectCollection> saveOrUpdateMap) {
		// Only hrpi_pernontsprop and hspm_ermanfile carry redundant fields. The picture is checked
		// only on the former, and name on both.
		Set<String> redEntitySet = new HashSet<>(16);
		redEntitySet.add("hrpi_pernontsprop");
		redEntitySet.add("hspm_ermanfile");
		if (!redEntitySet.contains(entityName)) {
			return;
		}
		boolean changePic = false;
		DynamicObject dataEntity = this.getModel().getDataEntity();
		if ("hrpi_pernontsprop".equalsIgnoreCase(entityName)) {
			changePic = this.fieldIsChange(dbDy, entityName, dataEntity, "headsculpture");
		}

		boolean changeName = this.fieldIsChange(dbDy, entityName, dataEntity, "name");
		// A name change updates hrpi_person (with the picture when that changed too) and every
		// current person file. A picture-only change updates hrpi_person alone.
		if (changeName) {
			List<String> updateList = new ArrayList<>(10);
			if (changePic) {
				updateList.add("headsculpture");
			}
			updateList.add("name");
			this.putNewDyToMap("hrpi_person", entityName, updateList, saveOrUpdateMap);
			this.putNewDyToMap("hspm_ermanfile", entityName, Collections.singletonList("name"), saveOrUpdateMap);
		} else {
			if (changePic) {
				this.putNewDyToMap("hrpi_person", entityName, Collections.singletonList("headsculpture"), saveOrUpdateMap);
			}
		}
	}

	/**
	 * putNewDyToMap
	 *
	 * @param entityName      String
	 * @param pageEntityName  String
	 * @param updateFields    List<String>
	 * @param saveOrUpdateMap Map<String, DynamicObjectCollection>
	 */
	private void putNewDyToMap(String entityName, String pageEntityName, List<String> updateFields,
			Map<String, DynamicObjectCollection> saveOrUpdateMap) {
		DynamicObject pageDy = this.getModel().getDataEntity();
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		Object customParam = formShowParameter.getCustomParam("person");
		Long id = HRJSONUtils.getLongValOfCustomParam(customParam);
		HRBaseServiceHelper personHelper = new HRBaseServiceHelper(entityName);
		DynamicObjectCollection objectCollection = new DynamicObjectCollection();
		// For person files, all current files of the person with businessstatus "1" are updated.
		// The file being edited reuses the object already in the map, so the page edits are not
		// lost, and the others are copied fresh. The map entry is then replaced with this
		// collection.
		if ("hspm_ermanfile".equals(entityName)) {
			long fileId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));
			QFilter busFilter = new QFilter("businessstatus", "=", "1");
			DynamicObject[] dbDys = personHelper.loadDynamicObjectArray(this.initFilter("person", id, busFilter));
			if (dbDys != null && dbDys.length > 0) {
				DynamicObject dynamicObject = null;
				DynamicObjectCollection dynamicObjects = saveOrUpdateMap.get(entityName);
				if (dynamicObjects != null && dynamicObjects.size() > 0) {
					dynamicObject = dynamicObjects.get(0);
				}
				for (DynamicObject dbFileDy : dbDys) {
					if (dynamicObject != null && fileId != 0 && dbFileDy.getLong("id") == fileId) {
						for (String updateField : updateFields) {
							dynamicObject.set(updateField, pageDy.get(pageEntityName + "-" + updateField));
						}
						logger.info("putNewDyToMapHandleFile");
						objectCollection.add(dynamicObject);
					} else {
						this.buildSingleDy(pageEntityName, updateFields, pageDy, objectCollection, dbFileDy, personHelper);
					}
				}
			}
		} else {
			// Other entities are loaded by the person id and updated through a fresh copy.
			DynamicObject dbDy = personHelper.loadDynamicObject(this.initFilter("id", id, null));
			this.buildSingleDy(pageEntityName, updateFields, pageDy, objectCollection, dbDy, personHelper);
		}
		saveOrUpdateMap.put(entityName, objectCollection);
	}

	private void buildSingleDy(String pageEntityName, List<String> updateFields, DynamicObject pageDy,
			DynamicObjectCollection objectCollection, DynamicObject dbFileDy, HRBaseServiceHelper personHelper) {
		if (dbFileDy == null) {
			return;
		}
		// Copies the database row, overwrites the listed fields from their prefixed page values
		// and marks initstatus "2". A null row adds nothing.
		DynamicObject mulDbDy = personHelper.generateEmptyDynamicObject();
		HRDynamicObjectUtils.copy(dbFileDy, mulDbDy);
		for (String updateField : updateFields) {
			mulDbDy.set(updateField, pageDy.get(pageEntityName + "-" + updateField));
		}
		if (mulDbDy.getDataEntityType().getProperties().containsKey("initstatus")) {
			mulDbDy.set("initstatus", "2");
		}
		objectCollection.add(mulDbDy);
	}

	private boolean fieldIsChange(DynamicObject dbDy, String entityName,
			DynamicObject dataEntity, String changeField) {
		boolean change = false;
		DataEntityPropertyCollection properties = dataEntity.getDataEntityType().getProperties();
		String propertyName = entityName + "-" + changeField;
		// Counts as changed only when the page has the prefixed field and a non-empty value that
		// differs from the database string. Clearing a value is not a change: "" against "Li"
		// gives false.
		if (properties.containsKey(propertyName)) {
			String pageValue = dataEntity.getString(propertyName);
			String dbValue = dbDy.getString(changeField);
			if (HRStringUtils.isNotEmpty(pageValue) && !pageValue.equals(dbValue)) {
				change = true;
			}
		}
		return change;
	}

	/**
	 * 构建当前版本有效数据的过滤条件
	 *
	 * @param field     String
	 * @param id        Long
	 * @param busFilter QFilter
	 * @return QFilter[]
	 */
	private QFilter[] initFilter(String field, Long id, QFilter busFilter) {
		QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
		QFilter statusFilter = new QFilter("datastatus", "=", "1");
		QFilter idFilter = new QFilter(field, "=", id);
		// The extra filter is ANDed onto the id filter, so all conditions must hold. The
		// current-version and datastatus "1" filters are always included.
		if (busFilter != null) {
			idFilter.and(busFilter);
		}
		return new QFilter[]{qFilter, statusFilter, idFilter};
	}

	/**
	 * 开始日期、结束日期变更时校验并提示
	 *
	 * @param propertyChangedArgs PropertyChangedArgs
	 */
	protected void dateChanged(PropertyChangedArgs propertyChangedArgs) {
		String fieldKey = propertyChangedArgs.getProperty().getName();
		Object newValue = propertyChangedArgs.getChangeSet()[0].getNewValue();
		// Cleared dates are not checked. Each tip shown also records its time, so that
		// validateStartEndDate run within the next second does not show it again.
		if (newValue == null) {
			return;
		}
		switch (fieldKey) {
			case "startdate":
				// A start date on or after HspmDateUtils.getMidnight() fails. Otherwise it must be
				// on or before any existing enddate; equal dates pass.
				if (!((Date) newValue).before(HspmDateUtils.getMidnight())) {
					this.cacheTipTime();
					this.getView().showTipNotification(ResManager.loadKDString(
							"开始日期应早于当前日期。", "AbstractFormDrawEdit_12", "sdk-hr", new Object[0]));
					break;
				}
				Date endDate = this.getDateIfExist("enddate");
				if (endDate != null && !((Date) newValue).before(endDate) && !((Date) newValue).equals(endDate)) {
					this.cacheTipTime();
					this.getView().showTipNotification(ResManager.loadKDString(
							"开始日期应早于或等于结束日期。", "AbstractFormDrawEdit_13", "sdk-hr", new Object[0]));
				}
				break;
			case "enddate":
				// The end date has the same bound against getMidnight() and must not be earlier
				// than an existing startdate.
				if (!((Date) newValue).before(HspmDateUtils.getMidnight())) {
					this.cacheTipTime();
					this.getView().showTipNotification(ResManager.loadKDString(
							"结束日期应早于当前日期。", "AbstractFormDrawEdit_14", "sdk-hr", new Object[0]));
					break;
				}
				Date startDate = this.getDateIfExist("startdate");
				if (startDate != null && !startDate.before((Date) newValue) && !startDate.equals(newValue)) {
					this.cacheTipTime();
					this.getView().showTipNotification(ResManager.loadKDString(
							"开始日期应早于或等于结束日期。", "AbstractFormDrawEdit_13", "sdk-hr", new Object[0]));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 校验开始日期、结束日期
	 *
	 * @return boolean
	 */
	protected boolean validateStartEndDate() {
		Date startDate = this.getDateIfExist("startdate");
		Date endDate = this.getDateIfExist("enddate");
		// Rules are applied in order and the first failure returns false. The tip is shown only if
		// more than a second has passed since the last one, but false is returned either way.
		boolean isTip = this.checkTipTime();
		if (startDate != null && !startDate.before(HspmDateUtils.getMidnight())) {
			if (isTip) {
				this.getView().showTipNotification(ResManager.loadKDString(
						"开始日期应早于当前日期。", "AbstractFormDrawEdit_12", "sdk-hr", new Object[0]));
			}
			return false;
		}
		if (endDate != null && !endDate.before(HspmDateUtils.getMidnight())) {
			if (isTip) {
				this.getView().showTipNotification(ResManager.loadKDString(
						"结束日期应早于当前日期。", "AbstractFormDrawEdit_14", "sdk-hr", new Object[0]));
			}
			return false;
		}
		if (startDate != null && endDate != null && !startDate.before(endDate) && !startDate.equals(endDate)) {
			if (isTip) {
				this.getView().showTipNotification(ResManager.loadKDString(
						"开始日期应早于或等于结束日期。", "AbstractFormDrawEdit_13", "sdk-hr", new Object[0]));
			}
			return false;
		}
		return true;
	}

	protected boolean validDate(Date before, Date after, boolean isTip, String tipString) {
		// before must be strictly earlier than after, so equal dates fail. A null on either side
		// passes.
		if (before != null && after != null && !before.before(after)) {
			if (isTip) {
				this.cacheTipTime();
				this.getView().showTipNotification(tipString);
			}
			return false;
		}
		return true;
	}

	protected boolean isFieldExist(String key) {
		// Looks up all fields, including entry fields, by their exact page key.
		return this.getModel().getDataEntityType().getAllFields().containsKey(key);
	}

	protected Date getDateIfExist(String key) {
		return this.isFieldExist(key) ? this.getModel().getDataEntity().getDate(key) : null;
	}

	protected Integer getIntegerIfExist(String key) {
		// The int is boxed only when the field exists. A missing field gives null rather than 0.
		return this.isFieldExist(key) ? Integer.valueOf(this.getModel().getDataEntity().getInt(key)) : null;
	}

	protected BigDecimal getBigDecimalIfExist(String key) {
		return this.isFieldExist(key) ? this.getModel().getDataEntity().getBigDecimal(key) : null;
	}

	/**
	 * 记录最近一次日期提示的时间
	 */
	protected void cacheTipTime() {
		this.getPageCache().put("dateTipTime", String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * 距上次日期提示超过1秒才再次提示
	 *
	 * @return boolean
	 */
	protected boolean checkTipTime() {
		String dateTipTime = this.getPageCache().get("dateTipTime");
		// With 1000 cached and the clock at 2001, the gap of 1001 exceeds 1000 and a tip is
		// allowed. At 2000 it is not. A missing entry always allows one.
		return HRStringUtils.isEmpty(dateTipTime) || System.currentTimeMillis() - Long.parseLong(dateTipTime) > 1000L;
	}

	/**
	 * propertyChanged
	 *
	 * @param propertyChangedArgs PropertyChangedArgs
	 */
	@Override
	public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
		super.propertyChanged(propertyChangedArgs);
		// Only base-data changes are passed on, and currencyChange itself ignores every base
		// entity except bd_currency.
		if (propertyChangedArgs.getProperty() instanceof BasedataProp) {
			this.currencyChange(propertyChangedArgs);
		}
	}

	/**
	 * currencyChange
	 *
	 * @param eventObject PropertyChangedArgs
	 */
	private void currencyChange(PropertyChangedArgs eventObject) {
		BasedataProp property = (BasedataProp) eventObject.getProperty();
		if (!"bd_currency".equals(property.getBaseEntityId())) {
			return;
		}
		ChangeData[] changeSet = eventObject.getChangeSet();
		// The last change's new value is taken as the currency. Each changed row is rebound so the
		// control shows its new value.
		DynamicObject currency = (DynamicObject) changeSet[changeSet.length - 1].getNewValue();
		String name = property.getName();
		for (ChangeData changeData : changeSet) {
			BasedataEdit basedataEdit = (BasedataEdit) this.getView().getControl(name);
			basedataEdit.bindData(new BindingContext(changeData.getDataEntity(), changeData.getRowIndex()));
		}
		Map<String, Object> params = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
		if (HRMapUtils.isEmpty(params)) {
			logger.info("AbstractFormDrawEdit#propertyChanged param is null");
			return;
		}
		List<Map<String, Object>> groupList = ParamAnalysisUtil.getGroups(params);
		if (CollectionUtils.isEmpty(groupList)) {
			logger.info("AbstractFormDrawEdit#propertyChanged groupList is null");
			return;
		}
		Map<String, String> relMap = new HashMap<>(4);
		for (Map<String, Object> groupMap : groupList) {
			List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(groupMap);
			if (CollectionUtils.isEmpty(fields)) {
				logger.info("AbstractFormDrawEdit#propertyChanged groups is null");
				continue;
			}
			for (Map<String, Object> field : fields) {
				// relMap maps each type "27" field's refkey to its own number. It is used to find
				// the field whose number format must follow this currency.
				if ("27".equals(field.get("type"))) {
					relMap.put((String) field.get("refkey"), (String) field.get("number"));
				}
			}
		}
		IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
		clientViewProxy.setNumFmtInfo(name, FmtInfoUtils.getCurrencyFmt(currency));

		//跨实体表单 字段加前缀  跨实体表单的金额币别字段取不到对应的币别
		Map<String, Object> diffMap = this.diffDialogOrForm();
		String acrossEntity = (String) diffMap.get("across_entity");
		String findName = name;
		// Cross-entity fields are looked up without their "<page>-" prefix: "pageA-currency"
		// becomes "currency". A missing mapping sends null with the updateFmt action.
		if (HRStringUtils.isNotEmpty(acrossEntity) && name.contains("-")) {
			findName = name.substring(name.indexOf("-") + 1);
		}
		clientViewProxy.addAction("updateFmt", relMap.get(findName));
	}

	/**
	 * 根据修改权限和配置控制编辑按钮是否可见
	 *
	 * @param view IFormView
	 */
	protected void setUpdateButtonVisible(IFormView view) {
		// Edit stays visible only when the user has modify permission on this entity and the
		// person-file configuration allows updates.
		boolean modifyPerm = CommonUtil.hasPerm(view.getEntityId(), AttachConstants.ITEM_MODIFY, "hspm", view);
		Boolean updateButtonVisibleFlag = BusinessUtils.getUpdateButtonVisibleForErmanFile();
		if (modifyPerm && updateButtonVisibleFlag) {
			return;
		}
		view.setVisible(Boolean.FALSE, "edit");
	}

	/**
	 * doOperation
	 *
	 * @param args BeforeDoOperationEventArgs
	 */
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate operate = (FormOperate) args.getSource();
		String operateKey = operate.getOperateKey();
		Map<String, Object> paramMap = AttacheHandlerService.getInstance()
				.getPageCustomParam(this.getView().getFormShowParameter(), this.getView().getEntityId());
		switch (operateKey) {
			case "do_revise":
				// Revision opens only when history versions exist. Otherwise the user is asked
				// whether to add data, and the "do_revise" callback id is not handled by this
				// class's confirmCallBack.
				if (haveData()) {
					try {
						FormShowParameter showParameter = new FormShowParameter();
						showParameter.getOpenStyle().setShowType(ShowType.Modal);
						showParameter.setFormId("hspm_personrevise");
						// For the trial-period entity, the group name of the hspm_empentrel_dg
						// page is taken from the parent view's tabentryparam. Any failure is only
						// logged and the form still opens.
						if ("hrpi_trialperiod".equals(this.getBaseEntityName())) {
							try {
								List<Map<String, String>> tabEntryParamList = (List<Map<String, String>>) SerializationUtils.fromJsonString(this.getView().getParentView().getFormShowParameter().getCustomParam("tabentryparam"), List.class);
								String empEntrelGroupName = tabEntryParamList.stream().filter(tabEntryParam -> "hspm_empentrel_dg".equals(tabEntryParam.get("dialogpagenumber"))).map(tabEntryParam -> tabEntryParam.get("groupname")).findFirst().get();
								showParameter.setCustomParam("empentrelgroupname", empEntrelGroupName);
							} catch (Exception ex) {
								logger.error("get empentrelgroAbstractCardDrawEditupname error!", ex);
							}
						}
						String groupName = (String) paramMap.get("groupname");
						Object name = this.getView().getFormShowParameter().getCustomParams().get("name");
						String caption = String.format(ResManager.loadKDString(
								"%1$s的%2$s修订", "AbstractFormDrawEdit_15", "sdk-hr", new Object[0]), name, groupName);
						showParameter.setCaption(caption);
						showParameter.setCustomParam("groupname", groupName);
						showParameter.setCustomParam("name", name);
						showParameter.setCustomParam("entityname", this.getBaseEntityName());
						Long employeeId  = (Long) this.getView().getFormShowParameter().getCustomParams().get("employee");
						showParameter.setCustomParam("employeeid", employeeId);
						Long erFileId = (Long) this.getView().getFormShowParameter().getCustomParams().get("erfileid");
						showParameter.setCustomParam("ermanfileid", erFileId);
						Long personId = (Long) this.getView().getFormShowParameter().getCustomParams().get("person");
						showParameter.setCustomParam("personid", personId);

						showParameter.setCustomParam("reviseentityname", this.getReviseEntityName());
						//通过ORM生成reviserecord表的ID
						long reviseRecordId = ORM.create().genLongId("hrpi_reviserecord");
						showParameter.setCustomParam("reviserecordid", reviseRecordId);
						this.getView().showForm(showParameter);
					} catch (Exception ex) {
						logger.error("AbstractFormDrawEdit.beforeDoOperation.revise.error", ex);
						this.getView().showErrorNotification(ResManager.loadKDString("数据错误，请联系管理员处理。",
								"AbstractFormDrawEdit_16", "hr-hspm-formplugin", new Object[0]));
					}
				} else {
					Map<Integer, String> btnNameMaps = new HashMap<>(16);
					btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
							ResManager.loadKDString("否", "AbstractFormDrawEdit_17", "sdk-hr", new Object[0]));
					btnNameMaps.put(MessageBoxResult.Yes.getValue(),
							ResManager.loadKDString("是", "AbstractFormDrawEdit_18", "sdk-hr", new Object[0]));
					String groupName = (String) paramMap.get("groupname");
					String msg = String.format(ResManager.loadKDString(
							"暂无数据，是否需要新增%s", "AbstractFormDrawEdit_19", "sdk-hr", new Object[0]), groupName);
					String changeDesc = this.getModel().getChangeDesc();
					//弹框信息，默认是okCancel,ConfirmTypes不能为null
					this.getView().showConfirm(msg, changeDesc, MessageBoxOptions.OKCancel,
							ConfirmTypes.Default, new ConfirmCallBackListener("do_revise", this), btnNameMaps);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 查询有无所需的历史版本的数据
	 *
	 * @return boolean
	 */
	private boolean haveData() {
		String entityName = this.getBaseEntityName();
		Long employeeId = (Long) this.getView().getFormShowParameter().getCustomParams().get("employee");
		// Only non-current versions with datastatus "1" or "2" count as history.
		DynamicObject[] hisVersions = this.getHisVersions(entityName, employeeId, false, false);
		return hisVersions.length > 0;
	}

	/**
	 * 查询历史信息版本数据
	 * @param employeeId 雇佣关系id
	 * @param queryRevise 是否查询修订数据
	 * @param containsCurVersion 是否包含当前版本
	 * @return DynamicObject[]
	 */
	public DynamicObject[] getHisVersions(String baseEntityName, Long employeeId, boolean queryRevise, boolean containsCurVersion) {

		// All filters are combined: the employee, initstatus "2", a datastatus set, and unless
		// containsCurVersion is set, iscurrentversion "0".
		List<QFilter> commonFilterList = Lists.newArrayListWithExpectedSize(16);
		// 不包含当前版本
		if (!containsCurVersion) {
			QFilter iscurrentversionFilter = new QFilter("iscurrentversion", "=", "0");
			commonFilterList.add(iscurrentversionFilter);
		}
		// 初始化状态
		QFilter initStatusFilter = new QFilter("initstatus", "=", "2");
		QFilter datastatusFilter;
		// The revise query widens datastatus to the effecting, invalidated, revised and discarded
		// states from EnumHisDataVersionStatus.
		if (queryRevise) {
			datastatusFilter = new QFilter("datastatus", "in",
					Arrays.asList(EnumHisDataVersionStatus.EFFECTING.getStatus(),
							EnumHisDataVersionStatus.INVALIDED.getStatus(),
							EnumHisDataVersionStatus.REVISED.getStatus(),
							EnumHisDataVersionStatus.DISCARDED.getStatus()));
		} else {
			datastatusFilter = new QFilter("datastatus", "in", Arrays.asList("1", "2"));
		}

		// 雇佣关系过滤条件
		QFilter employeeIdFilter = new QFilter("employee", "=", employeeId);
		commonFilterList.add(employeeIdFilter);

		commonFilterList.add(initStatusFilter);
		commonFilterList.add(datastatusFilter);
		HRBaseServiceHelper helper = new HRBaseServiceHelper(baseEntityName);
		return helper.query(commonFilterList.toArray(new QFilter[0]));
	}

	/**
	 * 获取修订的实体实体名称
	 * @return String
	 */
	protected String getReviseEntityName() {
		// Empty by default; subclasses return the entity that revise records are written to.
		return "";
	}

	/**
	 * 获取修订的基础实体名称
	 * @return String
	 */
	protected String getBaseEntityName() {
		// Empty by default; haveData and the revise form both use this name, so subclasses that
		// offer revision must override it.
		return "";
	}

	/**
	 * 删除附件
	 *
	 * @param evt UploadEvent
	 */
	@Override
	public void remove(UploadEvent evt) {
		this.defaultRemoveAttachment(evt);
	}

	/**
	 * 上传附件
	 *
	 * @param evt UploadEvent
	 */
	@Override
	public void upload(UploadEvent evt) {
		this.defaultUploadAttachment(evt);
	}

	/**
	 * getPageMappingFormId
	 *
	 * @return String
	 */
	protected String getPageMappingFormId() {
		// Resolves the form id mapped in params. commonSaveClickEvent saves to this id.
		return ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(this.getView().getFormShowParameter()));
	}

	/**
	 * 获取附件key
	 *
	 * @return String
	 */
	protected String getAttachmentKey() {
		// The first AttachmentProp field is cached under ATTACHMENT_KEY. When there is none, "" is
		// returned and nothing is cached, so the field list is searched again on the next call.
		String attachKey = this.getPageCache().get(ATTACHMENT_KEY);
		if (!HRStringUtils.isEmpty(attachKey)) {
			return attachKey;
		}
		List<DrawFormFieldDto> drawFormFields = this.getAllFieldList(
				this.getView().getFormShowParameter().getCustomParam("params"));
		Optional<DrawFormFieldDto> first = drawFormFields.stream()
				.filter(dto -> "AttachmentProp".equals(dto.getClassSimpleName())).findFirst();
		if (first.isPresent()) {
			String attachmentKey = first.get().getField();
			this.getPageCache().put(ATTACHMENT_KEY, attachmentKey);
			return attachmentKey;
		}
		return "";
	}

	/**
	 * 点击保存触发
	 *
	 * @param evt EventObject
	 */
	protected void commonSaveClickEvent(EventObject evt) {
		Control source = (Control) evt.getSource();
		String key = source.getKey();
		// Only the BTNSAVE control is handled. EDIT updates and closes the view, ADDNEW adds and
		// closes; any other status does nothing.
		OperationStatus status = this.getView().getFormShowParameter().getStatus();
		if (BTNSAVE.equals(key)) {
			if (OperationStatus.EDIT.equals(status)) {
				Map<String, Object> result
						= this.updateAttachData(this.getPageMappingFormId(), this.getView(), true, null);
				// Attachments are saved only after a successful record save. In ADDNEW the new id
				// is read from the first id of the first "data" entry.
				if ((Boolean) result.get("success")) {
					Object pkId = this.getView().getFormShowParameter().getCustomParam("pkid");
					this.successAfterSave(pkId, result, this.getAttachmentKey(), this.getPageMappingFormId());
				}
			} else if (OperationStatus.ADDNEW.equals(status)) {
				Map<String, Object> result
						= this.addAttachData(this.getPageMappingFormId(), this.getView(), this.getModel().getDataEntity(), true);
				if ((Boolean) result.get("success")) {
					Long newId = (Long) ((List<Object>) ((List<HashMap<String, Object>>) result.get("data")).get(0)
							.get("ids")).get(0);
					this.successAfterSave(newId, result, this.getAttachmentKey(), this.getPageMappingFormId());
				}
			}
		}
	}
}
