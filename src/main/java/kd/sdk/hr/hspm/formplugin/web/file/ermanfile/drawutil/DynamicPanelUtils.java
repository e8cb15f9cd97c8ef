/*
 * Turns the configured fields of a page drawn at run time into properties of its main entity type,
 * so the model can hold values for controls that the stored metadata lacks. registDynamicProps
 * walks the field list and skips any name the type already has. For the rest it asks createProp
 * for a property chosen by the field's property class name, and a null answer means the field is
 * skipped. Each added property is flagged db-ignore and carries the field's caption; field
 * properties also carry its required flag. A base-data property is followed by a long companion
 * property named after it.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

/**
 * Adds the fields of a page drawn at run time to its entity type.
 */
public class DynamicPanelUtils {

    /**
     * Registers a property for each configured field the type lacks, by the field's property
     * class; a base-data field also gets its "_id" companion. Fields of other classes
     * (attachments) hold no model value and are left out.
     */
    public static void registDynamicProps(MainEntityType mainType, List<DrawFormFieldDto> fields) {
        // A null list adds nothing and does not fail.
        if (fields == null) {
            return;
        }
        for (DrawFormFieldDto dto : fields) {
            String name = dto.getField();
            // An existing property wins, so calling this again with the same fields adds no
            // duplicates, and a configured field never replaces a property of the stored type.
            if (mainType.getProperty(name) != null) {
                continue;
            }
            DynamicProperty prop = createProp(dto);
            if (prop == null) {
                continue;
            }
            prop.setDisplayName(new LocaleString(dto.getName()));
            // The drawn property is flagged db-ignore, as is its _id companion below.
            prop.setDbIgnore(true);
            if (prop instanceof FieldProp) {
                ((FieldProp) prop).setMustInput(dto.isMustInput());
            }
            mainType.addProperty(prop);
            if (prop instanceof BasedataProp) {
                ((BasedataProp) prop).setMustInput(dto.isMustInput());
                // For a base-data field "dept" the type gains "dept" and then the long property
                // "dept_id", in that order.
                LongProp idProp = new LongProp(name + "_id");
                idProp.setDbIgnore(true);
                mainType.addProperty(idProp);
            }
        }
    }

    private static DynamicProperty createProp(DrawFormFieldDto dto) {
        String name = dto.getField();
        // String.valueOf turns a null class name into "null", which no case matches, so such a
        // field falls to default instead of making the switch throw.
        switch (String.valueOf(dto.getClassSimpleName())) {
            case "TextProp":
                return new TextProp(name);
            case "MuliLangTextProp":
                return new MuliLangTextProp(name);
            case "DateProp":
                return new DateProp(name);
            case "DateTimeProp":
                return new DateTimeProp(name);
            case "IntegerProp":
                return new IntegerProp(name);
            case "LongProp":
                return new LongProp(name);
            case "BooleanProp":
                return new BooleanProp(name);
            case "ComboProp":
                ComboProp comboProp = new ComboProp(name);
                // Each configured item is copied by value and caption; a null list leaves the
                // combo with no items.
                if (dto.getComboItemList() != null) {
                    dto.getComboItemList().forEach(item -> comboProp.getComboItems()
                            .add(new ValueMapItem("", item.getValue(), item.getCaption())));
                }
                return comboProp;
            case "DecimalProp":
            // An amount field becomes a plain DecimalProp, like a decimal one.
            case "AmountProp":
                return new DecimalProp(name);
            case "BasedataProp":
            // Currency, organisation and history-model base data all become a plain BasedataProp
            // bound to the dto's base entity id.
            case "CurrencyProp":
            case "OrgProp":
            case "MainOrgProp":
            case "HisModelBasedataProp":
                return new BasedataProp(name, dto.getBaseEntityId());
            case "MulBasedataProp":
                return new MulBasedataProp(name, dto.getBaseEntityId());
            // Matching is exact and case-sensitive, so a class name spelled otherwise than in a
            // case also returns null.
            default:
                return null;
        }
    }
}
