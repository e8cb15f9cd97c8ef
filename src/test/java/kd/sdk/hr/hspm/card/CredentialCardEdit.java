package kd.sdk.hr.hspm.card;

import java.util.Map;

import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;

/**
 * The card page of the credentials, as an SDK user writes it: the number heads a card, and the
 * front and back images are its image attachments.
 */
public class CredentialCardEdit extends PreWorkExpCardEdit {

    /**
     * Not a time axis. The number heads the card, and both image fields are treated as image
     * attachments.
     */
    public CredentialCardEdit() {
        super(false, new CardViewCompareVo(null, "number", null, null, "frontimage,backimage"));
    }

    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo dsVo) {
        Map<String, Object> special = super.defineSpecial(dsVo);
        // The face and back image types name the two image fields given in the compare above.
        special.put("imagetypeface", "frontimage");
        special.put("imagetypeback", "backimage");
        return special;
    }

    @Override
    protected Boolean isImageAttachment(Map<String, Object> dataMap) {
        // Always true, so every card on this page shows its attachments as images.
        return Boolean.TRUE;
    }
}
