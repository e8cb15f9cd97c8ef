/*
 * Static queries over the hspm_ermanfile entity through one shared HRBaseServiceHelper, plus a
 * lookup on hrpi_pernontsprop and cached reads of labor relation statuses and types. Most methods
 * combine fixed QFilters on businessstatus, iscurrentversion, datastatus, the QFilterUtil
 * init-status filter and, for primary lookups by person, exclusion of filetype assignment
 * QUIT_FILETYPE_CLS. Two private builders supply the primary-file filters for single and list
 * lookups, and a third shared builder feeds one count and two batch loaders. Most loads run inside
 * disabledCache. The only fields are constants, so methods may be called in any order.
 */
package kd.sdk.hr.hspm.business.repository;

import static kd.sdk.hr.hspm.business.helper.CachedLoadReferenceObjectManagerHelper.disabledCache;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hspm.business.helper.CommonQFilterHelper;
import kd.sdk.hr.hspm.business.helper.HSPMBusinessDataServiceHelper;
import kd.sdk.hr.hspm.common.utils.DynamicTransformUtil;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * @Description: 档案查询服务
 */
@SdkService(name = "档案查询服务")
public class ErmanFileRepository {

    private static final Log LOGGER = LogFactory.getLog(ErmanFileRepository.class);
    /**
     * Shared helper bound to hspm_ermanfile, used by every ermanfile query below; getNonProp
     * builds its own helper for another entity.
     */
    private static final HRBaseServiceHelper HSPM_ERMANFILE = new HRBaseServiceHelper("hspm_ermanfile");

    /**
     * Compared with filetype.erfiletypeassign to leave such files out of primary and postype
     * lookups; getAllErmanFileIdByEmporgRel compares with the same value written as a literal.
     */
    public static final long QUIT_FILETYPE_CLS = 1030;

    public static DynamicObject getErmanfile(final Long ermanFileId) {
        // The select string comes from DynamicTransformUtil for this entity, and queryOne matches
        // by primary key with no status or version filter; unlike getErmanfileInfo it is not
        // wrapped in disabledCache.
        String dynamicPropString = DynamicTransformUtil.getDynamicPropString(HSPM_ERMANFILE.getEntityName());
        return HSPM_ERMANFILE.queryOne(dynamicPropString, ermanFileId);
    }

    public static DynamicObject[] listErmanFilesByDepempId(final List<Long> depempIds) {
        String dynamicPropString = DynamicTransformUtil.getDynamicPropString(HSPM_ERMANFILE.getEntityName());
        // Keeps files whose depemp id is in the list and that also pass the business status,
        // current version, init-status and datastatus filters.
        QFilter depeQf = new QFilter("depemp.id", "in", depempIds);
        QFilter statusQf = new QFilter("businessstatus", "=", "1");
        QFilter currentQf = new QFilter("iscurrentversion", "=", "1");
        QFilter dataStatusF = new QFilter("datastatus","=","1");
        return disabledCache(() -> HSPM_ERMANFILE.query(dynamicPropString, new QFilter[]{depeQf, statusQf, currentQf,
                QFilterUtil.getInitStatusFinish(),dataStatusF}));
    }

    // 不过滤历史档案和当前版本
    public static DynamicObject getErmanfileInfo(final Long ermanFileId) {
        // Same query as getErmanfile, but run inside disabledCache.
        String dynamicPropString = DynamicTransformUtil.getDynamicPropString(HSPM_ERMANFILE.getEntityName());
        return disabledCache(() -> HSPM_ERMANFILE.queryOne(dynamicPropString, ermanFileId));
    }

    /**
     * 获取档案基本信息
     * @param ermanFileIds 档案信息表id集合
     * @return 档案基本信息
     */
    public static DynamicObject[] listErmanfiles(Collection<Long> ermanFileIds) {
        QFilter qf = new QFilter("id", "in", ermanFileIds);
        // Only rows with initstatus "2" are returned, so ids failing that filter are silently
        // dropped from the result.
        QFilter initFilter = new QFilter("initstatus","=","2");
        String dynamicPropString = DynamicTransformUtil.getDynamicPropString(HSPM_ERMANFILE.getEntityName());
        return disabledCache(() -> HSPM_ERMANFILE.query(dynamicPropString, new QFilter[] { qf,initFilter}));
    }

    /**
     * 获取档案信息（不经过序列化）
     * @param ermanFileIds
     * @return
     */
    public static DynamicObject[] loadOriginalErmanfiles(final Collection<Long> ermanFileIds) {
        QFilter qf = new QFilter("id", "in", ermanFileIds);
        QFilter initFilter =  new QFilter("initstatus","=","2");
        // Unlike listErmanfiles, the select string is getAllDbPropString and queryOriginalArray is
        // used, with the same id and initstatus filters and no disabledCache.
        String dynamicPropString = DynamicTransformUtil.getAllDbPropString(HSPM_ERMANFILE.getEntityName());
        return HSPM_ERMANFILE.queryOriginalArray(dynamicPropString, new QFilter[] { qf,initFilter});
    }

    /**
     * 获取档案信息中的任职经历id
     * @return
     */
    public static DynamicObject[] listErmanDepempfiles(final List<Long> ermanFileIds) {
        QFilter qf = new QFilter("id", "in", ermanFileIds);
        QFilter initFilter =  new QFilter("initstatus","=","2");
        // Fixed four-column select covering the file id, its depemp and admin org, and the person
        // id.
        String dynamicPropString = "id,depemp.adminorg,depemp.id,person.id";
        return disabledCache(()-> HSPM_ERMANFILE.queryOriginalArray(dynamicPropString, new QFilter[]{qf, initFilter}));
    }

    public static DynamicObject getPrimaryErmanFile(final Long personId) {
        // Wraps the single id in a list so the list-based filter builder, which uses "in", can be
        // reused.
        final List<Long> personIds = Collections.singletonList(personId);
        final QFilter[] filters = buildPrimaryFilter(personIds);
        return disabledCache(()-> HSPM_ERMANFILE.loadDynamicObject(filters));
    }

    public static DynamicObject getPrimaryErmanFileByEmployeeId(final Long employeeId) {
        final List<Long> employeeIds = Collections.singletonList(employeeId);
        final QFilter[] filters = buildPrimaryFilterByEmployeeIds(employeeIds);
        return disabledCache(()-> HSPM_ERMANFILE.loadDynamicObject(filters));
    }

    public static DynamicObject getErmanFileByPersonIdAndPostypeId(final Long personId, final Long postypeId) {
        final QFilter bussQf = new QFilter("businessstatus", "=", "1");
        // Differs from the primary lookup by matching empposrel.postype to postypeId instead of
        // requiring empposrel.isprimary.
        final QFilter postypeQf = new QFilter("empposrel.postype", "=", postypeId);
        final QFilter empQf = new QFilter("person.id", "=", personId);
        final QFilter currentQf = new QFilter("iscurrentversion", "=", "1");
        final QFilter notQuit = new QFilter("filetype.erfiletypeassign", "!=", QUIT_FILETYPE_CLS);
        final QFilter dataStatusF = new QFilter("datastatus","=","1");
        final QFilter[] queryFilter = {bussQf, empQf, postypeQf, currentQf,
                QFilterUtil.getInitStatusFinish(), notQuit,dataStatusF};
        return disabledCache(() -> HSPM_ERMANFILE.loadDynamicObject(queryFilter));
    }

    /**
     * 组装查询主任职档案的过滤条件
     * @param personIds 人员ID
     * @return 过滤条件数组
     */
    private static QFilter[] buildPrimaryFilter(final List<Long> personIds) {
        // Seven conditions used by getPrimaryErmanFile and listPrimaryErmanfFile; notQuit removes
        // files whose filetype assignment equals QUIT_FILETYPE_CLS.
        final QFilter bussQf = new QFilter("businessstatus", "=", "1");
        final QFilter primaryStatusQf = new QFilter("empposrel.isprimary", "=", "1");
        final QFilter empQf = new QFilter("person.id", "in", personIds);
        final QFilter currentQf = new QFilter("iscurrentversion", "=", "1");
        final QFilter notQuit = new QFilter("filetype.erfiletypeassign", "!=", QUIT_FILETYPE_CLS);
        final QFilter dataStatusQf = new QFilter("datastatus","=","1");

        return new QFilter[] { bussQf, empQf, primaryStatusQf, currentQf, dataStatusQf, QFilterUtil.getInitStatusFinish(), notQuit };
    }

    /**
     * 通过雇佣id集合 构建过滤条件
     * @param employeeIds
     * @return
     */
    private static QFilter[] buildPrimaryFilterByEmployeeIds(final List<Long> employeeIds) {
        // Mirrors buildPrimaryFilter but matches employee.id and has no QUIT_FILETYPE_CLS
        // exclusion, so lookups by employee id can return such files.
        final QFilter bussQf = new QFilter("businessstatus", "=", "1");
        final QFilter primaryStatusQf = new QFilter("empposrel.isprimary", "=", "1");
        final QFilter empQf = new QFilter("employee.id", "in", employeeIds);
        final QFilter currentQf = new QFilter("iscurrentversion", "=", "1");
        final QFilter dataStatusQf = new QFilter("datastatus","=","1");

        return new QFilter[]{bussQf, empQf, primaryStatusQf, currentQf, dataStatusQf, QFilterUtil.getInitStatusFinish()};
    }

    /**
     * 根据雇佣记录ID获取获取主任职档案
     *
     * @param employeeIds 雇佣记录ID集合
     * @return 档案集合
     */
    public static DynamicObject[] listPrimaryErmanfFileByEmployeeIds(final List<Long> employeeIds) {
        // The filters come from the employee-id builder, so the result is primary, current,
        // status-filtered files for every employee id in the list.
        final QFilter[] qFilters = buildPrimaryFilterByEmployeeIds(employeeIds);
        return disabledCache(() ->  HSPM_ERMANFILE.loadDynamicObjectArray(qFilters));
    }

    /**
     *  获取人员id在personIds中的所有主记录
     * @param personIds 人员id集合
     * @return 主记录档案集合
     */
    public static DynamicObject[] listPrimaryErmanfFile(final List<Long> personIds) {
        final QFilter[] qFilters = buildPrimaryFilter(personIds);
        return disabledCache(() ->  HSPM_ERMANFILE.loadDynamicObjectArray(qFilters));
    }

    /**
     * 获取非员工属性信息
     *
     * @param personId
     * @return
     */
    public static DynamicObject getNonProp(final Long personId ) {
        // A separate helper is built for hrpi_pernontsprop on each call, since HSPM_ERMANFILE is
        // bound to the ermanfile entity.
        final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_pernontsprop");
        final QFilter dataStatusQf = new QFilter("datastatus", "=", "1");
        final QFilter empQf = new QFilter("person.id", "=", personId);
        final QFilter currentQf = new QFilter("iscurrentversion", "=", "1");
        // This entity is filtered on datastatus, not businessstatus.
        return disabledCache(()-> serviceHelper.loadDynamicObject(new QFilter[] {dataStatusQf, empQf, currentQf, QFilterUtil.getInitStatusFinish()}));
    }

    /**
     * 获取档案信息
     * @param personId
     * @return
     */
    public static DynamicObject[] getErmanFile(final Long personId) {
        // No isprimary, datastatus or file type filter, so every current, business-status,
        // init-finished file of the person is returned.
        final QFilter bussQf = new QFilter("businessstatus", "=", "1");
        final QFilter empQf = new QFilter("person.id", "=", personId);
        final QFilter currentQf = new QFilter("iscurrentversion", "=", "1");

        return disabledCache(()-> HSPM_ERMANFILE.loadDynamicObjectArray(new QFilter[] { bussQf, empQf, currentQf, QFilterUtil.getInitStatusFinish()}));
    }

    public static DynamicObject[] getErmanFileIdByEmporgRel(final Set<String> numbers, final Set<String> orgNums, final Set<String> positionNums, final Set<String> stdPositionNums, final Set<String> jobNums) {
        // Logging tolerates a null numbers set, but positionNums, stdPositionNums and jobNums are
        // dereferenced below and must be non-null.
        LOGGER.info("getErmanFileIdByEmporgRel_numbers:{}", CollectionUtils.isEmpty(numbers) ? "null" : numbers.toString());
        QFilter bussQfilter = new QFilter("businessstatus", "=", "1");
        QFilter currentQfilter = new QFilter("iscurrentversion", "=", "1");
        QFilter numberQfilter = new QFilter("number", "in", numbers);
        QFilter orgQfilter = new QFilter("depemp.adminorg.number", "in", orgNums);
        // The position, standard position and job conditions are ORed into one filter, e.g.
        // positionNums {"P1"}, empty stdPositionNums and jobNums {"J1"} give position number in P1
        // or job number in J1; when all three sets are empty it remains null in the filter array.
        QFilter positionQfilter = null;
        if(!positionNums.isEmpty()) {
            positionQfilter = new QFilter("depemp.position.number", "in", positionNums);
        }
        if(!stdPositionNums.isEmpty()) {
            QFilter qFilter = new QFilter("depemp.stdposition.number", "in", stdPositionNums);
            positionQfilter = null == positionQfilter ? qFilter : positionQfilter.or(qFilter);
        }
        if(!jobNums.isEmpty()) {
            QFilter qFilter = new QFilter("empposrel.job.number", "in", jobNums);
            positionQfilter = null == positionQfilter ? qFilter : positionQfilter.or(qFilter);
        }
        try {
            // The filter array ANDs number, admin org number and the ORed position filter with
            // business status, current version and init status.
            DynamicObject[] dys = HSPM_ERMANFILE.queryOriginalArray(
                "person.id,depemp.id,depemp.postype,depemp.adminorg.id,depemp.adminorg.number,depemp.position.id,depemp.position.number,depemp.stdposition.id,"
                 + "depemp.stdposition.number,employee.id,name,number,employee.laborrelstatus.id,employee.laborreltype.id,id,empposrel.job.number",new QFilter[] {
                        bussQfilter, currentQfilter, numberQfilter, orgQfilter, positionQfilter, QFilterUtil.getInitStatusFinish() });
            LOGGER.info("getErmanFileIdByEmporgRel_res:{}", ArrayUtils.isNotEmpty(dys) ? dys.length: "0");
            return dys;
        }catch(Exception ext) {
            LOGGER.error("getErmanFileIdByEmporgRel_error:", ext);
            // Any failure is logged with its stack trace and rethrown as KDBizException carrying
            // only the message text.
            throw new KDBizException(ext.getMessage());
        }
    }

    public static DynamicObject[] getPrimaryErmanFileIdByEmployeeId(List<Long> employeeIdList){
        // The isprimary condition is added through and without using its return value, so the
        // filter relies on and extending employeeIdFilter itself.
        QFilter employeeIdFilter = new QFilter("employee", "in", employeeIdList);
        employeeIdFilter.and(new QFilter("empposrel.isprimary", "=", "1"));
        // Current-version, init-status and datastatus conditions come from QFilterUtil helpers,
        // and only four columns are selected.
        return disabledCache(()->HSPM_ERMANFILE.query("id, employee, filetype, businessstatus", new QFilter[]{employeeIdFilter,
            QFilterUtil.getInitStatusFinish(), QFilterUtil.getCurrentQf(),QFilterUtil.getDataStatusFilter()}));
    }

    public static DynamicObject[] getAllErmanFileIdByEmporgRel(final Set<String> numbers, final Set<String> orgNums,
                                                               final Set<String> positionNums, final Set<String> stdPositionNums, final Set<String> jobNums) {

        LOGGER.info("getAllErmanFileIdByEmporgRel#numbers={}", CollectionUtils.isEmpty(numbers) ? "null" : numbers.toString());
        // Unlike getErmanFileIdByEmporgRel, this has no businessstatus or init-status filter,
        // excludes file type assignment id 1030, and also selects startdate.
        QFilter currentQfilter = new QFilter("iscurrentversion", "=", "1");
        QFilter numberQfilter = new QFilter("number", "in", numbers);
        QFilter dimissionFileQfilter = new QFilter("filetype.erfiletypeassign.id", "!=", 1030);
        QFilter orgQfilter = new QFilter("depemp.adminorg.number", "in", orgNums);
        QFilter positionQfilter = null;
        if(!positionNums.isEmpty()) {
            positionQfilter = new QFilter("depemp.position.number", "in", positionNums);
        }
        if(!stdPositionNums.isEmpty()) {
            QFilter qFilter = new QFilter("depemp.stdposition.number", "in", stdPositionNums);
            positionQfilter = null == positionQfilter ? qFilter : positionQfilter.or(qFilter);
        }
        if(!jobNums.isEmpty()) {
            QFilter qFilter = new QFilter("empposrel.job.number", "in", jobNums);
            positionQfilter = null == positionQfilter ? qFilter : positionQfilter.or(qFilter);
        }

        try {
            DynamicObject[] dys = HSPM_ERMANFILE.queryOriginalArray("person.id,depemp.id,depemp.postype,depemp.adminorg.id,depemp.adminorg.number,depemp.position.id,depemp.position.number,depemp.stdposition.id,"
                    + "depemp.stdposition.number,employee.id,employee.laborrelstatus.id,employee.laborreltype.id,name,number,id,startdate,empposrel.job.number", new QFilter[] {
                    currentQfilter, numberQfilter, dimissionFileQfilter, orgQfilter, positionQfilter });
            LOGGER.info("getAllErmanFileIdByEmporgRel#result={}", ArrayUtils.isNotEmpty(dys) ? dys.length: "0");
            return dys;
        }catch(Exception ext) {
            LOGGER.error("getAllErmanFileIdByEmporgRel#error:", ext);
            throw new KDBizException(ext.getMessage());
        }
    }

    public static Map<Object, DynamicObject> getLaborrelStatus(){
        QFilter qf = new QFilter("enable", "=", "1");
        // Reads only enabled labor relation status records, with the listed fields, through
        // BusinessDataServiceHelper.loadFromCache.
        return BusinessDataServiceHelper.loadFromCache("hbss_laborrelstatus", "laborreltype,laborreltypecls,labrelstatuscls,labrelstatusprd", new QFilter[] {qf});
    }

    public static Map<Object, DynamicObject> getLaborrelType(){
        QFilter qf = new QFilter("enable", "=", "1");
        // Same cached read as getLaborrelStatus, for enabled labor relation types.
        return BusinessDataServiceHelper.loadFromCache("hbss_laborreltype", "name,number,laborreltypecls", new QFilter[] {qf});
    }


    public static DynamicObject[] listPrimaryErmanFilesByEmpnumber(List<String> empnumberList) {
        // Each and call below discards its return value, so the final filter depends on and
        // extending qFilter itself before toArray is taken.
        final QFilter qFilter = new QFilter("number", "in", empnumberList);
        qFilter.and(new QFilter("businessstatus", "=", "1"));
        qFilter.and(new QFilter("iscurrentversion", "=", "1"));
        qFilter.and(new QFilter("empposrel.isprimary", "=", "1"));
        // The file type condition comes from CommonQFilterHelper for the filetype field, in place
        // of the QUIT_FILETYPE_CLS exclusion used elsewhere.
        qFilter.and(CommonQFilterHelper.getErfiletypeMainErfiletypeassign("filetype"));
        qFilter.and(QFilterUtil.getInitStatusFinish());
        qFilter.and(new QFilter("datastatus","=","1"));
        return disabledCache(() -> HSPM_ERMANFILE.loadDynamicObjectArray(qFilter.toArray()));
    }

    public static int countErmanFilesByTypeclsAndStatuscls(List<Long> labreltypeclsList,
        List<Long> labrelstatusclsList) {
        QFilter qFilter = getErmanFilesByTypeclsAndStatusclsQFilter(labreltypeclsList,labrelstatusclsList);
        // Counts with the same filter the two batch loaders use, without disabledCache.
        return HSPM_ERMANFILE.count(HSPM_ERMANFILE.getEntityName(), qFilter.toArray());
    }

    public static DynamicObject[] listErmanFilesByTypeclsAndStatuscls(List<Long> labreltypeclsList,
        List<Long> labrelstatusclsList, String selectProperties, int start, int limit) {
        QFilter qFilter = getErmanFilesByTypeclsAndStatusclsQFilter(labreltypeclsList, labrelstatusclsList);
        // Offset paging: start and limit pick a window of the matches, passed together with "id"
        // to HSPMBusinessDataServiceHelper.load.
        return disabledCache(() -> HSPMBusinessDataServiceHelper.load(HSPM_ERMANFILE.getEntityName(), selectProperties, qFilter.toArray(),"id", start, limit));
    }

    public static DynamicObject[] listErmanFilesByTypeclsAndStatuscls(List<Long> labreltypeclsList,
                                                                      List<Long> labrelstatusclsList, String selectProperties,long id,int top) {
        QFilter qFilter = getErmanFilesByTypeclsAndStatusclsQFilter(labreltypeclsList, labrelstatusclsList);
        // The id > id condition lets a caller continue after the last id it has seen, e.g. 0 for
        // the first batch, then the highest id of a batch ending at 500 gives the next top rows
        // above 500.
        qFilter.and(new QFilter("id", ">", id));
        return disabledCache(() -> HSPMBusinessDataServiceHelper.load(HSPM_ERMANFILE.getEntityName(), selectProperties, qFilter.toArray(),"id", top));
    }

    private static QFilter getErmanFilesByTypeclsAndStatusclsQFilter(List<Long> labreltypeclsList,
        List<Long> labrelstatusclsList) {
        // A new QFilter is built on every call, so the extra id condition added by a caller does
        // not leak into other calls.
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        qFilter.and(new QFilter("businessstatus", "=", "1"));
        // The employment relation must also be current, and its labor relation type and status
        // must fall in the given class lists through CommonQFilterHelper.
        qFilter.and(new QFilter("empentrel.iscurrentversion", "=", "1"));
        qFilter.and(CommonQFilterHelper.getLaborreltypeByClsList("empentrel.laborreltype", labreltypeclsList));
        qFilter.and(CommonQFilterHelper.getLaborrelstatusByClsList("empentrel.laborrelstatus", labrelstatusclsList));
        qFilter.and(QFilterUtil.getInitStatusFinish());
        return qFilter;
    }

    public static DynamicObject[] listErManFilesByPkIds(List<Long> pkIds) {
        final QFilter qFilter = new QFilter("id", "in", pkIds);
        // Only the id list and init-status filter apply, so files of any business status,
        // datastatus or version can be returned.
        return disabledCache(() -> HSPM_ERMANFILE.loadDynamicObjectArray(new QFilter[]{qFilter, QFilterUtil.getInitStatusFinish()}));
    }

	public static DynamicObject generateDynamic() {
        // Returns a new, unsaved empty object of the ermanfile entity, with no query.
        return HSPM_ERMANFILE.generateEmptyDynamicObject();
    }


}
