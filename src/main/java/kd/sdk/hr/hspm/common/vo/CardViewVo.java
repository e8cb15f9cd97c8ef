/*
 * Holds, for each place on a card, the field configurations to draw there. Every setter goes
 * through the shared add helper, so a second call appends to the list instead of replacing it.
 * Getters return the held list itself, so a caller's changes to it show up here.
 */
package kd.sdk.hr.hspm.common.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fields a card draws in each of its places, in order. Each list is null until a field is
 * set for it; each setter adds the fields it is given to the list.
 */
public class CardViewVo {

    private List<Map<String, Object>> timeFields;

    private List<Map<String, Object>> headFields;

    private List<Map<String, Object>> textFields;

    private List<Map<String, Object>> contentFields;

    private List<Map<String, Object>> attachFields;

    public List<Map<String, Object>> getTimeFields() {
        return timeFields;
    }

    public void setTimeFields(List<Map<String, Object>> fields) {
        timeFields = add(timeFields, fields);
    }

    public List<Map<String, Object>> getHeadFields() {
        return headFields;
    }

    public void setHeadFields(List<Map<String, Object>> fields) {
        headFields = add(headFields, fields);
    }

    public List<Map<String, Object>> getTextFields() {
        return textFields;
    }

    public void setTextFields(List<Map<String, Object>> fields) {
        textFields = add(textFields, fields);
    }

    public List<Map<String, Object>> getContentFields() {
        return contentFields;
    }

    public void setContentFields(List<Map<String, Object>> fields) {
        contentFields = add(contentFields, fields);
    }

    public List<Map<String, Object>> getAttachFields() {
        return attachFields;
    }

    public void setAttachFields(List<Map<String, Object>> fields) {
        attachFields = add(attachFields, fields);
    }

    private static List<Map<String, Object>> add(List<Map<String, Object>> held, List<Map<String, Object>> fields) {
        // On the first call a new ArrayList is made, so the caller's list is copied in rather than
        // kept. For example, setHeadFields with two fields and then with three leaves one list of
        // five. A null fields argument makes addAll throw NullPointerException.
        List<Map<String, Object>> list = held == null ? new ArrayList<>() : held;
        list.addAll(fields);
        return list;
    }
}
