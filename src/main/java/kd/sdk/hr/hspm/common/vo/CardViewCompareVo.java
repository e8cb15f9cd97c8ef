package kd.sdk.hr.hspm.common.vo;

/**
 * Which fields go where on a card, each a comma list of field numbers: the time axis, the head,
 * the text tags, the content and the attachments.
 */
public class CardViewCompareVo {

    private final String timeFields;

    private final String headFields;

    private final String textFields;

    private final String contentFields;

    private final String attachFields;

    /**
     * Each list is kept as the raw comma text it was given. Splitting into field numbers is left
     * to the caller.
     */
    public CardViewCompareVo(String timeFields, String headFields, String textFields, String contentFields,
                             String attachFields) {
        this.timeFields = timeFields;
        this.headFields = headFields;
        this.textFields = textFields;
        this.contentFields = contentFields;
        this.attachFields = attachFields;
    }

    public String getTimeFields() {
        return timeFields;
    }

    public String getHeadFields() {
        return headFields;
    }

    public String getTextFields() {
        return textFields;
    }

    public String getContentFields() {
        return contentFields;
    }

    public String getAttachFields() {
        return attachFields;
    }
}
