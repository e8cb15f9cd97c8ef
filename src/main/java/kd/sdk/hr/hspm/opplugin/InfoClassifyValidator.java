/*
 * Validates information-classification records for the save, update, delete and import-save form
 * operations. validate maps the operate key to an enum value and dispatches to hook methods. The
 * save, update and import-new hooks throw until a subclass overrides them, while delete is an
 * empty default. Import saves first run an employment-status check when the platform flag
 * disallows batch maintenance, then branch on the importtype option. The date helpers add a fatal
 * error to the entity on failure instead of throwing, so several errors can pile up on one record.
 */
package kd.sdk.hr.hspm.opplugin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.hr.hspm.business.helper.ImportBasedataHelper;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.enums.InfoClassifyFormOperateEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;

/**
 * @description 信息分类实体校验器基类
 */
public class InfoClassifyValidator extends AbstractValidator {

	@Override
	public void validate() {
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		// 拿到操作key
		String operateKey = this.getOperateKey();
		// An operate key that maps to no enum value ends validation with no checks at all.
		InfoClassifyFormOperateEnum operateKeyEnum = InfoClassifyFormOperateEnum.getInfoClassifyListOperateEnumByOperateKey(operateKey);
		if (HRObjectUtils.isEmpty(operateKeyEnum)) {
			return;
		}
		switch (operateKeyEnum) {
			case FORM_BTN_DO_SAVE:
			case FORM_BTN_SAVE:
				this.validateNew(dataEntities);
				break;
			case FORM_BTN_UPDATE:
				this.validateOverride(dataEntities);
				break;
			case FORM_BTN_DELETE:
				this.validateDelete(dataEntities);
				break;
			// The status check runs before the import-type checks, and both only add messages, so
			// one record can carry errors from each.
			case FORM_BTN_SAVEIMPORT:
				//校验是否允许对这些人员进行信息批量维护
				this.validateIsAllowInfoClassifyEdit(dataEntities);
				this.validateImport(dataEntities);
				break;
			default:
				break;
		}
	}

	/**
	 * The importtype option selects the path; any value other than new, override or overridenew
	 * passes with no checks.
	 */
	protected void validateImport(ExtendedDataEntity[] dataEntities) {
		String importType = this.getOption().getVariableValue("importtype");
		switch (importType) {
			case "new":
				this.validateImportNew(dataEntities);
				break;
			case "override":
				this.validateImportOverride(dataEntities);
				break;
			case "overridenew":
				this.validateImportOverridenew(dataEntities);
				break;
			default:
				break;
		}
	}

	/**
	 * Throws on every call, so a subclass that handles the save operations or the override import
	 * must override this method.
	 */
	protected void validateNew(ExtendedDataEntity[] dataEntities) {
		throw new KDBizException(ResManager.loadKDString("校验未定义实现类。", "InfoClassifyValidator_0", "sdk-hr",
				new Object[0]));
	}

	protected void validateOverride(ExtendedDataEntity[] dataEntities) {
		throw new KDBizException(ResManager.loadKDString("校验未定义实现类。", "InfoClassifyValidator_0", "sdk-hr",
				new Object[0]));
	}

	/**
	 * Empty by default, so deletes pass unless a subclass adds checks.
	 */
	protected void validateDelete(ExtendedDataEntity[] dataEntities) {

	}

	protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
		throw new KDBizException(ResManager.loadKDString("校验未定义实现类。", "InfoClassifyValidator_0", "sdk-hr",
				new Object[0]));
	}

	protected void validateImportOverride(ExtendedDataEntity[] dataEntities) {
		// Runs the save checks first; in the base class that call throws before any lookup
		// happens.
		validateNew(dataEntities);
		if (dataEntities == null || dataEntities.length == 0) {
			return;
		}
		// The form of the first entity picks the source entity for every row, so the whole batch
		// is taken to share one form.
		String formId = dataEntities[0].getDataEntity().getDataEntityType().getName();
		InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey(formId);
		String sourceKey = infoClassifyEntityKeyDTO.getSourceKey();
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(sourceKey);
		for (ExtendedDataEntity dataEntity : dataEntities) {
			long boid = dataEntity.getDataEntity().getLong("boid");
			// A boid of zero means the row carries no business ID, so it is not looked up in the
			// source entity.
			if (boid == 0) {
				continue;
			}
			String personNumber = dataEntity.getDataEntity().getString("person.number");
			QFilter qFilter = new QFilter("boid", "=", boid);
			qFilter.and(new QFilter("person.number", "=", personNumber));
			// Both boid and person number must match one stored row; boid 100 paired with the
			// number of a different person fails.
			if (!serviceHelper.isExists(qFilter)) {
				addFatalErrorMessage(dataEntity,
						ResManager.loadKDString(
								"数据更新失败，系统找不到业务ID为“%1$s”，姓名工号为“%2$s”的数据。",
								"InfoClassifyValidator_4", "sdk-hr",
								new Object[]{boid, personNumber}));
			}
		}
	}

	/**
	 * Override-new reuses the override checks unchanged.
	 */
	protected void validateImportOverridenew(ExtendedDataEntity[] dataEntities) {
		this.validateImportOverride(dataEntities);
	}

	/**
	 * @description 获取当天零点的日期
	 */
	protected java.util.Date getNowDate() {
		// Drops the time of day in the server's default zone, so a call at 15:30 returns 00:00 of
		// the same day.
		LocalDate localDate = LocalDate.now();
		ZonedDateTime zonedDateTime = localDate.atStartOfDay(ZoneId.systemDefault());
		return Date.from(zonedDateTime.toInstant());
	}

	/**
	 * @description 公共校验——日期逻辑
	 */
	protected void commonValidateDate(ExtendedDataEntity dataEntity, java.util.Date nowDate) {
		DynamicObject infoDy = dataEntity.getDataEntity();
		java.util.Date startDate = infoDy.getDate("startdate");
		java.util.Date endDate = infoDy.getDate("enddate");
		// 开始日期 > 当前日期
		if (!HRObjectUtils.isEmpty(startDate)) {
			// Strict check: with nowDate at today's midnight, a start date of today's midnight
			// gives compareTo 0 and fails.
			this.validateDateCompare(dataEntity, startDate, nowDate,
					ResManager.loadKDString("开始日期应早于当前日期。", "InfoClassifyValidator_1", "sdk-hr",
							new Object[]{}));
		}
		// 结束日期 > 当前日期
		if (!HRObjectUtils.isEmpty(endDate)) {
			this.validateDateCompare(dataEntity, endDate, nowDate,
					ResManager.loadKDString("结束日期应早于当前日期。", "InfoClassifyValidator_3", "sdk-hr",
							new Object[]{}));
		}
		// 开始日期 > 结束日期
		if (!HRObjectUtils.isEmpty(startDate) && !HRObjectUtils.isEmpty(endDate)) {
			// Equal start and end dates also fail here, unlike in commonValidateDateAllowEqual.
			this.validateDateCompare(dataEntity, startDate, endDate,
					ResManager.loadKDString("开始日期应早于结束日期。", "InfoClassifyValidator_2", "sdk-hr",
							new Object[]{}));
		}
	}


	/**
	 * @description 公共校验——日期逻辑
	 */
	protected void commonValidateDateAllowEqual(ExtendedDataEntity dataEntity, java.util.Date nowDate) {
		DynamicObject infoDy = dataEntity.getDataEntity();
		java.util.Date startDate = infoDy.getDate("startdate");
		java.util.Date endDate = infoDy.getDate("enddate");
		// 开始日期 > 当前日期
		if (!HRObjectUtils.isEmpty(startDate)) {
			this.validateDateCompare(dataEntity, startDate, nowDate,
					ResManager.loadKDString("开始日期应早于当前日期。", "InfoClassifyValidator_1", "sdk-hr",
							new Object[]{}));
		}
		// 开始日期 > 结束日期
		if (!HRObjectUtils.isEmpty(startDate) && !HRObjectUtils.isEmpty(endDate)) {
			// Only this check allows equality, so start and end on the same earlier day pass,
			// while each must still fall before today; messages are added in start, order, end
			// sequence.
			this.validateDateCompareAllowEqual(dataEntity, startDate, endDate,
					ResManager.loadKDString("开始日期应早于或等于结束日期。", "InfoClassifyValidator_7", "sdk-hr",
							new Object[]{}));
		}
		// 结束日期 > 当前日期
		if (!HRObjectUtils.isEmpty(endDate)) {
			this.validateDateCompare(dataEntity, endDate, nowDate,
					ResManager.loadKDString("结束日期应早于当前日期。", "InfoClassifyValidator_3", "sdk-hr",
							new Object[]{}));
		}
	}

	/**
	 * @description 公共校验——日期逻辑
	 */
	protected void commonValidateDateBase(ExtendedDataEntity dataEntity) {
		DynamicObject infoDy = dataEntity.getDataEntity();
		Date startDate = infoDy.getDate("startdate");
		Date endDate = infoDy.getDate("enddate");
		// 开始日期 > 结束日期
		if (!HRObjectUtils.isEmpty(startDate) && !HRObjectUtils.isEmpty(endDate)) {
			// Equal dates pass here even though the message text speaks of a strict order, and no
			// date is checked against today.
			this.validateDateCompareAllowEqual(dataEntity, startDate, endDate,
					ResManager.loadKDString("开始日期应早于结束日期。", "InfoClassifyValidator_2", "sdk-hr",
							new Object[]{}));
		}
	}

	/**
	 * @description 校验日期时间段
	 */
	protected void validateDateCompare(ExtendedDataEntity dataEntity, java.util.Date beforeDate,
									   java.util.Date afterDate, String failMessage) {
		// A missing date skips the check rather than failing it.
		if (beforeDate == null || afterDate == null) {
			return;
		}
		// Equality counts as a failure: compareTo returning 0 adds the error.
		if (beforeDate.compareTo(afterDate) >= 0) {
			this.addFatalErrorMessage(dataEntity, failMessage);
		}
	}


	/**
	 * @description 校验日期时间段（允许相等）
	 */
	protected void validateDateCompareAllowEqual(ExtendedDataEntity dataEntity, java.util.Date beforeDate,
												 java.util.Date afterDate, String failMessage) {
		if (beforeDate == null || afterDate == null) {
			return;
		}
		// Only a later beforeDate fails; equal dates pass.
		if (beforeDate.compareTo(afterDate) > 0) {
			this.addFatalErrorMessage(dataEntity, failMessage);
		}
	}

	/**
	 * 校验"用工终止"的人员不允许进行信息批量维护
	 */
	private void validateIsAllowInfoClassifyEdit(ExtendedDataEntity[] dataEntities) {
		//是否允许信息批量维护
		Boolean isAllowInfoClassifyEdit = BusinessUtils.isAllowInfoClassifyEdit();
		// The check runs only when batch maintenance of these people is disallowed; otherwise
		// every record passes.
		if (!isAllowInfoClassifyEdit) {
			//人员id集合
			List<Object> personIdList = Stream.of(dataEntities).map(dataEntity -> dataEntity.getDataEntity().get("person.id")).collect(Collectors.toList());
			// 通过人员ID集合查询员工数据
			DynamicObject[] empDyArr = ImportBasedataHelper.queryEmpByPersonIdList(personIdList);
			//按人员分组
			Map<Long, List<DynamicObject>> empDyListMap = Stream.of(empDyArr).collect(Collectors.groupingBy(empDy -> empDy.getLong("person.id")));
			//过滤数据中包含"用工终止"的人员
			for (ExtendedDataEntity dataEntity : dataEntities) {
				//取得业务数据的人员
				Long personId = dataEntity.getDataEntity().getLong("person.id");
				// A record whose person has no employee row gets an error and skips the status
				// check.
				List<DynamicObject> empDyList = empDyListMap.get(personId);
				//找不到对应员工则报错
				if (CollectionUtils.isEmpty(empDyList)) {
					addFatalErrorMessage(dataEntity, ResManager.loadKDString("该工号找不到对应员工，请检查。", "InfoClassifyValidator_6", "sdk-hr", new Object[]{}));
					continue;
				}
				DynamicObject maxEnddateDy = empDyList.get(0);
				//多条员工数据时取结束日期(enddate)最大的一条
				if (empDyList.size() > 1) {
					// With several employee rows for one person, the row with the latest end date
					// decides the status; of rows ending this year and next year, the latter is
					// used.
					Optional<DynamicObject> maxEnddateDyOptional = empDyList.stream().max(Comparator.comparing(o -> o.getDate("enddate")));
					maxEnddateDy = maxEnddateDyOptional.get();
				}
				//判断劳动关系状态是否是用工终止
				long labRelStatusPrdId = maxEnddateDy.getLong("labrelstatusprd.id");
				// The status id on that chosen row is compared with the fixed value 1020, and a
				// match rejects the record.
				if (labRelStatusPrdId == 1020L) {
					addFatalErrorMessage(dataEntity, ResManager.loadKDString("不允许对“用工终止”的员工进行信息批量维护。", "InfoClassifyValidator_5", "sdk-hr",
							new Object[]{}));
				}
			}
		}
	}
}
