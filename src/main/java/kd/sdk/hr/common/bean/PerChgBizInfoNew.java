/*
 * Carries one person-change request through the service layer: bean lists, bill and event
 * identifiers, the validation outcome in isSuccess and errMsg, and maps keyed by entity name for
 * change records, deletions and attachments. Most accessors simply get or replace a field.
 * setEntityRecord, setDelParams, setEntitybosAttach and setBosAttachs accumulate instead of
 * replacing. Before appending, setEntityRecord drops stored records whose data matches the
 * incoming one by boid or id, using removeEqualsOldData. For each record it drops, it also prunes
 * matching objects from the hisDyns collections under personParams' "data" entry, so personParams
 * must already be filled for that pruning to happen.
 */
package kd.sdk.hr.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgLogEntryDto;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;

/**
 * 通用创建/变更数据,服务层参数新对象
 */
public class PerChgBizInfoNew implements Serializable {

    private static final long serialVersionUID = -4830248008541878024L;

    /**
     * Used only by removeEqualsOldData, which logs the boid or id of each object it removes.
     */
    private static final Log LOG = LogFactory.getLog(PerChgBizInfoNew.class);

    /**
     * These four fields are package-private, so classes in the same package can read or replace
     * them without going through the accessors.
     */
    List<PersonBean> personList;
    List<EmpBean> empList;
    List<DepempBean> depempList;

    DynamicObject cmpempDy;

    private Long billId;

    private String billNo;

    private String billSource;

    private Long eventId;

    private Long chgActionId;

    private Set<String> entityName2ErrorIfVerificationFail; //实体名称2校验不通过实体。

    private Map<String, Map<Long,ChgLogEntryDto>> logEntryMap;

    private List<Map<String,Set<String>>> entityAndAttachIds;// 实体名称2附件IDs

    // 按实体名称存放附件
    private Map<String, List<DynamicObject>> entitybosAttach = new HashMap(16);

    private List<DynamicObject> entityHcfCert; // 存储附件凭证数据

    private DynamicObject dy; //存放需要保存的业务对象。

    private DynamicObject chgActionDy; //变更场景实体

    /**
     * Set when the object is constructed, so a request that never calls setEffectivedate takes
     * effect at its creation time.
     */
    private Date effectivedate = new Date(); //生效日期,默认当前日期。

    /**
     * Starts true; only setSuccess changes it.
     */
    boolean isSuccess = true; //服务层校验结果。

    /**
     * errMsg and savePerValidMsg start as empty strings rather than null, so toString prints
     * errMsg='' until an error is recorded.
     */
    private String errMsg = "";

    private String savePerValidMsg = "";//预览功能验证结果

    private Long chgRecordId;

    private List<DynamicObject> bosAttachs;// 附件

    /**
     * Filled only by setEntityRecord, which appends per entity; nothing replaces the whole map.
     */
    private Map<String, List<ChgRecordEntryDto>> entityRecord = new HashMap<>(16);// 按实体名称存放的变更记录

    // 按实体名称存放待删除的数据
    private Map<String, List<DynamicObject>> delParams = new HashMap(16);

    /**
     * setEntityRecord reads the "data" key of this map as a List of Maps whose "hisDyns" value is
     * a DynamicObjectCollection. A value of another type there fails with ClassCastException when
     * it is used.
     */
    private Map<String, Object>personParams = new HashMap(16);

    private Map<String, Object>delPersonParams = new HashMap(16);

    public PerChgBizInfoNew() {
    }

    public List<PersonBean> getPersonList() {
        return personList;
    }

    public void setPersonList(List<PersonBean> personList) {
        this.personList = personList;
    }

    public List<EmpBean> getEmpList() {
        return empList;
    }

    public void setEmpList(List<EmpBean> empList) {
        this.empList = empList;
    }

    public List<DepempBean> getDepempList() {
        return depempList;
    }

    public void setDepempList(List<DepempBean> depempList) {
        this.depempList = depempList;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillSource() {
        return billSource;
    }

    public void setBillSource(String billSource) {
        this.billSource = billSource;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getChgActionId() {
        return chgActionId;
    }

    public void setChgActionId(Long chgActionId) {
        this.chgActionId = chgActionId;
    }

    public Set<String> getEntityName2ErrorIfVerificationFail() {
        return entityName2ErrorIfVerificationFail;
    }

    public void setEntityName2ErrorIfVerificationFail(Set<String> entityName2ErrorIfVerificationFail) {
        this.entityName2ErrorIfVerificationFail = entityName2ErrorIfVerificationFail;
    }

    public Map<String, Map<Long,ChgLogEntryDto>> getLogEntryMap() {
        return logEntryMap;
    }

    public void setLogEntryMap(Map<String, Map<Long,ChgLogEntryDto>> logEntryMap) {
        this.logEntryMap = logEntryMap;
    }

    public List<Map<String,Set<String>>> getEntityAndAttachIds() {
        return entityAndAttachIds;
    }

    public void setEntityAndAttachIds(List<Map<String,Set<String>>> entityAndAttachIds) {
        this.entityAndAttachIds = entityAndAttachIds;
    }

    public DynamicObject getDy() {
        return dy;
    }

    public void setDy(DynamicObject dy) {
        this.dy = dy;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public Map<String, Object> getPersonParams() {
        return personParams;
    }

    /**
     * Replaces the whole map. setEntityRecord calls personParams.get without a null check once a
     * record is removed, so this field must not be null at that point.
     */
    public void setPersonParams(Map<String, Object> personParams) {
        this.personParams = personParams;
    }

    public Map<String, Object> getDelPersonParams() {
        return delPersonParams;
    }

    public void setDelPersonParams(Map<String, Object> delPersonParams) {
        this.delPersonParams = delPersonParams;
    }

    public DynamicObject getCmpempDy() {
        return cmpempDy;
    }

    public void setCmpempDy(DynamicObject cmpempDy) {
        this.cmpempDy = cmpempDy;
    }

    public Map<String, List<ChgRecordEntryDto>> getEntityRecord() {
        return entityRecord;
    }

    /**
     * 按实体名称添加变更记录，并移除与之数据相同的已有记录
     * @param entityName
     * @param recordEntryDto
     */
    public void setEntityRecord(String entityName, ChgRecordEntryDto recordEntryDto) {
        if(entityRecord == null) {
            entityRecord = new HashMap<>(10);
        }
        // Creates an empty list on the first record for an entity name, so every entity key that
        // is ever used has a list.
        List<ChgRecordEntryDto> chgRecordEntryDtoList = entityRecord.computeIfAbsent(entityName, list->{return new ArrayList<>();});
        // With nothing stored yet there is nothing to compare against, so the record is appended
        // directly, even when it is null.
        if(chgRecordEntryDtoList.size() == 0) {
            chgRecordEntryDtoList.add(recordEntryDto);
            return ;
        }
        // 已有记录的数据与新记录相同时，先移除已有记录
        Iterator<ChgRecordEntryDto> iterator = chgRecordEntryDtoList.iterator();
        while(iterator.hasNext()) {
            ChgRecordEntryDto next = iterator.next();
            if(next == null) continue;
            DynamicObject storedDataDy = next.getDataDy();
            if(recordEntryDto == null) continue;
            DynamicObject incomingDataDy = recordEntryDto.getDataDy();
            if(storedDataDy == null || incomingDataDy == null) continue;
            // The incoming entity type name selects which hisDyns collections are pruned below.
            String incomingName = incomingDataDy.getDataEntityType().getName();
            // On a match the stored record has already been removed through the iterator. For
            // example, a stored boid of 500 and an incoming boid of 500 remove the stored record,
            // and the hisDyns pruning follows.
            if(removeEqualsOldData(iterator, storedDataDy, incomingDataDy)) { // 移除IDs
                // 同时从personParams的hisDyns中移除相同的数据
                List<Map<String, DynamicObjectCollection>> paramDataList = (List<Map<String, DynamicObjectCollection>>) personParams.get("data");
                if(CollectionUtils.isEmpty(paramDataList)) continue;
                for(Map<String, DynamicObjectCollection> paramMap: paramDataList) {
                    DynamicObjectCollection hisDyns = paramMap.get("hisDyns");
                    if(CollectionUtils.isEmpty(hisDyns)) continue;
                    // A collection's entity type is taken from its first element. Collections of
                    // another type are skipped, unless incomingName is empty, in which case every
                    // collection is pruned.
                    String name = hisDyns.get(0).getDataEntityType().getName();
                    if(HRStringUtils.isNotEmpty(incomingName) && !incomingName.equals(name)) continue;
                    Iterator<DynamicObject> dataIter = hisDyns.iterator();
                    while(dataIter.hasNext()) { // 移除相同的DynamicObject
                        DynamicObject oldParamDy = dataIter.next();
                        // Compares each hisDyns element against the removed record's data
                        // (storedDataDy), not against the incoming data. Any element that matches
                        // it is removed through dataIter.
                        removeEqualsOldData(dataIter, storedDataDy, oldParamDy);
                    }
                }
            }
        }
        // Appended last, after every earlier non-null record matching it by boid or id has been
        // removed, so the newest record ends the list.
        chgRecordEntryDtoList.add(recordEntryDto);
    }

    /**
     * 当需要移除oldDataDy里数据时返回true，否则返回false
     * @param newDataDy
     * @param oldDataDy
     * @return
     */
    boolean removeEqualsOldData(Iterator<?> iterator, DynamicObject newDataDy, DynamicObject oldDataDy) {
        // Removes the iterator's current element, whichever argument it belongs to, so the caller
        // must have just called next() on that element. When both entity types declare boid, boid
        // is compared first and id is the fallback; otherwise only id is compared. Zero counts as
        // no value, so two objects both holding id 0 never match. Example: boids 0 and 0 with ids
        // 7 and 7 are removed through the id check.
        DataEntityPropertyCollection properties = newDataDy.getDataEntityType().getProperties();
        DataEntityPropertyCollection oldProperties = oldDataDy.getDataEntityType().getProperties();
        if(properties.containsKey("boid") && oldProperties.containsKey("boid")) {
            long nBoId = newDataDy.getLong("boid");
            long oBoId = oldDataDy.getLong("boid");
            if(nBoId != 0 && oBoId != 0 && nBoId == oBoId) {
                LOG.info("==PerChgBizInfoNew_removeBoId=={}",oBoId);
                iterator.remove();
                return true;
            }
            // Reached when the boids are zero or differ; two objects with different boids still
            // match if their ids are equal and non-zero.
            long nId = newDataDy.getLong("id");
            long oId = oldDataDy.getLong("id");
            if(nId != 0 && oId != 0 && nId == oId) {
                LOG.info("==PerChgBizInfoNew_removeId=={}",oId);
                iterator.remove();
                return true;
            }
        }else {
            long nId = newDataDy.getLong("id");
            long oId = oldDataDy.getLong("id");
            if(nId != 0 && oId != 0 && nId == oId) {
                LOG.info("==PerChgBizInfoNew_removeNewId=={}",oId);
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    public DynamicObject getChgActionDy() {
        return chgActionDy;
    }

    public void setChgActionDy(DynamicObject chgActionDy) {
        this.chgActionDy = chgActionDy;
    }

    public String getSavePerValidMsg() {
        return savePerValidMsg;
    }

    public void setSavePerValidMsg(String savePerValidMsg) {
        this.savePerValidMsg = savePerValidMsg;
    }

    public Long getChgRecordId() {
        return chgRecordId;
    }

    public void setChgRecordId(Long chgRecordId) {
        this.chgRecordId = chgRecordId;
    }

    public Map<String, List<DynamicObject>> getDelParams() {
        return delParams;
    }

    /**
     * Appends every array element under entityName, null elements included, and keeps duplicates
     * across calls. A null array adds nothing. When the map is empty it is swapped for a new
     * HashMap, so a reference obtained earlier from getDelParams while it was empty will not see
     * these additions.
     */
    public void setDelParams(String entityName, DynamicObject[] delParamsArr) {
        if(CollectionUtils.isEmpty(delParams)) {
            delParams = new HashMap<>(10);
        }
        if(delParamsArr != null) {
            for(DynamicObject dy: delParamsArr) {
                delParams.computeIfAbsent(entityName, list->{return new ArrayList<>();}).add(dy);
            }
        }
    }

    public Map<String, List<DynamicObject>> getEntitybosAttach() {
        return entitybosAttach;
    }

    /**
     * Same accumulation as setDelParams, but a null or empty list adds nothing and creates no key.
     * An empty map is likewise replaced rather than reused.
     */
    public void setEntitybosAttach(String entityName, List<DynamicObject> bosAttachs) {
        if(CollectionUtils.isEmpty(entitybosAttach)) {
            entitybosAttach = new HashMap<>(10);
        }
        if(!CollectionUtils.isEmpty(bosAttachs)) {
            entitybosAttach.computeIfAbsent(entityName,list ->{return new ArrayList<>();}).addAll(bosAttachs);
        }
    }

    public List<DynamicObject> getEntityHcfCert() {
        return entityHcfCert;
    }

    public void setEntityHcfCert(List<DynamicObject> entityHcfCert) {
        this.entityHcfCert = entityHcfCert;
    }

    public List<DynamicObject> getBosAttachs() {
        return bosAttachs;
    }

    /**
     * When the current list is empty, the given list itself is stored, so later calls append into
     * the caller's list. That list must be modifiable; a null argument is stored as is when the
     * current list is empty, and ignored otherwise.
     */
    public void setBosAttachs(List<DynamicObject> bosAttachs) {
        if(CollectionUtils.isEmpty(this.bosAttachs)) {
            this.bosAttachs = bosAttachs;
            return ;
        }
        if (bosAttachs != null) {
            this.bosAttachs.addAll(bosAttachs);
        }
    }

    public Date getEffectivedate() {
        return effectivedate;
    }

    public void setEffectivedate(Date effectivedate) {
        this.effectivedate = effectivedate;
    }

    /**
     * Prints only the identifiers and the validation outcome, leaving out the lists, maps and
     * DynamicObjects.
     */
    @Override
    public String toString() {
        return "PerChgBizInfoNew{" +
                "billId=" + billId +
                ", billNo='" + billNo + '\'' +
                ", billSource='" + billSource + '\'' +
                ", chgActionId=" + chgActionId +
                ", isSuccess=" + isSuccess +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
