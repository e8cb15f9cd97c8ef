package kd.sdk.hr.hspm.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * The items of combo fields, read from the entity's metadata.
 */
public class ComboItemUtil {

    /** The items (value and caption) of the entity's combo field; empty for any other field. */
    public static List<ComboItem> getComboItem(String entityName, String fieldName) {
        List<ComboItem> items = new ArrayList<>();
        // An unknown field name gives null, and null is never an instance of ComboProp, so the
        // result is an empty list.
        IDataEntityProperty property = MetadataServiceHelper.getDataEntityType(entityName).getAllFields().get(fieldName);
        if (property instanceof ComboProp) {
            for (ValueMapItem item : ((ComboProp) property).getComboItems()) {
                // ComboItem takes the caption first and the value second, the reverse of a
                // value-to-caption pairing.
                items.add(new ComboItem(item.getName(), item.getValue()));
            }
        }
        return items;
    }
}
