/*
 * Holds the outcome of looking up one change action. A bean is built from the id alone, so until
 * the setters run, success is false, errMsg and both objects are null, and categoryId is 0.
 * apiDataReturn flattens a list of such beans into the service's answer. categoryId has no getter
 * and is read only there and by toString.
 */
package kd.sdk.hr.common.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A change action with its file mapping ("filemapping"), or why it could not be found.
 */
public class ChgActionMappedBean {

    private Long chgActionId;

    private boolean success;

    private String errMsg;

    private DynamicObject chgActionDy;

    private long categoryId;

    private DynamicObject mappedDy;

    public ChgActionMappedBean(Long chgActionId) {
        this.chgActionId = chgActionId;
    }

    /**
     * The beans as the service answers them: one map a bean, action id to its success, error
     * message, category, action and mapping.
     */
    public static List<Map<Long, Map<String, Object>>> apiDataReturn(List<ChgActionMappedBean> beans) {
        // Each bean becomes its own single-key map, in list order, so two beans with the same id
        // still give two entries.
        List<Map<Long, Map<String, Object>>> result = new ArrayList<>(beans.size());
        for (ChgActionMappedBean bean : beans) {
            // The five keys fit within the initial capacity of 8.
            Map<String, Object> data = new HashMap<>(8);
            data.put("success", bean.success);
            data.put("errMsg", bean.errMsg);
            data.put("categoryId", bean.categoryId);
            data.put("chgActionDy", bean.chgActionDy);
            data.put("mappedDy", bean.mappedDy);
            Map<Long, Map<String, Object>> one = new HashMap<>(1);
            one.put(bean.chgActionId, data);
            result.add(one);
        }
        return result;
    }

    public Long getChgActionId() {
        return chgActionId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public DynamicObject getChgActionDy() {
        return chgActionDy;
    }

    public void setChgActionDy(DynamicObject chgActionDy) {
        this.chgActionDy = chgActionDy;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public DynamicObject getMappedDy() {
        return mappedDy;
    }

    public void setMappedDy(DynamicObject mappedDy) {
        this.mappedDy = mappedDy;
    }

    @Override
    public String toString() {
        // chgActionDy and mappedDy are left out of the text.
        return "ChgActionMappedBean{chgActionId=" + chgActionId + ", success=" + success + ", errMsg='" + errMsg
                + "', categoryId=" + categoryId + '}';
    }
}
