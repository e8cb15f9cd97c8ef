package kd.sdk.hr.hspm.common.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One kind of field a card shows (title, tag or content): the ordered "tab.field" keys.
 */
public class FieldDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The getter returns this list itself, so adding to the returned list changes this DTO.
     */
    private final List<Object> fields = new ArrayList<>();

    /**
     * The "tab.field" keys in display order; card hooks add to this list in place.
     */
    public List<Object> getFields() {
        return fields;
    }
}
