package kd.sdk.hr.hspm.common.enums;

/**
 * The field types of the information-group configuration: the type code kept in the
 * configuration ("type"), the property class that holds such a field and its simple name.
 */
public enum FieldTypeEnum {
    /**
     * Each type code is used once, "1" to "27". The lookups return the first match, so a repeated
     * code would hide the later constant.
     */
    TEXT("1", "kd.bos.entity.property.TextProp"),
    LONG("2", "kd.bos.entity.property.LongProp"),
    INTEGER("3", "kd.bos.entity.property.IntegerProp"),
    BIG_INT("4", "kd.bos.entity.property.BigIntProp"),
    MULILANG_TEXT("5", "kd.bos.entity.property.MuliLangTextProp"),
    DATE("6", "kd.bos.entity.property.DateProp"),
    DATE_TIME("7", "kd.bos.entity.property.DateTimeProp"),
    CREATE_DATE("8", "kd.bos.entity.property.CreateDateProp"),
    MODIFY_DATE("9", "kd.bos.entity.property.ModifyDateProp"),
    BOOLEAN("10", "kd.bos.entity.property.BooleanProp"),
    COMBO("11", "kd.bos.entity.property.ComboProp"),
    BILL_STATUS("12", "kd.bos.entity.property.BillStatusProp"),
    BASE_DATA("13", "kd.bos.entity.property.BasedataProp"),
    MULBASEDATAPROP("14", "kd.bos.entity.property.MulBasedataProp"),
    USER("15", "kd.bos.entity.property.UserProp"),
    CREATER("16", "kd.bos.entity.property.CreaterProp"),
    MODIFIER("17", "kd.bos.entity.property.ModifierProp"),
    MAIN_ORG("18", "kd.bos.entity.property.MainOrgProp"),
    ORGPROP("19", "kd.bos.entity.property.OrgProp"),
    CITY("20", "kd.bos.entity.property.CityProp"),
    Currency("21", "kd.bos.entity.property.CurrencyProp"),
    ADDRESSPROP("22", "kd.bos.entity.property.AddressProp"),
    QueryProp("23", "kd.bos.entity.property.QueryProp"),
    HISMODELBASEDATAPROP("24", "kd.hr.hbp.business.domain.model.newhismodel.HisModelBasedataProp"),
    ADMIN_DIVISION("25", "kd.bos.entity.property.AdminDivisionProp"),
    ATTACHMENT("26", "kd.bos.entity.property.AttachmentProp"),
    AMOUNT("27", "kd.bos.entity.property.AmountProp");

    private final String type;
    private final String code;
    private final String codeSimpleName;

    FieldTypeEnum(String type, String code) {
        this.type = type;
        this.code = code;
        // The simple name is the text after the last dot: "kd.bos.entity.property.TextProp" gives
        // "TextProp". A name with no dot stays whole, since lastIndexOf returns -1.
        this.codeSimpleName = code.substring(code.lastIndexOf('.') + 1);
    }

    /** The type code kept in the configuration. */
    public String getType() {
        return type;
    }

    /** The full name of the property class. */
    public String getCode() {
        return code;
    }

    /** The simple name of the property class, e.g. "BasedataProp". */
    public String getCodeSimpleName() {
        return codeSimpleName;
    }

    /** The field type of a configuration type code, or null when none has it. */
    public static FieldTypeEnum geCodeByFieldType(Object fieldType) {
        for (FieldTypeEnum value : values()) {
            // String.valueOf lets the type arrive as a number or as text, so 13 and "13" both give
            // BASE_DATA. Null becomes "null", matches nothing and returns null.
            if (value.type.equals(String.valueOf(fieldType))) {
                return value;
            }
        }
        return null;
    }

    /** The field type of a property class simple name, or null when none has it. */
    public static FieldTypeEnum getFieldTypeBySimpleCode(String simpleCode) {
        for (FieldTypeEnum value : values()) {
            // Only simple names are compared, so the package is never checked. Example:
            // "HisModelBasedataProp" gives HISMODELBASEDATAPROP.
            if (value.codeSimpleName.equals(simpleCode)) {
                return value;
            }
        }
        return null;
    }

    /** The property class of that full class name, or null when the platform has none. */
    public static Class<?> getTypeClassObject(String code) {
        try {
            // Class.forName loads and initialises the class. Only a missing class is caught; a
            // null name throws NullPointerException.
            return Class.forName(code);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
