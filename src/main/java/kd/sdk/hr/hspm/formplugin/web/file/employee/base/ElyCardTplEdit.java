/*
 * Turns configured card-page parameters and entity rows into the data behind a card layout, and
 * leaves the actual data loading and drawing to implementers. load(view) parses the show
 * parameters and caches them as JSON in the page cache. It then passes the title, tag, timeline
 * and content slots of a draw DTO to overridable hooks and orders the fields by the configured
 * groups. Last, it calls the abstract setData and draw. The draw DTO and the per-group row lists
 * live in ThreadLocals that are created lazily, so every step run on one thread shares them.
 * changeToMap flattens one DynamicObject into "tab.field" → display-string entries for those rows.
 */
package kd.sdk.hr.hspm.formplugin.web.file.employee.base;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.CardDrawElyMobHelper;
import kd.sdk.hr.hspm.business.helper.ValueConvertHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.CardDrawDTO;
import kd.sdk.hr.hspm.common.dto.FieldDTO;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;
import kd.sdk.hr.hspm.common.utils.PageDrawUtil;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;

public interface ElyCardTplEdit {

    /**
     * Logger shared by all implementers of this interface, because an interface cannot hold an
     * instance logger.
     */
    Log LOGGER = LogFactory.getLog(ElyCardTplEdit.class);

    /**
     * Per-thread draw DTO that getCardDrawDTO creates on first use, so setField, fieldSort and
     * draw all see the same field configuration.
     */
    ThreadLocal<CardDrawDTO> CARDDRAWDTO_THREADLOCAL = new ThreadLocal<>();

    /**
     * Per-thread row data with one inner list per configured group, in group order, where each row
     * maps "tab.field" keys to display strings; draw reads inner list i for group i.
     */
    ThreadLocal<List<List<Map<String, String>>>> GROUPDATALIST_THREADLOCAL = new ThreadLocal<>();

    /**
     * 前端获取配置的缓存
     */
    String MULTIVIEW_CONFIG_CACHE = "multiview_config_cache";

    /**
     * Order matters: the config must be cached before fieldSort reads it through
     * getMultiViewConfig, which throws when the cache entry is absent.
     */
    default void load(IFormView view) {
        // A null view short-circuits before analysisConfigParams can dereference it, and failed
        // parsing also stops before any field, data or drawing step.
        if (view == null || !analysisConfigParams(view)) {
            LOGGER.warn("analysisConfigParams fail");
            return;
        }
        // 设置展示字段
        setField();
        // 字段排序
        fieldSort(getCardDrawDTO(), getMultiViewConfig(view));
        // 设置数据
        setData(getGroupDataList());
        // 绘制UI
        draw();
    }

    /**
     * 解析配置参数
     *
     * @param view 视图
     */
    default boolean analysisConfigParams(IFormView view) {
        LOGGER.info(MessageFormat.format("===analysisConfigParams==={0}", view.getFormShowParameter().getCustomParams()));
        // A null result means the parameters could not be turned into a tab config, and the caller
        // then aborts loading.
        Map<String, Object> tabList = ParamAnalysisUtil.getParams(view.getFormShowParameter());
        if (tabList != null) {
            // Stored as JSON because the page cache holds strings; getMultiViewConfig deserializes
            // it back into a Map.
            view.getPageCache().put(MULTIVIEW_CONFIG_CACHE, SerializationUtils.toJsonString(tabList));
            return true;

        }
        return false;
    }

    /**
     * 设置展示的字段
     */
    default void setField() {
        // The hooks receive the DTO's own slot objects and may change them in place, which is why
        // collectionAllFields runs only after all four hooks.
        CardDrawDTO cardDrawDTO = getCardDrawDTO();
        // 各字段设置
        setTitleField(cardDrawDTO.getTitleField());
        setTagField(cardDrawDTO.getTagField());
        setTimeLineField(cardDrawDTO.getTimeLineField());
        setContentField(cardDrawDTO.getContentField());
        // 汇总展示字段
        cardDrawDTO.collectionAllFields();
    }

    /**
     * 获取配置数据并排序
     *
     * @param cardDrawDTO 卡片绘制DTO
     * @param config      配置
     */
    default void fieldSort(CardDrawDTO cardDrawDTO, Map<String, Object> config) {
        // Nothing is reordered when the DTO is empty or the config has no groups.
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(config);
        if (HRObjectUtils.isEmpty(cardDrawDTO) || CollectionUtils.isEmpty(groups)) {
            return;
        }
        CardDrawElyMobHelper.fieldSort(getCardDrawDTO(), groups);
    }

    /**
     * 设置标题字段
     *
     * @param titleField 标题字段
     */
    default void setTitleField(FieldDTO titleField) {
    }

    /**
     * 设置标签字段
     *
     * @param tagField 标签字段
     */
    default void setTagField(FieldDTO tagField) {
    }

    /**
     * 设置时间线字段
     *
     * @param timeLineField 时间线字段
     */
    default void setTimeLineField(List<Tuple<String, String>> timeLineField) {
    }

    /**
     * 设置内容字段
     *
     * @param contentField 内容字段
     */
    default void setContentField(FieldDTO contentField) {
    }

    /**
     * 设置数据
     *
     * @param groupDataList 分组数据
     */
    void setData(List<List<Map<String, String>>> groupDataList);

    /**
     * 绘制
     */
    void draw();

    /**
     * 获取缓存绘制DTO
     */
    default CardDrawDTO getCardDrawDTO() {
        // Lazily creates the DTO, so the first caller on a thread also decides the instance all
        // later calls share.
        CardDrawDTO cardDrawDTO = CARDDRAWDTO_THREADLOCAL.get();
        if (HRObjectUtils.isEmpty(cardDrawDTO)) {
            cardDrawDTO = new CardDrawDTO();
            CARDDRAWDTO_THREADLOCAL.set(cardDrawDTO);
        }
        return cardDrawDTO;
    }

    /**
     * 获取页面后缓存数据
     */
    default List<List<Map<String, String>>> getGroupDataList() {
        List<List<Map<String, String>>> groupDataList = GROUPDATALIST_THREADLOCAL.get();
        // An existing but empty list is also replaced, with a fresh list that starts at capacity
        // 2.
        if (CollectionUtils.isEmpty(groupDataList)) {
            groupDataList = new ArrayList<>(2);
            GROUPDATALIST_THREADLOCAL.set(groupDataList);
        }
        return groupDataList;
    }

    /**
     * 获取缓存的配置
     */
    default Map<String, Object> getMultiViewConfig(IFormView view) {
        String cache = null;
        // Any view without the cached entry throws instead of returning null, so
        // analysisConfigParams must have run on this view first.
        if (view != null && (cache = view.getPageCache().get(MULTIVIEW_CONFIG_CACHE)) != null) {
            return SerializationUtils.fromJsonString(cache, Map.class);
        }
        throw new KDBizException("not analysis ConfigParams");
    }

    /**
     * 获取显示Flex属性
     *
     * @param tabList 参数
     */
    default String getContentFlexKey(Map<String, Object> tabList) {
        return PageDrawUtil.getCardContentKey(tabList);
    }

    /**
     * 获取排序
     *
     * @param tableName 表名
     */
    default String getOrderBys(String tableName) {
        // All tables sort by creation time unless an implementer overrides this per table name.
        return "createtime";
    }

    /**
     * 根据配置和数据获取查询条件
     *
     * @param entry  数据实体名称&配置映射关系
     * @param values 值映射
     */
    default QFilter getQFilter(Map.Entry<String, List<Map<String, Object>>> entry, Map<String, Object> values) {
        // When PersonModelUtil yields no base filter, null is returned and none of the extra
        // conditions are added.
        QFilter qFilter = PersonModelUtil.getQFilter(entry.getKey(), values);
        if (qFilter != null) {
            // These conditions are ANDed onto the base filter: the current version, initstatus
            // "2", and datastatus "-3" or "1".
            qFilter.and("iscurrentversion", "=", Boolean.TRUE);
            qFilter.and("initstatus", "=", "2");
            qFilter.and("datastatus", "in", new String[]{"-3", "1"});
            //将额外的参数加入
            if (values.get("filterParam") != null) {
                String filterParamJson = values.get("filterParam").toString();
                List<QFilter> filters = SerializationUtils.fromJsonStringToList(filterParamJson, QFilter.class);
                if (!CollectionUtils.isEmpty(filters)) {
                    for (QFilter filter : filters) {
                        qFilter.and(filter);
                    }
                }
            }
        }
        return qFilter;
    }

    /**
     * 动态对象转HashMap
     *
     * @param tabName     标签名称
     * @param fieldMap    字段映射
     * @param dynamicObject 动态对象
     * @param ispreview   是否预览
     */
    default Map<String, String> changeToMap(String tabName, Map<String, Map<String, Object>> fieldMap,
                                            DynamicObject dynamicObject, boolean ispreview) {
        Map<String, Object> originalDataMap = HRDynamicObjectUtils.convertDynamicObjectToMap(dynamicObject);
        Map<String, String> dataMap = new HashMap<>(originalDataMap.size());
        for (Map.Entry<String, Object> entry : originalDataMap.entrySet()) {
            // Keys are prefixed with the tab name, so field "startdate" on tab "edu" becomes
            // "edu.startdate".
            String key = tabName + "." + entry.getKey();
            // id and datastatus are always copied, even when the field config does not list them,
            // because the card drawing reads the row id and data status from these keys.
            if (entry.getKey().equals("id") || entry.getKey().equals("datastatus")) {
                dataMap.put(key, entry.getValue().toString());
                continue;
            }
            Map<String, Object> field = fieldMap.get(entry.getKey());
            // Unconfigured fields are always dropped, and null values are dropped outside preview,
            // so a missing key later reads as "no value".
            if (field == null || (!ispreview && entry.getValue() == null)) {
                continue;
            }
            if (ispreview) {
                // In preview the card shows each field's display name in place of its real value.
                dataMap.put(key, (String) field.get("displayname"));
                continue;
            }
            // 自定义值处理
            if (customValue(dataMap, field, entry.getValue(), originalDataMap)) {
                continue;
            }
            if (entry.getValue() instanceof List) {
                dataMap.put(key, ValueConvertHelper.handleMulBaseData((List) entry.getValue()));
                continue;
            } else if (entry.getValue() instanceof DynamicObject) {
                DynamicObject dynObject = (DynamicObject) entry.getValue();
                String typeName = dynObject.getDynamicObjectType().getName();
                if (PropertyHelper.existProperty(typeName, "name")) {
                    dataMap.put(key, dynObject.getString("name"));
                } else if (PropertyHelper.existProperty(typeName, "number")) {
                    dataMap.put(key, dynObject.getString("number"));
                }
                continue;
            }
            if (entry.getValue() instanceof Date) {
                // Dates go through a helper together with the timeline fields, so the formatting
                // can depend on which timeline key this is.
                dataMap.put(key, CardDrawElyMobHelper.handleEndDate(key, (Date) entry.getValue(), getCardDrawDTO().getTimeLineField()));
                continue;
            }
            // Combo values become the matching item's localized caption, except the two yes/no
            // fields, which become "true" for "1" and "false" otherwise. When no item matches, or
            // number or pnumber is empty, nothing is stored.
            if (FieldTypeEnum.COMBO.getType().equals(field.get("type"))) {
                String number = (String) field.get("number");
                String pnumber = (String) field.get("pnumber");
                if (HRStringUtils.isNotEmpty(number) && HRStringUtils.isNotEmpty(pnumber)) {
                    List<ComboItem> items = ComboItemUtil.getComboItem(pnumber, number);
                    if (!CollectionUtils.isEmpty(items)) {
                        for (ComboItem comboItem : items) {
                            String value = comboItem.getValue();
                            if (entry.getValue().equals(value)) {
                                if ("isfulltime".equals(number)
                                        || "ishighestdegree".equals(number)) {
                                    dataMap.put(key, "1".equals(entry.getValue()) ? "true" : "false");
                                } else {
                                    dataMap.put(key, comboItem.getCaption().getLocaleValue());
                                }
                            }
                        }
                    }
                }
                continue;
            }
            if (entry.getValue() instanceof OrmLocaleValue) {
                dataMap.put(key, ((OrmLocaleValue) entry.getValue()).getLocaleValue());
                continue;
            }
            if (entry.getValue() instanceof BigDecimal) {
                // Decimals keep one decimal place, rounded by a per-key mode: 3.25 gives "3.3"
                // under HALF_UP and "3.2" under DOWN.
                dataMap.put(key, ((BigDecimal) entry.getValue())
                        .setScale(1, AttacheHandlerService.getInstance().getRoundingMode(key))
                        .toString());
                continue;
            }
            //处理行政区划字段
            if (FieldTypeEnum.ADMIN_DIVISION.getType().equals(field.get("type"))) {
                // Admin-division values are expected to be strings; the cast fails on any other
                // type.
                dataMap.put(key, ValueConvertHelper.handleAdminDivisionField((String) entry.getValue()));
                continue;
            }
            // Any remaining type falls back to its toString.
            dataMap.put(key, entry.getValue().toString());
        }
        return dataMap;
    }

    /**
     * 是否使用自定义值
     *
     * @param dataMap           数据映射
     * @param field             字段
     * @param value             值
     * @param originalDataMap 原始数据映射
     */
    default boolean customValue(Map<String, String> dataMap, Map<String, Object> field, Object value,
                                Map<String, Object> originalDataMap) {
        // Default false: every value goes through the built-in conversion.
        return false;
    }

    /**
     * 是否是预览状态
     *
     * @param view 视图
     */
    default boolean isPreView(IFormView view) {
        // Any non-empty ispreview parameter enables preview, including the text "false".
        String isPreviewStr = view.getFormShowParameter().getCustomParam("ispreview");
        return HRStringUtils.isNotEmpty(isPreviewStr);
    }

    /**
     * 是否有新增操作,无权限则隐藏
     */
    default boolean hasAddOperate() {
        // Default false, so no add button is drawn unless an implementer overrides this.
        return false;
    }

    /**
     * 是否有编辑操作
     */
    default boolean hasEditOperate() {
        // Default false, so no edit label is drawn unless overridden.
        return false;
    }

    /**
     * 是否有删除操作
     */
    default boolean hasDeleteOperate() {
        // Default false, so no delete label is drawn unless overridden.
        return false;
    }
}
