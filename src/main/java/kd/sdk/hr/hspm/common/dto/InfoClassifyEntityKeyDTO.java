/*
 * Describes one information classification configuration record, with its form, query, list, tab
 * and source keys, default import type, default locked controls and import plugin, and looks such
 * records up by form key, list key or query key. Each lookup first reads a Base64 string from a
 * shared application cache. On a hit it deserializes the DTO. On a miss it loads the record from
 * the configuration entity, copies it into a new DTO, stores the serialized form in the cache and
 * returns the DTO, or null when no record matches.
 */
package kd.sdk.hr.hspm.common.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.constants.InfoClassifyCommonConstant;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * KeyDto
 * </p>
 *
 */
public class InfoClassifyEntityKeyDTO implements Serializable {
    /**
     * Written to only when a lookup is answered from the store rather than the cache.
     */
    private static final Log LOGGER = LogFactory.getLog(InfoClassifyEntityKeyDTO.class);

    /**
     * Fixed version id for the serialized form that the cache holds as a Base64 string.
     */
    private static final long serialVersionUID = -4138136528990463229L;
    /**
     * 信息分类配置表单标识
     */
    private String formKey;

    /**
     * 功能实体标识
     */
    private String queryKey;

    /**
     * 信息分类配置列表标识
     */
    private String listKey;

    /**
     * 信息分类列表页面标识
     */
    private String tabKey;

    /**
     * 信息分类源标识
     */
    private String sourceKey;

    /**
     * 默认导入方式
     */
    private String defaultImportType;

    /**
     * 默认锁定的控件
     */
    private List<String> defaultLockUIs = new ArrayList<>(10);

    /**
     * 导入的插件名称
     */
    private String importPlugin;

    public static void initCacheMap() {
        // 空实现
    }

    /**
     * Builds a single dbKey = value filter over the configuration entity and loads one record; a
     * null result is what queryDTOByKey treats as not found.
     */
    private static DynamicObject queryByKey(String dbKey, String value) {
        HRBaseServiceHelper cnfHelper = new HRBaseServiceHelper(InfoClassifyCommonConstant.HSPM_INFOCLASSIFYCNF);
        return cnfHelper.loadDynamicObject(
                new QFilter[]{new QFilter(dbKey, "=", value)});
    }

    /**
     * Copies each configured key straight from the record into a fresh DTO; the lock UI text is
     * the only value that is reshaped on the way.
     */
    private static InfoClassifyEntityKeyDTO setDyToDTO(DynamicObject cacheDy) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = new InfoClassifyEntityKeyDTO();
        infoClassifyEntityKeyDTO.setFormKey(cacheDy.getString(InfoClassifyCommonConstant.FORM_KEY));
        infoClassifyEntityKeyDTO.setQueryKey(cacheDy.getString(InfoClassifyCommonConstant.QUERY_KEY));
        infoClassifyEntityKeyDTO.setListKey(cacheDy.getString(InfoClassifyCommonConstant.LIST_KEY));
        infoClassifyEntityKeyDTO.setTabKey(cacheDy.getString(InfoClassifyCommonConstant.TAB_KEY));
        infoClassifyEntityKeyDTO.setSourceKey(cacheDy.getString(InfoClassifyCommonConstant.SOURCE_KEY));
        infoClassifyEntityKeyDTO.setDefaultImportType(cacheDy.getString(InfoClassifyCommonConstant.DEFAULT_IMPORT_TYPE));
        String lockUi = cacheDy.getString(InfoClassifyCommonConstant.DEFAULT_LOCK_UIS);
        // When the record holds no lock UI text, the DTO keeps its initial empty ArrayList rather
        // than getting null.
        if (HRStringUtils.isNotEmpty(lockUi)) {
            // Splits on commas without trimming, so "a,b" gives [a, b] and "a, b" keeps a leading
            // space on the second entry. split drops trailing empty parts, and the list from
            // Arrays.asList is fixed size, so adding to it later throws
            // UnsupportedOperationException.
            infoClassifyEntityKeyDTO.setDefaultLockUIs(Arrays.asList(lockUi.split(",")));
        }
        infoClassifyEntityKeyDTO.setImportPlugin(cacheDy.getString(InfoClassifyCommonConstant.IMPORT_PLUGIN));
        return infoClassifyEntityKeyDTO;
    }

    /**
     * 根据key先从缓存中取，未命中则查库并写入缓存
     *
     * @param value 要查询的标识值
     * @param dbKey 查询所用的字段名
     * @return 未找到时返回null
     */
    private static InfoClassifyEntityKeyDTO queryDTOByKey(String value, String dbKey) {

        // All three public lookups share this cache region, keyed by the field name and the
        // looked-up value, so an equal value looked up through a different field is queried apart.
        IHRAppCache ihrAppCache = HRAppCache.get(InfoClassifyCommonConstant.INFO_CACHE_KEY);
        String cache = ihrAppCache.get(dbKey + "-" + value, String.class);
        // A blank cached string counts as a miss and falls through to the store.
        if (StringUtils.isNotBlank(cache)) {

            return (InfoClassifyEntityKeyDTO) SerializationUtils.deSerializeFromBase64(cache);
        }

        DynamicObject dynamicObject = InfoClassifyEntityKeyDTO.queryByKey(dbKey, value);
        if (dynamicObject != null) {
            InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.setDyToDTO(dynamicObject);
            // The cache keeps a serialized string, so changes a caller later makes to the returned
            // DTO do not alter the cached entry.
            ihrAppCache.put(dbKey + "-" + value, SerializationUtils.serializeToBase64(infoClassifyEntityKeyDTO));
            LOGGER.info("queryDTOByKey_From_db");
            return infoClassifyEntityKeyDTO;
        }

        // Not-found results are not cached, so every lookup of a value with no record goes back to
        // the store.
        return null;
    }

    /**
     * The three public lookups differ only in which configuration field the value is matched
     * against, and each returns null when no record matches.
     */
    public static InfoClassifyEntityKeyDTO getEntityKeyEnumByFormKey(String formKey) {
        return InfoClassifyEntityKeyDTO.queryDTOByKey(formKey,
                InfoClassifyCommonConstant.FORM_KEY);
    }

    public static InfoClassifyEntityKeyDTO getEntityKeyEnumByListKey(String listKey) {
        return InfoClassifyEntityKeyDTO.queryDTOByKey(listKey,
                InfoClassifyCommonConstant.LIST_KEY);
    }

    public static InfoClassifyEntityKeyDTO getEntityKeyEnumByQueryKey(String queryKey) {
        return InfoClassifyEntityKeyDTO.queryDTOByKey(queryKey,
                InfoClassifyCommonConstant.QUERY_KEY);
    }

    public String getFormKey() {
        return formKey;
    }

    public String getQueryKey() {
        return queryKey;
    }

    public String getListKey() {
        return listKey;
    }

    public String getTabKey() {
        return tabKey;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public String getDefaultImportType() {
        return defaultImportType;
    }

    /**
     * Returns the stored list itself; after setDyToDTO it may be the fixed-size list from
     * Arrays.asList.
     */
    public List<String> getDefaultLockUIs() {
        return defaultLockUIs;
    }

    public String getImportPlugin() {
        return importPlugin;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public void setListKey(String listKey) {
        this.listKey = listKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public void setDefaultImportType(String defaultImportType) {
        this.defaultImportType = defaultImportType;
    }

    /**
     * Stores the reference as given, replacing the initial empty list; passing null leaves the
     * field null.
     */
    public void setDefaultLockUIs(List<String> defaultLockUIs) {
        this.defaultLockUIs = defaultLockUIs;
    }

    public void setImportPlugin(String importPlugin) {
        this.importPlugin = importPlugin;
    }
}
