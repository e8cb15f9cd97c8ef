/*
 * Dialog form plugin for editing one record that has an attachment panel on PC. Uploads and
 * removals only change the page cache: the attachment list lives under the event's callback key,
 * removed uids pile up under "removeUid", and "isAttachChanged" flags a change. On bind in edit or
 * view mode, field values and attachments are loaded from the mapped form. The save button then
 * updates or adds the record through the base class and finishes with successAfterSave.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base.AbstractFormDrawEdit;

public class ManagePCDialogFormDrawEdit extends AbstractFormDrawEdit {

	private static Log logger = LogFactory.getLog(ManagePCDialogFormDrawEdit.class);

	@Override
	public void remove(UploadEvent evt) {
		Object[] attachs = evt.getUrls();
		// Only the first entry of the event's urls is treated as removed, and its "uid" identifies
		// it in the cached list.
		Map<String, Object> attachment = (Map<String, Object>) attachs[0];
		Object removeUid = attachment.get("uid");
		// 记录被删除附件的uid
		String removeUidString = this.getPageCache().get("removeUid");
		Set<String> removeUidSet = new HashSet<>(attachs.length);
		// Uids removed earlier in this page session are read back from the cache, so the set grows
		// across removals instead of being replaced.
		if (!HRStringUtils.isEmpty(removeUidString)){
			removeUidSet = SerializationUtils.fromJsonString(removeUidString, Set.class);
		}
		removeUidSet.add(removeUid.toString());
		String attachJsonString = this.getPageCache().get(evt.getCallbackKey());
		// 更新缓存中删除的记录
		this.getPageCache().put("removeUid", SerializationUtils.toJsonString(removeUidSet));
		List<Map<String, Object>> attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
		// Keeps every cached attachment whose uid differs from the removed one; with cached uids
		// a, b, c and removed b, a and c remain.
		List<Map<String, Object>> saveAttachments = attachments.stream().filter(attach -> !attach.get("uid").equals(removeUid)).collect(Collectors.toList());
		this.getPageCache().put("attachmentpanelap_std", SerializationUtils.toJsonString(saveAttachments));
		// 标记附件已变更
		this.getPageCache().put("isAttachChanged", "1");
	}

	@Override
	public void upload(UploadEvent evt) {
		Object[] attachs = evt.getUrls();
		List<Map<String, Object>> attachments = new ArrayList<>(attachs.length);

		String callbackKey = evt.getCallbackKey();
		String attachJsonString = this.getPageCache().get(callbackKey);
		if (!HRStringUtils.isEmpty(attachJsonString)) {
			attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
		}

		// Copied into an effectively final variable so the lambda below can append to it.
		List<Map<String, Object>> finalAttachments = attachments;

		// New urls are appended after the attachments already cached under the same callback key,
		// so repeated uploads accumulate.
		Arrays.stream(attachs).map(attObj -> (Map<String, Object>) attObj)
				.forEach(attachment -> finalAttachments.add(attachment));
		this.getPageCache().put(callbackKey, SerializationUtils.toJsonString(finalAttachments));
		// 标记附件已变更
		this.getPageCache().put("isAttachChanged", "1");
	}

	@Override
	public void beforeBindData(EventObject eventObject) {
		super.beforeBindData(eventObject);
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		OperationStatus status = formShowParameter.getStatus();
		// Only edit and view load stored data; in add-new mode the form starts empty.
		if (OperationStatus.EDIT.equals(status) || OperationStatus.VIEW.equals(status)) {
			setValueFromDb(formShowParameter, getMappingFormId(), null);
			setAttachment(getMappingFormId(), "attachmentpanelap_std");
		}
		// 设置model的DataChanged为false
		this.getModel().setDataChanged(false);
	}

	private String getMappingFormId() {
		Map<String, Object> params = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
		return ParamAnalysisUtil.getMappingFormId(params);
	}

	@Override
	public void registerListener(EventObject eventObject) {
		super.registerListener(eventObject);
		// Registers the save button so that click receives its events.
		addClickListeners(new String[]{"btnsave"});
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control source = (Control) evt.getSource();
		String key = source.getKey();
		OperationStatus status = this.getView().getFormShowParameter().getStatus();
		if (key.equals("btnsave")) {
			// 已保存过，再保存时更新附件记录
			if (status.equals(OperationStatus.EDIT)) {
				// In edit mode the existing record's attachments are updated, and the record id
				// comes from the "pkid" custom parameter.
				Map<String, Object> result = this.updateAttachData(getMappingFormId(), this.getView(), true, null);
				if ((Boolean) result.get("success")) {
					Object pkId = this.getView().getFormShowParameter().getCustomParam("pkid");
					successAfterSave(pkId, result, "attachmentpanelap_std", getMappingFormId());
				}
			} else if (status.equals(OperationStatus.ADDNEW)) {
				Map<String, Object> result = this.addAttachData(getMappingFormId(), this.getView(), this.getModel().getDataEntity(), true);
				if ((Boolean) result.get("success")) {
					// The new record's id is read from the add result along the path data, first
					// map, "ids" list, first element; for data [{ids:[501]}] the id is 501.
					Long newId = (Long) ((List<?>) ((List<HashMap<String, Object>>) result.get("data")).get(0).get("ids")).get(0);
					successAfterSave(newId, result, "attachmentpanelap_std", getMappingFormId());
				}
			}
		}
	}
}
