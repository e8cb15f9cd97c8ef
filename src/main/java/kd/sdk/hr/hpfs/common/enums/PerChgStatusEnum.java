/*
 * Lists the processing states of a person change, each with a string code, a mapping code, a
 * multi-language description and a success flag. Most steps come in pairs whose codes point at
 * each other: SYNC_FLOW_S "40" maps to "45", and SYNC_FLOW_F "45" maps back to "40". UNEXECUTED,
 * PROGRESS and SUCCESS map to themselves. The static helpers scan values() to find a description
 * by code, to collect the success codes, or to build a code-to-mapping-code map, with or without
 * those three unpaired codes.
 */
package kd.sdk.hr.hpfs.common.enums;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.sdk.hr.common.constants.MultiLangEnumBridge;

/**
 * <p>人员异动处理状态</p>
 */
public enum PerChgStatusEnum {
    /**
     * Starting states map to their own codes and are not counted as successes.
     */
    UNEXECUTED("10", "10", new MultiLangEnumBridge("未执行","PerChgStatusEnum_0","sdk-hr"), false),
    PROGRESS("20", "20", new MultiLangEnumBridge("执行中","PerChgStatusEnum_1","sdk-hr"), false),
 /*
 SYNC_N_S 人员异动处理成功状态
 SYNC_N_F 人员异动处理失败状态
  */
    SYNC_PERSON_S("30", "35", new MultiLangEnumBridge("同步人员成功","PerChgStatusEnum_2","sdk-hr"), true),
    /**
     * Failure partner of SYNC_PERSON_S; the two swap codes through mappingCode.
     */
    SYNC_PERSON_F("35", "30", new MultiLangEnumBridge("同步人员失败","PerChgStatusEnum_3","sdk-hr"), false),

    SYNC_FLOW_S("40", "45", new MultiLangEnumBridge("流入流出写入成功","PerChgStatusEnum_4","sdk-hr"), true),
    SYNC_FLOW_F("45", "40", new MultiLangEnumBridge("流入流出写入失败","PerChgStatusEnum_5","sdk-hr"), false),

    SYNC_MSG_S("50", "55", new MultiLangEnumBridge("消息协同发送成功","PerChgStatusEnum_6","sdk-hr"), true),
    SYNC_MSG_F("55", "50", new MultiLangEnumBridge("消息协同发送失败","PerChgStatusEnum_7","sdk-hr"), false),

    SYNC_LINENCE_S("60", "65", new MultiLangEnumBridge("同步许可成功","PerChgStatusEnum_8","sdk-hr"), true),
    SYNC_LINENCE_F("65", "60", new MultiLangEnumBridge("同步许可失败","PerChgStatusEnum_9","sdk-hr"), false),

    SYNC_VALIDATE_S("70", "75", new MultiLangEnumBridge("校验成功","PerChgStatusEnum_10","sdk-hr"), true),
    SYNC_VALIDATE_F("75", "70", new MultiLangEnumBridge("校验失败","PerChgStatusEnum_11","sdk-hr"), false),

    SYNC_LOG_S("80", "85", new MultiLangEnumBridge("事务变动记录写入成功","PerChgStatusEnum_12","sdk-hr"), true),
    SYNC_LOG_F("85", "80", new MultiLangEnumBridge("事务变动记录写入失败","PerChgStatusEnum_13","sdk-hr"), false),

    SYNC_CHA_PERSON_S("90", "95", new MultiLangEnumBridge("部门负责人写入成功","PerChgStatusEnum_14","sdk-hr"), true),
    SYNC_CHA_PERSON_F("95", "90", new MultiLangEnumBridge("部门负责人写入失败","PerChgStatusEnum_15","sdk-hr"), false),

    SYNC_DISCARD_S("100", "105", new MultiLangEnumBridge("删除数据写入成功","PerChgStatusEnum_17","sdk-hr"), true),
    SYNC_DISCARD_F("105", "100", new MultiLangEnumBridge("删除数据写入失败","PerChgStatusEnum_18","sdk-hr"), false),

    SYNC_BOSUSER_S("110", "115", new MultiLangEnumBridge("同步平台人员成功","PerChgStatusEnum_19","sdk-hr"), true),
    SYNC_BOSUSER_F("115", "110", new MultiLangEnumBridge("同步平台人员失败","PerChgStatusEnum_20","sdk-hr"), false),

    SYNC_ATTMENT_S("120", "125", new MultiLangEnumBridge("同步附件成功","PerChgStatusEnum_21","sdk-hr"), true),
    SYNC_ATTMENT_F("125", "120", new MultiLangEnumBridge("同步附件失败","PerChgStatusEnum_22","sdk-hr"), false),

    /**
     * Codes are strings, so "99" placed after "125" has no effect on ordering; lookups compare by
     * equals.
     */
    SUCCESS("99", "99", new MultiLangEnumBridge("已完成","PerChgStatusEnum_16","sdk-hr"), true),
    ;

    private String code;
    private String mappingCode;
    private MultiLangEnumBridge desc;
    private boolean success;

    /**
     * Each field is set once here, but the public setters below can change it later.
     */
    PerChgStatusEnum(String code, String mappingCode, MultiLangEnumBridge desc, boolean success) {
        this.code = code;
        this.mappingCode = mappingCode;
        this.desc = desc;
        this.success = success;
    }

    PerChgStatusEnum() {

    }

    public String getCode() {
        return code;
    }

    /**
     * Enum constants are single shared instances, so this changes the code seen by every caller
     * and by the static lookups below.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc.loadKDString();
    }

    public void setDesc(MultiLangEnumBridge desc) {
        this.desc = desc;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMappingCode() {
        return mappingCode;
    }

    public void setMappingCode(String mappingCode) {
        this.mappingCode = mappingCode;
    }


    /**
     * Returns the description of the first constant whose code equals the argument, or null when
     * none matches. For example, "45" gives the SYNC_FLOW_F text and "999" gives null. A null
     * argument also returns null, because the constants' own codes are non-null.
     */
    public static String getFieldTypeByCode(String code) {
        for (PerChgStatusEnum value : values()) {
            if (value.code.equals(code)) {
                return value.desc.loadKDString();
            }
        }
        return null;
    }

    /**
     * Builds a new set on each call with the code of every constant flagged as success: the ten
     * "_S" codes plus "99", eleven in all.
     */
    public static Set<String> getAllSuccessCode() {
        Set<String> succCode = new HashSet<>(16);
        for (PerChgStatusEnum value : values()) {
            if(value.isSuccess()) {
                succCode.add(value.getCode());
            }
        }
        return succCode;
    }

    /**
     * Passes an empty ignore set, so all constants are included and "10", "20" and "99" map to
     * themselves.
     */
    public static Map<String, String> getAllCodes() {
        return getAllCodeMapping(new HashSet<>());
    }

    /**
     * Drops the three self-mapped codes, leaving only the paired entries, for example "30"→"35"
     * and "35"→"30".
     */
    public static Map<String, String> getAllMappingCodes() {
        HashSet<String> ignSet = new HashSet<>();
        ignSet.add("10");
        ignSet.add("20");
        ignSet.add("99");
        return getAllCodeMapping(ignSet);
    }

    /**
     * The result is a HashMap, so its iteration order is not the declaration order. If two
     * constants ever share a code through setCode, the one later in values() overwrites the
     * earlier.
     */
    private static Map<String, String> getAllCodeMapping(Set<String> ignSet) {
        Map<String, String> codeMapping = new HashMap<>(16);
        for (PerChgStatusEnum value : values()) {
            String code = value.getCode();
            if(!ignSet.contains(code)){
                String mappingCode = value.getMappingCode();
                codeMapping.put(code, mappingCode);
            }
        }
        return codeMapping;
    }
}
