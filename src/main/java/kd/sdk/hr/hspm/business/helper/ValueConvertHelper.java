/*
 * Turns stored field values, which arrive as strings, into display text, and writes such strings
 * back onto a DynamicObject as typed values. showString reads a field-type code and sends the
 * value to one handler per kind: dates from epoch milliseconds, combo captions, base data names
 * fetched by id, administrative division paths, yes/no text and semicolon-joined multi-value
 * lists. setValue goes the other way, resolving the type either by numeric code or by simple code
 * and converting the string to the stored type. Display falls back to "-" or the raw string, while
 * setValue turns conversion errors into KDBizException.
 */
package kd.sdk.hr.hspm.business.helper;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Stateless static helpers. The display methods and the write methods share only the logger and
 * the column list used for base data lookups.
 */
public class ValueConvertHelper {

    private static final Log LOGGER = LogFactory.getLog(ValueConvertHelper.class);
    /**
     * Base data lookups select only these two columns, so a name, with the number as fallback, is
     * all the display and write paths ever read from the fetched record.
     */
    private static final String BASE_PROPS = "number,name";

    /**
     * An empty value shows as "-". An unknown or null type code returns the value unchanged. Date
     * and date-time values must be epoch milliseconds: a non-numeric string makes Long.parseLong
     * throw here, because showString catches nothing itself.
     */
    public static String showString(String entityName, String fieldName, String fieldType, String extraInfo, String value){
        if (HRStringUtils.isEmpty(value)){
            return "-";
        }

        final FieldTypeEnum fieldTypeEnum = FieldTypeEnum.geCodeByFieldType(fieldType);
        if (fieldTypeEnum != null) {
            switch (fieldTypeEnum) {
                case DATE:
                case MODIFY_DATE:
                case CREATE_DATE:
                    return handleDate(value);
                case DATE_TIME:
                    // Example: "0" formats as the epoch instant in the formatter's zone. DATE
                    // types drop the time part in handleDate.
                    return HRDateTimeUtils.format(new Timestamp(Long.parseLong(value)), "yyyy-MM-dd HH:mm:ss");
                case COMBO:
                case BILL_STATUS:
                    return handleCombo(entityName, fieldName, value);
                case BASE_DATA:
                case QueryProp:
                case HISMODELBASEDATAPROP:
                case CREATER:
                case MODIFIER:
                case USER:
                case CITY:
                case MAIN_ORG:
                case Currency:
                case ORGPROP:
                case ADDRESSPROP:
                    // extraInfo is passed on as the base data entity name to query by id.
                    return handleBaseData(value, extraInfo);
                case ADMIN_DIVISION:
                    return handleAdminDivisionField(value);
                case BOOLEAN:
                    return handleBoolean(value);
                case MULBASEDATAPROP:
                    return handleMulBaseData(value, extraInfo);
                default:
                    break;
            }
        }
        return value;
    }

    private static String handleDate(String value) {
        Date date = new Timestamp(Long.parseLong(value));
        return HRDateTimeUtils.format(date, "yyyy-MM-dd");
    }

    /**
     * Compares the raw value with each item's stored value and returns the first match's caption
     * in the current locale. If the field has no items or none match, the raw value is returned.
     */
    public static String handleCombo(String entityName, String fieldName,String value) {
        List<ComboItem> items = ComboItemUtil.getComboItem(entityName, fieldName);
        if (!CollectionUtils.isEmpty(items)) {
            for (ComboItem comboItem : items) {
                if (value.equals(comboItem.getValue())) {
                    return comboItem.getCaption().getLocaleValue();
                }
            }
        }
        return value;
    }
    /**
     * Boolean.parseBoolean is true only for "true" in any case, so values such as "1" or "yes"
     * display the negative caption.
     */
    public static String handleBoolean(String value) {
        return Boolean.parseBoolean(value) ? ResManager.loadKDString("是",
            "FieldShowHelper_0",
            "hr-hspm-business", new Object[0]) : ResManager.loadKDString("否",
            "FieldShowHelper_1",
            "hr-hspm-business", new Object[0]);
    }

    /**
     * Looks up one base data record by numeric id in the entity named by extraInfo. A missing
     * record gives "-". Name is preferred over number. Any failure, including a non-numeric id, is
     * logged and the raw value is returned, so the caller still gets text.
     */
    private static String handleBaseData(String value, String extraInfo){
        if(HRStringUtils.isNotEmpty(extraInfo)) {
            try {
                final HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(extraInfo);
                final DynamicObject dynamicObject = baseServiceHelper.queryOne(BASE_PROPS, Long.valueOf(value));
                if (HRObjectUtils.isEmpty(dynamicObject)) {
                    return "-";
                }
                if (PropertyHelper.existProperty(dynamicObject, "name")) {
                    return dynamicObject.getString("name");
                }
                if (PropertyHelper.existProperty(dynamicObject, "number")) {
                    return dynamicObject.getString("number");
                }
                return value;
            }catch (Exception exception){
                LOGGER.error(ResManager.loadKDString("基础资料数据异常。","FieldShowHelper_2","hr-hspm-business"),exception);
            }
        }
        return value;
    }

    /**
     * Looks up each semicolon-separated id on its own and joins the found names with ";". Ids with
     * no record are skipped, so "12;34" with 34 missing yields only the name of 12. An exception
     * ends the loop and keeps the names already gathered. An empty extraInfo returns "", not "-".
     */
    public static String handleMulBaseData(String value, String extraInfo){
        List<String> list = new ArrayList<>();
        if(HRStringUtils.isNotEmpty(extraInfo) && HRStringUtils.isNotEmpty(value)) {
            String[] split = value.split(";");
            // split never returns null. An empty array only happens for values made of separators
            // alone, such as ";;".
            if(split == null || split.length == 0){
                return "-";
            }
            try {
                final HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(extraInfo);
                for (int i = 0; i < split.length; i++) {
                    final DynamicObject dynamicObject = baseServiceHelper.queryOne(BASE_PROPS, Long.valueOf(split[i]));
                    if (HRObjectUtils.isEmpty(dynamicObject)) {
                        continue;
                    }
                    if (PropertyHelper.existProperty(dynamicObject, "name")) {
                        list.add(dynamicObject.getString("name"));
                        continue;
                    }
                    if (PropertyHelper.existProperty(dynamicObject, "number")) {
                        list.add(dynamicObject.getString("number"));
                    }
                }
            }catch (Exception exception){
                LOGGER.error(ResManager.loadKDString("基础资料数据异常。","FieldShowHelper_2","hr-hspm-business"),exception);
            }
        }
        return String.join(";", list);
    }

    /**
     * Reads names from rows that are already loaded, with no query. Each row is either a
     * DynamicObject or a Map whose "fbasedataid" holds the base data object. A null or empty list
     * gives "-", while a list with no usable rows gives "".
     */
    public static String handleMulBaseData(List data){
        List<String> list = new ArrayList<>();
        if(data != null && data.size() > 0) {
            for (Object dynamicObject : data) {
                // Starts as an empty object so that an entry that is neither a DynamicObject nor a
                // Map reaches the name check with no properties to read.
                DynamicObject fbasedataid = new DynamicObject();
                if (dynamicObject instanceof DynamicObject) {
                    if (!PropertyHelper.existProperty((DynamicObject) dynamicObject, "fbasedataid")) {
                        continue;
                    }
                    fbasedataid = ((DynamicObject) dynamicObject).getDynamicObject("fbasedataid");
                }
                if (dynamicObject instanceof Map) {
                    // A Map entry is used only when its "fbasedataid" value is a DynamicObject.
                    // Otherwise the cast below would fail.
                    if (!((Map<?, ?>) dynamicObject).containsKey("fbasedataid") || !(((Map<?, ?>) dynamicObject).get("fbasedataid") instanceof DynamicObject)) {
                        continue;
                    }
                    fbasedataid = (DynamicObject) ((Map<?, ?>) dynamicObject).get("fbasedataid");
                }
                if (PropertyHelper.existProperty(fbasedataid, "name")) {
                    list.add(fbasedataid.getString("name"));
                } else if (PropertyHelper.existProperty(fbasedataid, "number")) {
                    list.add(fbasedataid.getString("number"));
                }
            }
            return String.join(";", list);
        }
        return "-";
    }

    /**
     * Numeric codes such as "10" go through geCodeByFieldType, and anything else through the
     * simple code lookup. An unknown type throws before the property check, while a field the
     * object lacks is skipped silently. An empty value clears the field to null.
     */
    public static void setValue(DynamicObject updateDy, String fieldName, String fieldType, String value){
        FieldTypeEnum fieldTypeEnum;
        if (NumberUtils.isCreatable(fieldType)) {
            fieldTypeEnum = FieldTypeEnum.geCodeByFieldType(fieldType);
        } else {
            fieldTypeEnum = FieldTypeEnum.getFieldTypeBySimpleCode(fieldType);
        }

        if (fieldTypeEnum == null) {
            LOGGER.error(MessageFormat.format("cant not found the fieldtype[{0}]", fieldType));
            throw new KDBizException(ResManager.loadKDString("找不到该数据类型",
                    "InfoGroupUpdateApprovalOp_0", "hr-hspm-opplugin", new Object[0]));
        }
        if (!PropertyHelper.existProperty(updateDy, fieldName)){
            return;
        }

        if (HRStringUtils.isEmpty(value)){
            updateDy.set(fieldName, null);
            return;
        }

        // Every conversion error inside the switch, such as a failed parse or a failed cast, is
        // rethrown as one KDBizException naming the field. Types not listed, for example DATE_TIME
        // or HISMODELBASEDATAPROP, reach the default branch and leave the field unchanged.
        try {
            switch (fieldTypeEnum) {
                case TEXT:
                    updateDy.set(fieldName, value);
                    break;
                case LONG:
                case BIG_INT:
                    updateDy.set(fieldName, Long.parseLong(value));
                    break;
                case INTEGER:
                    updateDy.set(fieldName, Integer.parseInt(value));
                    break;
                case MULILANG_TEXT:
                    // Updates the existing locale value object in place and sets it back, rather
                    // than replacing it with a plain string.
                    OrmLocaleValue ormLocaleValue = (OrmLocaleValue) updateDy.get(fieldName);
                    ormLocaleValue.setLocaleValue(value);
                    updateDy.set(fieldName, ormLocaleValue);
                    break;
                case BASE_DATA:
                case CREATER:
                case MODIFIER:
                case USER:
                case CITY:
                case MAIN_ORG:
                case Currency:
                case ADDRESSPROP:
                case ORGPROP:
                case QueryProp:
                    // The base entity to query comes from the property's metadata, not from the
                    // caller. An id with no record clears the field instead of failing.
                    final BasedataProp prop = (BasedataProp)updateDy.getDynamicObjectType().getProperties().get(fieldName);
                    HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(prop.getBaseEntityId());
                    final DynamicObject data = hrBaseServiceHelper.queryOne(BASE_PROPS, Long.valueOf(value));
                    if (HRObjectUtils.isEmpty(data)){
                        updateDy.set(fieldName, null);
                        break;
                    }
                    updateDy.set(fieldName, data);
                    break;
                case COMBO:
                    updateDy.set(fieldName, value);
                    break;
                case ADMIN_DIVISION:
                    updateDy.set(fieldName, value);
                    break;
                case DATE:
                    // Stored as a Timestamp built from epoch milliseconds, the same form that
                    // handleDate reads.
                    updateDy.set(fieldName, new Timestamp(Long.parseLong(value)));
                    break;
                case BOOLEAN:
                    updateDy.set(fieldName, Boolean.parseBoolean(value));
                    break;
                case MULBASEDATAPROP:
                    // The whole collection is replaced by rows built from the given ids, so ids
                    // left out of the value are dropped from the field.
                    updateDy.set(fieldName, getMulBaseDataCollection(updateDy, fieldName, value));
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            throw new KDBizException(MessageFormat
                    .format(ResManager.loadKDString("数据转换失败，fieldName：{0}。",
                            "InfoGroupUpdateApprovalOp_1", "hr-hspm-formplugin", new Object[0]),
                            fieldName));
        }
    }

    /**
     * Parses the ";"-separated ids, loads every record in one call from the field's base entity,
     * and wraps each in a new row of the field's own collection type under "fbasedataid". An empty
     * value gives an empty collection. A non-numeric id throws NumberFormatException, which
     * setValue turns into its KDBizException.
     */
    public static MulBasedataDynamicObjectCollection getMulBaseDataCollection(DynamicObject updateDy, String fieldName,String value){
        MulBasedataDynamicObjectCollection dynamicObjectCollection = new MulBasedataDynamicObjectCollection();
        if (HRStringUtils.isNotEmpty(value)) {
            final String[] split = value.split(";");
            List<Long> idSet = Arrays.stream(split)
                    .map(p -> Long.parseLong(p))
                    .collect(Collectors.toList());
            DynamicObjectType dynamicObjectType =
                    updateDy.getDynamicObjectCollection(fieldName).getDynamicObjectType();
            String entityId = ((MulBasedataProp) updateDy.getDynamicObjectType().getProperties().get(fieldName)).getBaseEntityId();

            HRBaseServiceHelper helper = new HRBaseServiceHelper(entityId);
            DynamicObject[] dynamicObjects = helper.loadDynamicObjectArray(idSet.toArray());
            for (DynamicObject dynamicObject : dynamicObjects) {
                DynamicObject addNew = new DynamicObject(dynamicObjectType);
                addNew.set("fbasedataid", dynamicObject);
                dynamicObjectCollection.add(addNew);
            }
        }
        return dynamicObjectCollection;
    }

    /**
     * Reads the division's "fullname" by id and turns its "_" separators into "/". For example
     * "A_B_C" becomes "A/B/C". If no record is found, the id string itself goes through the same
     * step. A non-numeric value throws NumberFormatException.
     */
    public static String handleAdminDivisionField(String value) {
        if (HRStringUtils.isEmpty(value)) {
            return "-";
        }
        long adminDivisionId = Long.parseLong(value);
        QFilter idFilter = new QFilter("id", "=", adminDivisionId);
        DynamicObject admindivisionDynamic =
                QueryServiceHelper.queryOne("bd_admindivision", "fullname", idFilter.toArray());
        String admindivisionFullName =
                admindivisionDynamic != null ? admindivisionDynamic.getString("fullname") : value;
        String[] admindivisionArray = admindivisionFullName.split("_");
        StringBuilder adminDivisionBuilder = new StringBuilder();
        for (String currentAdminDivisionName : admindivisionArray) {
            adminDivisionBuilder.append(currentAdminDivisionName);
            adminDivisionBuilder.append('/');
        }
        // At least one '/' is always appended, so this always runs and removes the trailing
        // separator. An empty fullname therefore ends up as "".
        if (adminDivisionBuilder.length() > 0) {
            value = adminDivisionBuilder.substring(0, adminDivisionBuilder.length() - 1);
        }
        return value;
    }
}
