/*
 * Carries one before/after entry of a person change: the snapshot and history ids on each side,
 * the change mode, the flow type and an optional data object. The static factories build entries,
 * with formatNewRecord fixing the mode to the add-new code and leaving every "before" id empty.
 * recordEntrySetValue copies an entry onto a change-log row. toString and toPrintString render it
 * for logs.
 */
package kd.sdk.hr.hpfs.business.perchg.executor.model;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hpfs.business.mservice.helper.HPFSNewChgHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;

/**
 * 记录变更记录信息导变更日志
 */
@SdkPublic
public class ChgRecordEntryDto implements Serializable {
    /**
     * 变更前的快照ID
     */
    private Long idBefore;
    /**
     * 变更前的历史ID
     */
    private Long vidBefore;
    /**
     * 变更后的快照ID
     */
    private Long idAfter;

    /**
     * 变更后的历史ID
     */
    private Long vidAfter;
    /**
     * 变更方式
     */
    private String chgMode;
    /**
     * 流转类型
     */
    private String flowType;

    /**
     * Data object that travels with the entry. It is filled only by the seven-argument
     * formatRecord or setDataDy, is never written by recordEntrySetValue, and appears in both
     * string forms.
     */
    private DynamicObject dataDy;


    public Long getIdBefore() {
        return idBefore;
    }

    public void setIdBefore(Long idBefore) {
        this.idBefore = idBefore;
    }

    public Long getVidBefore() {
        return vidBefore;
    }

    public void setVidBefore(Long vidBefore) {
        this.vidBefore = vidBefore;
    }

    public Long getIdAfter() {
        return idAfter;
    }

    public void setIdAfter(Long idAfter) {
        this.idAfter = idAfter;
    }

    public Long getVidAfter() {
        return vidAfter;
    }

    public void setVidAfter(Long vidAfter) {
        this.vidAfter = vidAfter;
    }

    public String getChgMode() {
        return chgMode;
    }

    public void setChgMode(String chgMode) {
        this.chgMode = chgMode;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    /**
     * A new record has no previous state, so idBefore, vidBefore and vidAfter stay null and dataDy
     * is not set. Only idAfter and flowType come from the caller.
     */
    public static ChgRecordEntryDto formatNewRecord(Long idAfter, String flowType) {
        return formatRecord(null, null, idAfter, null, ChgModeEnum.ADD_NEW.getChgMode(), flowType);
    }

    /**
     * Same as the two-argument form, but also attaches dataDy so that toPrintString can show it.
     */
    public static ChgRecordEntryDto formatNewRecord(Long idAfter, String flowType,DynamicObject dataDy) {
        return formatRecord(null, null, idAfter, null, ChgModeEnum.ADD_NEW.getChgMode(), flowType, dataDy);
    }

    /**
     * All four ids are Long and sit next to each other in the order idBefore, vidBefore, idAfter,
     * vidAfter. Swapped arguments still compile, so check the order at call sites. This overload
     * leaves dataDy null.
     */
    public static ChgRecordEntryDto formatRecord(Long idBefore, Long vidBefore, Long idAfter, Long vidAfter, String chgMode, String flowType) {
        ChgRecordEntryDto chgRecord = new ChgRecordEntryDto();
        chgRecord.setIdAfter(idAfter);
        chgRecord.setIdBefore(idBefore);
        chgRecord.setVidBefore(vidBefore);
        chgRecord.setVidAfter(vidAfter);
        chgRecord.setChgMode(chgMode);
        chgRecord.setFlowType(flowType);
        return chgRecord;
    }

    public static ChgRecordEntryDto formatRecord(Long idBefore, Long vidBefore, Long idAfter, Long vidAfter, String chgMode, String flowType, DynamicObject dataDy) {
        ChgRecordEntryDto chgRecord = new ChgRecordEntryDto();
        chgRecord.setIdAfter(idAfter);
        chgRecord.setIdBefore(idBefore);
        chgRecord.setVidBefore(vidBefore);
        chgRecord.setVidAfter(vidAfter);
        chgRecord.setChgMode(chgMode);
        chgRecord.setFlowType(flowType);
        chgRecord.setDataDy(dataDy);
        return chgRecord;
    }

    /**
     * Writes the entity name and the six scalar fields into dynNew under lower-case property keys,
     * so dynNew's entity must define all seven. dataDy is not copied. Null ids are written as
     * null.
     */
    public static void recordEntrySetValue(DynamicObject dynNew, String entityName, ChgRecordEntryDto chgRecord) {
        dynNew.set("chgentity", entityName);
        dynNew.set("idbefore", chgRecord.getIdBefore());
        dynNew.set("vidbefore", chgRecord.getVidBefore());
        dynNew.set("idafter", chgRecord.getIdAfter());
        dynNew.set("vidafter", chgRecord.getVidAfter());
        dynNew.set("chgmode", chgRecord.getChgMode());
        dynNew.set("flowtype", chgRecord.getFlowType());
    }

    public DynamicObject getDataDy() {
        return dataDy;
    }

    public void setDataDy(DynamicObject dataDy) {
        this.dataDy = dataDy;
    }

    @Override
    public String toString() {
        return "ChgRecordEntryDto{" +
                "idBefore=" + idBefore +
                ", vidBefore=" + vidBefore +
                ", idAfter=" + idAfter +
                ", vidAfter=" + vidAfter +
                ", chgMode='" + chgMode + '\'' +
                ", flowType='" + flowType + '\'' +
                ", dataDy=" + dataDy +
                '}';
    }

    /**
     * Compact log form with short keys (bid, bVid, aid, aVid). The data part goes through
     * HPFSNewChgHelper.getHisModeField instead of dataDy's own toString, which toString uses.
     */
    public String toPrintString(){
        return "{" +
                "bid=" + idBefore +
                ", bVid=" + vidBefore +
                ", aid=" + idAfter +
                ", aVid=" + vidAfter +
                ", chgMode='" + chgMode + '\'' +
                ", flowType='" + flowType + '\'' +
                ", data=" +   HPFSNewChgHelper.getHisModeField(dataDy) +
                '}';
    }
}
