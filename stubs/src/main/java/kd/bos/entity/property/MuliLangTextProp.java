/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.OrmLocaleValue;

/** A text field with a value per language (an OrmLocaleValue). */
public class MuliLangTextProp extends TextProp {
    private static final long serialVersionUID = 1L;

    public MuliLangTextProp(String name) {
        super(name);
        setPropertyType(OrmLocaleValue.class);
        setDefaultValue(null);
    }
}
