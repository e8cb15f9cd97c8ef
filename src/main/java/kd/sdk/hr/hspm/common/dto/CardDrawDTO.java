package kd.sdk.hr.hspm.common.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.Tuple;

/**
 * The fields an employee information card draws: title, tags, time line and content.
 */
public class CardDrawDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final FieldDTO titleField = new FieldDTO();

    private final FieldDTO tagField = new FieldDTO();

    private final FieldDTO contentField = new FieldDTO();

    /**
     * Pairs of (start date field, end date field).
     */
    private final List<Tuple<String, String>> timeLineField = new ArrayList<>();

    private final List<Object> allFields = new ArrayList<>();

    public FieldDTO getTitleField() {
        return titleField;
    }

    public FieldDTO getTagField() {
        return tagField;
    }

    public FieldDTO getContentField() {
        return contentField;
    }

    public List<Tuple<String, String>> getTimeLineField() {
        return timeLineField;
    }

    /**
     * Every field the card shows, each once: what the data of the cards must hold.
     */
    public List<Object> getAllFields() {
        return allFields;
    }

    /**
     * Collects the title, tag, time line and content fields into {@link #getAllFields()}.
     */
    public void collectionAllFields() {
        // Cleared first, so a second call rebuilds the list instead of appending to the keys of an
        // earlier call.
        allFields.clear();
        // The order of allFields is title, tags, each time line pair (start, then end), then
        // content. A key seen again keeps its first place.
        List<Object> fields = new ArrayList<>(titleField.getFields());
        fields.addAll(tagField.getFields());
        for (Tuple<String, String> tuple : timeLineField) {
            fields.add(tuple.item1);
            fields.add(tuple.item2);
        }
        fields.addAll(contentField.getFields());
        for (Object field : fields) {
            // Null keys, such as a time line pair with no end field, are dropped. Example: title
            // ["a.x"] and content ["a.x", "a.y"] give ["a.x", "a.y"].
            if (field != null && !allFields.contains(field)) {
                allFields.add(field);
            }
        }
    }
}
