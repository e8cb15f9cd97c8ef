/*
 * Covers how ValueConvertHelper turns stored field values into display text and writes text back
 * into a row, chosen by a field-type code given either as a number or as a simple property name,
 * together with FieldTypeEnum lookups. The setup saves a person named Ann and an administrative
 * division whose fullname is joined with underscores. It also parses a yyyy-MM-dd string in the
 * default time zone, and day holds the result in milliseconds.
 */
package kd.sdk.hr.hspm.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.standin.Host;
import kd.sdk.hr.hspm.business.helper.ValueConvertHelper;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;

class ValueConvertHelperTest {
    private static final String ENTITY = "hrpi_empposorgrel";
    private DynamicObject person;
    private DynamicObject division;
    private long day;

    @BeforeEach
    void data() throws Exception {
        Host.boot();
        person = Data.save("hrpi_person", "number", "P1", "name", "Ann");
        division = Data.save("bd_admindivision", "number", "330106", "fullname", "CN_ZJ_Hangzhou");
        day = new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05").getTime();
    }

    @Test
    void valuesShownAsText() {
        // The millisecond string for day is formatted back into yyyy-MM-dd text under code "6".
        assertEquals("2024-03-05", ValueConvertHelper.showString(ENTITY, "startdate", "6", null, String.valueOf(day)));
        // Under code "11" the value "1" is shown as its caption "primary", while "7", which
        // matches no option, is returned as it is.
        assertEquals("primary", ValueConvertHelper.showString(ENTITY, "isprimary", "11", null, "1"));
        assertEquals("7", ValueConvertHelper.showString(ENTITY, "isprimary", "11", null, "7"));
        // Code "13" shows a base-data id as that row's name; an unknown id such as 42 gives "-",
        // and a non-numeric "x" is returned unchanged.
        assertEquals("Ann", ValueConvertHelper.showString(ENTITY, "person", "13", "hrpi_person", person.getString("id")));
        assertEquals("-", ValueConvertHelper.showString(ENTITY, "person", "13", "hrpi_person", "42"));
        assertEquals("x", ValueConvertHelper.showString(ENTITY, "person", "13", "hrpi_person", "x"));
        // The division's fullname is shown with its underscores replaced by slashes.
        assertEquals("CN/ZJ/Hangzhou", ValueConvertHelper.showString(ENTITY, "workplace", "25", null, division.getString("id")));
        assertEquals("是", ValueConvertHelper.showString(ENTITY, "iscurrentversion", "10", null, "true"));
        // An empty value gives "-", while an unrecognised code such as "99" returns the value
        // unchanged.
        assertEquals("-", ValueConvertHelper.showString(ENTITY, "startdate", "6", null, ""));
        assertEquals("v", ValueConvertHelper.showString(ENTITY, "startdate", "99", null, "v"));
    }

    @Test
    void textWrittenBackByType() {
        DynamicObject rel = Data.make(ENTITY, "isprimary", "1");
        ValueConvertHelper.setValue(rel, "startdate", "6", String.valueOf(day));
        // The type can be given as a simple property name such as "ComboProp" or "BooleanProp" as
        // well as a numeric code.
        ValueConvertHelper.setValue(rel, "isprimary", "ComboProp", "0");
        ValueConvertHelper.setValue(rel, "person", "13", person.getString("id"));
        ValueConvertHelper.setValue(rel, "iscurrentversion", "BooleanProp", "true");
        // 3000000000 is beyond the int range and is stored as the long 3000000000L.
        ValueConvertHelper.setValue(rel, "sourcevid", "4", "3000000000");
        ValueConvertHelper.setValue(rel, "workplace", "25", division.getString("id"));
        // A field the entity lacks is skipped without error when its type code is known; with code
        // "99" the same call throws, as the later assertion shows.
        ValueConvertHelper.setValue(rel, "nosuchfield", "1", "ignored");
        assertEquals(Arrays.asList(day, "0", "P1", true, 3000000000L, division.getPkValue()),
                Arrays.asList(rel.getDate("startdate").getTime(), rel.get("isprimary"), rel.getString("person.number"),
                        rel.get("iscurrentversion"), rel.get("sourcevid"), rel.get("workplace")));
        // An empty id clears the base-data field to null.
        ValueConvertHelper.setValue(rel, "person", "13", "");
        assertNull(rel.get("person"));
        assertThrows(KDBizException.class, () -> ValueConvertHelper.setValue(rel, "nosuchfield", "99", "v"));
        // Text that cannot be parsed as a date throws KDBizException.
        assertThrows(KDBizException.class, () -> ValueConvertHelper.setValue(rel, "startdate", "6", "not a date"));
    }

    @Test
    void fieldTypeLookups() {
        assertEquals(FieldTypeEnum.COMBO, FieldTypeEnum.geCodeByFieldType(11));
        assertEquals(FieldTypeEnum.BASE_DATA, FieldTypeEnum.getFieldTypeBySimpleCode("BasedataProp"));
        assertEquals("MainOrgProp", FieldTypeEnum.MAIN_ORG.getCodeSimpleName());
        assertNull(FieldTypeEnum.geCodeByFieldType(null));
        // The simple-code lookup is case-sensitive, so lower-case "basedataprop" finds nothing; a
        // null number also gives null.
        assertNull(FieldTypeEnum.getFieldTypeBySimpleCode("basedataprop"));
    }
}
