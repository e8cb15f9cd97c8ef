package kd.sdk.hr.hspm.business.repository.ext.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.HrpiServiceOperateParam;

/**
 * Reads the info classify entity and its HRPI source entity, and builds the parameters
 * for saving or updating the HRPI data.
 */
public class InfoClassifyRepository {

    private HRBaseServiceHelper serviceHelper;
    private HRBaseServiceHelper hrpiServiceHelper;



    /**
     * The first number names the info classify entity and the second the HRPI entity; every HRPI
     * read and every save or update parameter goes through the second helper.
     */
    public InfoClassifyRepository(String number, String sourceDataNumber) {
        serviceHelper=new HRBaseServiceHelper(number);
        hrpiServiceHelper = new HRBaseServiceHelper(sourceDataNumber);
    }

    /**
     * Loads a record of the info classify entity; throws if it does not exist.
     * @param pkId primary key
     * @param selectProperties properties to query, all when empty
     * @return the record
     */
    public DynamicObject getInfo(Long pkId, String selectProperties) {
        // An empty selection loads the full record, so callers that pass only a few fields get an
        // object with just those fields populated.
        DynamicObject dbDy = HRStringUtils.isEmpty(selectProperties) ? serviceHelper.loadSingle(pkId)
                : serviceHelper.queryOne(selectProperties, pkId);
        // A missing record is an error rather than a null result, so callers never need a null
        // check on the returned object.
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("\u6570\u636e\u4e0d\u5b58\u5728\u6216\u5df2\u5220\u9664\u3002", "InfoClassifyRepository_0", "sdk-hr", new Object[0]));
        }
        return dbDy;
    }

    /**
     * Queries records of the info classify entity by primary keys.
     * @param pkIdList primary keys
     * @return the records
     */
    public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
        return serviceHelper.query(new QFilter[]{new QFilter("id", "in", pkIdList)});
    }
    
    /**
     * Loads a whole HRPI record; throws if it does not exist.
     * @param pkId primary key
     * @return the record
     */
    public DynamicObject getHrpiInfo(Long pkId) {
        return getHrpiInfo(pkId, "");
    }

    /**
     * Loads a HRPI record; throws if it does not exist.
     * @param pkId primary key
     * @param selectProperties properties to query, all when empty
     * @return the record
     */
    public DynamicObject getHrpiInfo(Long pkId, String selectProperties) {
        DynamicObject dbDy = HRStringUtils.isEmpty(selectProperties) ? hrpiServiceHelper.loadSingle(pkId)
                : hrpiServiceHelper.queryOne(selectProperties, pkId);
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("\u6570\u636e\u4e0d\u5b58\u5728\u6216\u5df2\u5220\u9664\u3002", "InfoClassifyRepository_0", "sdk-hr", new Object[0]));
        }
        return dbDy;
    }

    /**
     * Queries the HRPI records needed for a person change; throws if none exist.
     * @param pkIdList primary keys
     * @return the records
     */
    public DynamicObject[] queryHrpiInfoForPerChg(List<Long> pkIdList) {
        QFilter idFilter = new QFilter("id", "in", pkIdList);
        // Only id, person, boid and sourcevid are read, so other fields of the returned objects
        // are not populated.
        DynamicObject[] dynamicObjects = hrpiServiceHelper.query("id,person,boid,sourcevid", idFilter.toArray());
        // An empty id list reaches this check too, so it throws the same not-found error instead
        // of returning an empty array.
        if (HRObjectUtils.isEmpty(dynamicObjects) || dynamicObjects.length == 0) {
            throw new KDBizException(ResManager.loadKDString("\u6570\u636e\u4e0d\u5b58\u5728\u6216\u5df2\u5220\u9664\u3002", "InfoClassifyRepository_0", "sdk-hr", new Object[0]));
        }
        return dynamicObjects;
    }

    /**
     * Builds the save parameters for one record.
     * @param dataEntity the data to save
     */
    public DynamicObjectCollection getInvokeSaveByInfo(DynamicObject dataEntity) {
        return getInvokeSaveByInfo(new DynamicObject[]{dataEntity});
    }

    /**
     * Builds the save parameters for several records.
     * @param dataEntities the data to save
     */
    public DynamicObjectCollection getInvokeSaveByInfo(DynamicObject[] dataEntities) {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        // All records feed one shared collection, so the result holds the parameters for every
        // input in input order.
        for (DynamicObject dataEntity : dataEntities) {
            HrpiServiceOperateParam.getInvokeSave(hrpiServiceHelper, dataEntity, dynamicObjectCollection);
        }
        return dynamicObjectCollection;
    }
    
    /**
     * Builds the update parameters for one record.
     * @param pkId primary key of the HRPI record
     * @param dataEntity the data to update
     */
    public DynamicObjectCollection getInvokeUpdateByInfo(Long pkId, DynamicObject dataEntity) {
        // Wraps the single record in a map so the one-record and many-record paths build
        // parameters the same way.
        Map<Long, DynamicObject> dataEntityMap = new HashMap<>(16);
        dataEntityMap.put(pkId, dataEntity);
        return getInvokeUpdateByInfo(dataEntityMap);
    }
    
    /**
     * Builds the update parameters for several records.
     * @param dataEntityMap key: primary key of the HRPI record, value: the data to update
     */
    public DynamicObjectCollection getInvokeUpdateByInfo(Map<Long, DynamicObject> dataEntityMap) {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        for (Map.Entry<Long, DynamicObject> entry : dataEntityMap.entrySet()) {
            Long pkId = entry.getKey();
            DynamicObject dataEntity = entry.getValue();
            // Each key is reloaded from the HRPI entity before building parameters; one missing
            // key throws and no collection is returned for any entry.
            DynamicObject dbDy = getHrpiInfo(pkId);
            HrpiServiceOperateParam.getInvokeUpdate(hrpiServiceHelper, dataEntity, dbDy, dynamicObjectCollection);
        }
        return dynamicObjectCollection;
    }

    /**
     * Builds the HRPI objects to save for an import, one per given record.
     */
    public DynamicObject[] getImportSaveByInfo(DynamicObject[] dataEntities) {
        // The result array matches the input one to one, so importSaveDys[i] is built from
        // dataEntities[i].
        DynamicObject[] importSaveDys = new DynamicObject[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            importSaveDys[i] = HrpiServiceOperateParam.getSaveDy(hrpiServiceHelper, dataEntities[i]);
        }
        return importSaveDys;
    }
}
