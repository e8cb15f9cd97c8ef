/*
 * Import plugin for information classification data. It turns off repeat-data checks, cuts each
 * bill down to its main entity, limits loaded records to current-version rows with data status 1,
 * and routes the submit to "saveimport". For reference lookups it blocks the same entity fields as
 * the export plugin. For the hrpi_personf7query person lookup it adds default employment filters,
 * which are widened when information classification editing is allowed, and afterwards it drops
 * person records that share a number unless a helper confirms them. The labor relation status id
 * sets are loaded once when the class is initialised.
 */
package kd.sdk.hr.hspm.opplugin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.plugin.AfterInitContextArgs;
import kd.hr.impt.common.plugin.AfterQueryRefBdEventArgs;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.hr.impt.common.plugin.BeforeLoadEntityEventArgs;
import kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs;
import kd.hr.impt.common.plugin.BeforeValidateEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;
import kd.sdk.hr.hspm.business.helper.ImportBasedataHelper;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;

public class InfoClassifyHRImportPlugin implements HRImportPlugin {

	public static final String HRPI_EMPPOSORGREL_ISLATESTRECORD = "hrpi_empposorgrel.islatestrecord";
	public static final String HRPI_EMPENTREL_LABORRELSTATUS = "hrpi_empentrel.laborrelstatus";
	public static final String HRPI_EMPPOSORGREL_BUSINESSSTATUS = "hrpi_empposorgrel.businessstatus";
	public static final String HRPI_EMPENTREL_ISLATESTRECORD = "hrpi_empentrel.islatestrecord";
	public static final String HRPI_EMPPOSORGREL_EMPPOSING = "hrpi_empposorgrel.empposing";

	/**
	 * 作业基础引用忽略控制策略
	 */
	private static final Map<String, String> ignoreRefBdNameMap = new HashMap<String, String>() {
		{
			put("hrpi_empposorgrel", "adminorg,apositiontype,position,stdposition,job");
			put("hspm_ermanfile", "empgroup,org");
		}
	};
	
	/**
	 * Ids of enabled labor relation statuses whose period is LABRELSTATUSPRD_ING; used as the
	 * default status filter for person lookups.
	 */
	private static final Set<Long> LABORREL_STATUS;
	/**
	 * Ids of enabled statuses whose period is LABRELSTATUSPRD_END; these are only added to lookups
	 * when classification editing is allowed.
	 */
	private static final Set<Long> LABORREL_STATUS_STP;
	private static final Long LABRELSTATUSPRD_ING = 1010L;
	private static final Long LABRELSTATUSPRD_END = 1020L;
	
	static {
		// Filled in the static initialiser from the cached hbss_laborrelstatus data; if the query
		// finds nothing, the set stays empty rather than null.
		LABORREL_STATUS = new HashSet<>();
		QFilter ingFilter = new QFilter("labrelstatusprd", "=", LABRELSTATUSPRD_ING);
		QFilter enableFilter = new QFilter("enable", "=", "1");
		Map<Object, DynamicObject> ingMap =
				BusinessDataServiceHelper.loadFromCache("hbss_laborrelstatus", "id", new QFilter[]{ingFilter, enableFilter});
		if (!CollectionUtils.isEmpty(ingMap)) {
			ingMap.values().forEach(labrel -> LABORREL_STATUS.add(labrel.getLong("id")));
		}

		LABORREL_STATUS_STP = new HashSet<>();
		QFilter stpFilter = new QFilter("labrelstatusprd", "=", LABRELSTATUSPRD_END);
		Map<Object, DynamicObject> stpMap =
				BusinessDataServiceHelper.loadFromCache("hbss_laborrelstatus", "id", new QFilter[]{stpFilter, enableFilter});
		if (!CollectionUtils.isEmpty(stpMap)) {
			stpMap.values().forEach(labrel -> LABORREL_STATUS_STP.add(labrel.getLong("id")));
		}
	}

	@Override
	public void afterInitContext(AfterInitContextArgs args) {
		// 关闭重复数据校验
		args.setDisableRepeatDataValidator(true);
	}

	/**
	 * Rebuilds each bill's data as a JSON object holding only its main entity entry, so data under
	 * other keys is left out of validation and later steps.
	 */
	@Override
	public void beforeValidate(BeforeValidateEventArgs args) {
		HRImportPlugin.super.beforeValidate(args);

		List<ImportBillData> importBillDataList = args.getBillDatas();
		for (ImportBillData importBillData : importBillDataList) {
			JSONObject mainEntity = new JSONObject();
			String mainEntityId = importBillData.getMainEntityId();
			// The main entity value is read before fluentClear empties the original data, and then
			// the new object replaces it.
			mainEntity.put(mainEntityId, importBillData.getData().get(mainEntityId));
			importBillData.getData().fluentClear();
			importBillData.setData(mainEntity);
		}
	}

	@Override
	public void beforeLoadEntity(BeforeLoadEntityEventArgs args) {
		// These are added to the common filters, so only current-version rows with data status 1
		// are loaded for matching.
		List<QFilter> customFilterList = new ArrayList<>();
		customFilterList.add(new QFilter("iscurrentversion", "=", "1"));
		customFilterList.add(new QFilter("datastatus", "=", "1"));
		args.getCommonFilters().addAll(customFilterList);
	}

	@Override
	public void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
		String entityId = args.getEntityId();
		String fieldId = args.getFieldId();
		String ignoreRefBdNameStr = ignoreRefBdNameMap.get(entityId);

		String baseDataName = args.getBaseDataName();
		if (StringUtils.isNotEmpty(ignoreRefBdNameStr)) {
			List<String> ignoreRefBdNameList = Arrays.asList(ignoreRefBdNameStr.split(","));
			if (ignoreRefBdNameList.contains(fieldId)) {
				List<QFilter> sourceQFilters = Arrays.asList(args.getFilters());
				List<QFilter> filters = new ArrayList<>(sourceQFilters);
				filters.add(new QFilter("1", "!=", 1));
				args.setFilters(filters.toArray(new QFilter[filters.size()]));
			}
		}
		// 增加补充全历史人员筛选条件 hrpi_personf7query
		if (args.isImportInvoke() && ("hrpi_personf7query").equals(baseDataName)) {
			// Filters are copied into a mutable list because Arrays.asList cannot grow and
			// initFilters appends to it.
			List<QFilter> sourceQFilters = Arrays.asList(args.getFilters());
			List<QFilter> filters = new ArrayList<>(sourceQFilters);
			List<String> properties = filters.stream().map(filter -> filter.getProperty()).collect(Collectors.toList());

			initFilters(properties, filters);
			Boolean isAllowInfoClassifyEdit = BusinessUtils.isAllowInfoClassifyEdit();
			if (isAllowInfoClassifyEdit) {
				for (QFilter filter : filters) {
					// or() changes the filter object held in the list; with the default filter,
					// the status test becomes "in LABORREL_STATUS or in LABORREL_STATUS_STP".
					if (HRPI_EMPENTREL_LABORRELSTATUS.equals(filter.getProperty())) {// 劳动关系状态
						QFilter laborrelstatusFilter = new QFilter(HRPI_EMPENTREL_LABORRELSTATUS, "in", LABORREL_STATUS_STP);
						filter.or(laborrelstatusFilter);
					}
					if (HRPI_EMPPOSORGREL_BUSINESSSTATUS.equals(filter.getProperty())) {// 业务状态
						QFilter lastFilter = new QFilter(HRPI_EMPPOSORGREL_ISLATESTRECORD, "=", "1");
						QFilter busFilter = new QFilter(HRPI_EMPPOSORGREL_BUSINESSSTATUS, "=", "2");
						// With the default filter, business status matches 1, or 2 on the latest
						// record: a row with businessstatus 2 and islatestrecord 1 now matches,
						// while one with businessstatus 2 and islatestrecord 0 does not.
						filter.or(lastFilter.and(busFilter));
					}
				}
			}
			args.setFilters(filters.toArray(new QFilter[filters.size()]));
		}
	}

	@Override
	public void afterQueryRefBd(AfterQueryRefBdEventArgs args) {
		// Only import-triggered lookups of hrpi_person or hrpi_personf7query are narrowed, and an
		// empty result is left as it is.
		if (args.isImportInvoke()) {
			String baseDataName = args.getBaseDataName();
			DynamicObject[] datas = args.getDatas();
			if (ArrayUtils.isEmpty(datas)) {
				return;
			}
			if ("hrpi_person".equals(baseDataName) || "hrpi_personf7query".equals(baseDataName)) {
				List<DynamicObject> effectPersonList = getEffectPersonList(datas);
				args.setDatas(effectPersonList.toArray(new DynamicObject[0]));
			}
		}
	}

	/**
	 * Keeps persons whose number is unique in the result; for a shared number it keeps only the
	 * ids that ImportBasedataHelper.queryPersonBaseData returns, and the order of datas is
	 * preserved. For numbers P1 (id 1) and P2 (ids 2 and 3), id 1 stays, and of 2 and 3 only the
	 * ids the helper returns stay.
	 */
	protected List<DynamicObject> getEffectPersonList(DynamicObject[] datas) {
		List<DynamicObject> effectPersonList = new ArrayList<>(datas.length);
		List<Long> effectPersonIds = new ArrayList<>(datas.length);

		//获取导入的人员编号相同人员ID
		Map<String, List<DynamicObject>> numberToPersonMap =
				Arrays.stream(datas).collect(Collectors.groupingBy(data -> data.getString("number")));

		//获取有效的新建人员ID
		for (Map.Entry<String, List<DynamicObject>> numberToPersonEntry : numberToPersonMap.entrySet()) {
			if (numberToPersonEntry.getValue().size() == 1) {
				effectPersonIds.add(numberToPersonEntry.getValue().get(0).getLong("id"));
				continue;
			}
			//编号重复的情况
			List<Object> sameNumberPersonIds =
					numberToPersonEntry.getValue().stream().map(data -> data.getLong("id")).collect(Collectors.toList());
			effectPersonIds.addAll(ImportBasedataHelper.queryPersonBaseData(sameNumberPersonIds));
		}

		//获取有效的新建的人员
		for (DynamicObject data : datas) {
			if (effectPersonIds.contains(data.getLong("id"))) {
				effectPersonList.add(data);
			}
		}
		return effectPersonList;
	}

	@Override
	public void beforeCallOperation(BeforeCallOperationEventArgs args) {
		// 修改保存操作
		Map<String, String> submitOps = args.getSubmitOPs();
		List<ImportBillData> importBillDataList = args.getImportBillDatas();
		// The submit operation is set for the first bill's main entity id, and only when the args
		// already carry submit operations; an empty bill list changes nothing.
		if (!importBillDataList.isEmpty()) {
			String mainEntityId = importBillDataList.get(0).getMainEntityId();
			if (submitOps != null && !submitOps.isEmpty()) {
				submitOps.put(mainEntityId, "saveimport");
			}
		}
	}

	/**
	 * Appends defaults only for properties not already filtered: latest employment record,
	 * empposing 1, a labor relation status in LABORREL_STATUS, and business status 1. An empty
	 * LABORREL_STATUS still adds its "in" filter.
	 */
	private static void initFilters(List<String> properties, List<QFilter> filters) {
		// 未指定时补充默认筛选条件
		if (!properties.contains(HRPI_EMPENTREL_ISLATESTRECORD)) {
			QFilter islatestrecordFilter = new QFilter(HRPI_EMPENTREL_ISLATESTRECORD, "=", "1");
			filters.add(islatestrecordFilter);
		}
		if (!properties.contains(HRPI_EMPPOSORGREL_EMPPOSING)) {
			QFilter empposingFilter = new QFilter(HRPI_EMPPOSORGREL_EMPPOSING, "=", "1");
			filters.add(empposingFilter);
		}
		if (!properties.contains(HRPI_EMPENTREL_LABORRELSTATUS)) {// 劳动关系状态
			QFilter laborrelstatusFilter = new QFilter(HRPI_EMPENTREL_LABORRELSTATUS, "in", LABORREL_STATUS);
			filters.add(laborrelstatusFilter);
		}
		if (!properties.contains(HRPI_EMPPOSORGREL_BUSINESSSTATUS)) {// 业务状态
			QFilter busFilter = new QFilter(HRPI_EMPPOSORGREL_BUSINESSSTATUS, "=", "1");
			filters.add(busFilter);
		}
	}
}
