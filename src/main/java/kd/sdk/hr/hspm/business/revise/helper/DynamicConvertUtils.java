package kd.sdk.hr.hspm.business.revise.helper;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.UserProp;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * Compares two dynamic objects property by property.
 */
public class DynamicConvertUtils {

  private List<String> excludeProps;

  /**
   * A null list is replaced with an empty one so the contains check in compareAndGetAllDiffCol
   * never meets null.
   */
  public DynamicConvertUtils(List<String> excludeProps) {
    if (excludeProps == null) {
      excludeProps = new ArrayList<>();
    }
    this.excludeProps = excludeProps;
  }

  /**
   * Compares every property the two objects share.
   *
   * @param dynamicObject d
   * @param sourceDynamic s
   * @return the result for each compared property
   */
  public List<CompareResult> compareAndGetAllDiffCol(DynamicObject dynamicObject, DynamicObject
      sourceDynamic) {
    // If either object is null, an empty list is returned rather than a list of differences.
    if (dynamicObject == null || sourceDynamic == null) {
      return new ArrayList<>(8);
    }

    IDataEntityType type = dynamicObject.getDataEntityType();

    Set<IDataEntityProperty> props = Sets.newHashSetWithExpectedSize(type
        .getProperties()
        .size());

    // skip entries, db-ignored properties other than basedata, excluded properties and ref ids
    for (IDataEntityProperty prop : type
        .getProperties()) {

      // Skipped are entry properties, db-ignored properties that are not basedata, names in the
      // exclude list, and long properties that are reference ids.
      if (prop instanceof EntryProp || (prop.isDbIgnore() && !(prop instanceof
          BasedataProp) || excludeProps
          .contains(prop
              .getName()) || prop instanceof LongProp && ((LongProp) prop)
          .isRefId())) {
        continue;
      }

      props.add(prop);

    }

    // keep only the properties that the source object also has
    IDataEntityType sourceType = sourceDynamic.getDataEntityType();

    Set<String> sourceTypeProps = sourceType
        .getProperties()
        .stream()
        .map(IMetadata::getName)
        .collect(Collectors.toSet());

    // Properties are matched by name only, so a same-named property of a different type on the
    // source side is still compared.
    Set<IDataEntityProperty> propsFinal = props
        .stream()
        .filter(data -> sourceTypeProps.contains(data.getName()))
        .collect(Collectors.toSet());

    List<CompareResult> result = new ArrayList<>(8);

    for (IDataEntityProperty prop : propsFinal) {

      result.add(DynamicConvertUtils
          .getCompareResult(prop, dynamicObject, sourceDynamic));

    }

    return result;
  }

  /**
   * Compares one property of the two objects.
   *
   * @param prop          p
   * @param dynamicObject d
   * @param sourceDynamic s
   * @return the comparison result
   */
  public static CompareResult getCompareResult(IDataEntityProperty prop, DynamicObject dynamicObject, DynamicObject sourceDynamic) {

    CompareResult compareResult = new CompareResult();
    compareResult.setPropKey(prop.getName());
    compareResult.setPropType(prop.getClass().getName());

    boolean same = true;
    String col = prop.getName();
    // multi-language text
    if (prop instanceof MuliLangTextProp) {
      ILocaleString data = dynamicObject.getLocaleString(col);
      ILocaleString sourceData = sourceDynamic.getLocaleString(col);
      same = DynamicConvertUtils.compareMulLangTextCol(data, sourceData);
    } else if (prop instanceof UserProp) {
      Object data = dynamicObject.get(col);
      Object sourceData = sourceDynamic.get(col);
      // Both ids start at 0, so a missing user on either side compares as id 0.
      Long dataId = 0L;
      Long sourceDataId = 0L;
      if (data instanceof DynamicObject) {
        dataId = ((DynamicObject) data).
            getLong("id");
      } else if (data instanceof Long) {
        dataId = (Long) data;
      }
      if (sourceData instanceof DynamicObject) {
        sourceDataId = ((DynamicObject) sourceData).
            getLong("id");
      } else if (sourceData instanceof Long) {
        sourceDataId = (Long) sourceData;
      }
      same = DynamicConvertUtils.compareCommonCol(dataId, sourceDataId);
    } else if (prop instanceof BasedataProp) {
      // basedata
      DynamicObject data = dynamicObject.getDynamicObject(col);
      DynamicObject sourceData = sourceDynamic.getDynamicObject(col);
      same = DynamicConvertUtils.compareBaseDataCol(data, sourceData);
    } else if (prop instanceof DynamicCollectionProperty) {
      // collection
      DynamicObjectCollection data = dynamicObject.getDynamicObjectCollection(col);
      DynamicObjectCollection sourceData = sourceDynamic.getDynamicObjectCollection(col);
      same = DynamicConvertUtils.compareDynaCollectCol(data, sourceData);
    } else if (prop instanceof DateProp || prop instanceof DateTimeProp) {
      // date and date time
      Date data = dynamicObject.getDate(col);
      Date sourceData = sourceDynamic.getDate(col);
      same = DynamicConvertUtils.compareDateCol(data, sourceData);
    } else {
      // other types compared by their string value
      Object data = dynamicObject.get(col);
      Object sourceData = sourceDynamic.get(col);
      same = DynamicConvertUtils.compareCommonCol(data, sourceData);
    }

    compareResult.setSame(same);

    // Before and after values hold the ids of the two whole records, not the differing property
    // values.
    if (!same) {
      compareResult.setBeforeValue(String.valueOf(sourceDynamic
          .getLong("id")));
      compareResult.setAfterValue(String.valueOf(dynamicObject
          .getLong("id")));
    }

    return compareResult;

  }

  /**
   * getDataFromValue
   *
   * @param value v
   * @return Long
   * @desc getDataFromValue
   */
  public static Long getDataFromValue(String value) {

    if (StringUtils.isEmpty(value)) {
      return null;
    }

    // Text that is not a number throws NumberFormatException; an empty or null string gives null.
    return Long.valueOf(value);

  }

  /**
   * getDatasFromValue
   *
   * @param value v
   * @return Set<Long>
   * @desc getDatasFromValue
   */
  public static Set<Long> getDatasFromValue(String value) {

    if (StringUtils.isEmpty(value)) {
      return null;
    }

    // Every comma-separated piece must parse as a long, so "1,2" gives {1, 2} while "1, 2" throws
    // on the space.
    String[] arrs = value.split(",");
    Set<Long> result = new HashSet<>(arrs.length);
    for (String str : arrs) {
      result.add(Long.valueOf(str));
    }
    return result;

  }

  /**
   * compareMulLangTextCol
   *
   * @param val       val
   * @param sourceVal sourceVal
   * @return boolean
   * @desc compareMulLangTextCol
   */
  public static boolean compareMulLangTextCol(ILocaleString val, ILocaleString sourceVal) {

    if (ObjectUtils.isEmpty(val) && ObjectUtils.isEmpty(sourceVal)) {
      return true;
    }

    if (ObjectUtils.isEmpty(val) || ObjectUtils
        .isEmpty(sourceVal)) {
      return false;
    }

    Set<String> mulLangType = new HashSet<>(4);
    mulLangType.addAll(val.keySet());
    mulLangType.addAll(sourceVal.keySet());
    for (String type : mulLangType) {
      // The GLang key is left out of the comparison, so two values differing only there count as
      // equal.
      if (StringUtils.equals("GLang", type)) {
        continue;
      }
      // A language present on only one side counts as an empty string, so {zh_CN:"a"} against
      // {zh_CN:"a", en_US:""} compares equal.
      String sourceSubVal = sourceVal.getOrDefault(type, "");
      String subVal = val.getOrDefault(type, "");
      if (!subVal.equals(sourceSubVal)) {
        return false;
      }
    }

    return true;

  }

  /**
   * compareBaseDataCol
   *
   * @param dynamicObject d
   * @param sourceDynamic s
   * @return boolean
   * @desc compareBaseDataCol
   */
  public static boolean compareBaseDataCol(DynamicObject dynamicObject, DynamicObject sourceDynamic) {

    if (ObjectUtils.isEmpty(dynamicObject) && ObjectUtils
        .isEmpty(sourceDynamic)) {
      return true;
    }

    if (ObjectUtils.isEmpty(dynamicObject) || ObjectUtils
        .isEmpty(sourceDynamic)) {
      return false;
    }

    // Basedata values count as equal when their primary keys match as strings, even if other
    // fields differ.
    return HRStringUtils.equals(String
            .valueOf(dynamicObject.getPkValue()),
        String.valueOf(sourceDynamic.getPkValue()));

  }

  /**
   * compareBoBaseDataCol, compares the two basedata objects by their boid
   *
   * @param dynamicObject d
   * @param sourceDynamic s
   * @return boolean
   */
  public static boolean compareBoBaseDataCol(DynamicObject dynamicObject, DynamicObject sourceDynamic) {

    if (ObjectUtils.isEmpty(dynamicObject) && ObjectUtils.isEmpty(sourceDynamic)) {
      return true;
    }

    if (ObjectUtils.isEmpty(dynamicObject) || ObjectUtils.isEmpty(sourceDynamic)) {
      return false;
    }

    return HRStringUtils.equals(String.valueOf(dynamicObject
            .getLong("boid")),
        String.valueOf(sourceDynamic.getLong("boid")));
  }

  /**
   * compareDynaCollectCol
   *
   * @param datas       list
   * @param sourceDatas list
   * @return boolean
   * @desc compareDynaCollectCol
   */
  public static boolean compareDynaCollectCol(DynamicObjectCollection datas,
      DynamicObjectCollection sourceDatas) {

    if (ObjectUtils.isEmpty(datas) && ObjectUtils
        .isEmpty(sourceDatas)) {
      return true;
    }

    if (ObjectUtils.isEmpty(datas) || ObjectUtils
        .isEmpty(sourceDatas)) {
      return false;
    }

    // Entries are keyed by id; two rows with the same id make toMap throw IllegalStateException.
    Map<Object, DynamicObject> dataMap = datas
        .stream()
        .collect(Collectors
            .toMap(dy -> dy.getLong("id"), dy -> dy));

    Map<Object, DynamicObject> sourceMap = sourceDatas
        .stream()
        .collect(Collectors
            .toMap(dy -> dy.getLong("id"), dy -> dy));

    if (dataMap.size() != sourceMap.size()) {
      return false;
    }

    // Only entry ids are compared, so collections with the same ids but different field values
    // count as equal.
    for (Map.Entry<Object, DynamicObject> entry : dataMap
        .entrySet()) {

      DynamicObject sourceDy = sourceMap.get(entry
          .getKey());

      if (ObjectUtils.isEmpty(sourceDy)) {
        return false;
      }
    }

    return true;

  }

  /**
   * compareDateCol
   *
   * @param data       d
   * @param sourceData s
   * @return boolean
   * @desc compareDateCol
   */
  public static boolean compareDateCol(Date data, Date sourceData) {

    if (ObjectUtils.isEmpty(data) && ObjectUtils
        .isEmpty(sourceData)) {
      return true;
    }

    if (ObjectUtils.isEmpty(data) || ObjectUtils
        .isEmpty(sourceData)) {
      return false;
    }

    // compareTo is used so a Date and a Timestamp holding the same instant still compare equal.
    return data.compareTo(sourceData) == 0;
  }

  /**
   * compareCommonCol
   *
   * @param data       d
   * @param sourceData s
   * @return boolean
   * @desc compareCommonCol
   */
  public static boolean compareCommonCol(Object data, Object sourceData) {

    // Both values empty count as equal.
    if (ObjectUtils.isEmpty(data) && ObjectUtils
        .isEmpty(sourceData)) {
      return true;
    }

    if (ObjectUtils.isEmpty(data) || ObjectUtils
        .isEmpty(sourceData)) {
      return false;
    }

    // Values are compared by string form, so Integer 1 and Long 1 count as equal.
    return HRStringUtils.equals(String.valueOf(data),
        String.valueOf(sourceData));

  }

  /**
   * CompareResult
   *
   * @desc CompareResult
   */
  public static class CompareResult {

    /**
     * @desc true means same;false means not same
     */
    private boolean same = true;
    /**
     * key
     *
     * @desc propKey
     */
    private String propKey;
    /**
     * propType
     *
     * @desc propType
     */
    private String propType;
    /**
     * @desc This column is used for DyComllcetion to record the basedata column in entry
     */
    private String basedataPropCode;
    /**
     * beforeValue
     *
     * @desc beforeValue
     */
    private String beforeValue;
    /**
     * afterValue
     *
     * @desc afterValue
     */
    private String afterValue;

    /**
     * Get the value of propKey
     *
     * @return the value of propKey
     */
    public String getPropKey() {
      return propKey;
    }

    /**
     * Set the value of propKey
     *
     * @param propKey new value of propKey
     */
    public void setPropKey(String propKey) {
      this.propKey = propKey;
    }

    /**
     * <p> Get the value of propType.</p>
     *
     * @return the value of propType
     */
    public String getPropType() {
      return propType;
    }

    /**
     * Set the value of propType
     *
     * @param propType new value of propType
     */
    public void setPropType(String propType) {
      this.propType = propType;
    }

    /**
     * Get the value of basedataPropCode
     *
     * @return the value of basedataPropCode
     */
    public String getBasedataPropCode() {
      return basedataPropCode;
    }

    /**
     * Set the value of basedataPropCode
     *
     * @param basedataPropCode new value of basedataPropCode
     */
    public void setBasedataPropCode(String basedataPropCode) {
      this.basedataPropCode = basedataPropCode;
    }

    /**
     * Get the value of beforeValue
     *
     * @return the value of beforeValue
     */
    public String getBeforeValue() {
      return beforeValue;
    }

    /**
     * Set the value of beforeValue
     *
     * @param beforeValue new value of beforeValue
     */
    public void setBeforeValue(String beforeValue) {
      this.beforeValue = beforeValue;
    }

    /**
     * Get the value of afterValue
     *
     * @return the value of afterValue
     */
    public String getAfterValue() {
      return afterValue;
    }

    /**
     * Set the value of afterValue
     *
     * @param afterValue new value of afterValue
     */
    public void setAfterValue(String afterValue) {
      this.afterValue = afterValue;
    }

    /**
     * isSame
     *
     * @return boolean
     */
    public boolean isSame() {
      return same;
    }

    /**
     * setSame
     *
     * @param same s
     */
    public void setSame(boolean same) {
      this.same = same;
    }
  }

}
