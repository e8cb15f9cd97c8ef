/*
 * Reads an entity's metadata and turns the options of one of its combo-box fields into a plain
 * string map. The two methods do the same lookup and differ only in direction: one maps the
 * display name to the stored value, the other maps the stored value to the display name.
 */
package kd.sdk.hr.importutil;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.servicehelper.MetadataServiceHelper;

public class MethodUtil {

    /**
     * 获取下拉框的值和键
     * @param entityId
     * @param field
     */
    public static Map<String,String> getComboValueKey(String entityId, String field){
        Map<String,String> items = new HashMap<>(16);
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityId);
        IDataEntityProperty property = dataEntityType.getAllFields().get(field);
        // If the field is missing or is not a combo box, no items are added and the empty map is
        // returned.
        if (property instanceof ComboProp){
            ComboProp comboProp = (ComboProp) property;
            for (ValueMapItem item : comboProp.getComboItems()) {
                // Display names are read in the current locale, so the keys depend on the user's
                // language; if two options share a name, the later one overwrites the earlier.
                items.put(item.getName().getLocaleValue(),item.getValue());
            }
        }
        return items;
    }

    /**
     * 获取下拉框的键和值
     * @param entityId
     * @param field
     */
    public static Map<String,String> getComboKeyValue(String entityId, String field){
        Map<String,String> items = new HashMap<>(16);
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityId);
        IDataEntityProperty property = dataEntityType.getAllFields().get(field);
        if (property instanceof ComboProp){
            ComboProp comboProp = (ComboProp) property;
            for (ValueMapItem item : comboProp.getComboItems()) {
                // Stored values are the keys here, so an unknown value looks up to null instead of
                // to a display name.
                items.put(item.getValue(),item.getName().getLocaleValue());
            }
        }
        return items;
    }


}
