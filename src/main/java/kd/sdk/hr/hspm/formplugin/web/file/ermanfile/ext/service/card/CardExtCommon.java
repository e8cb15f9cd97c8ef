package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card;

import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.ext.file.DialogBindDataDTO;
import kd.sdk.hr.hspm.common.ext.file.SideBarDataDTO;

/**
 * Extension points of the employee-file page and its cards: each is called with the data it may
 * change before the page or card is drawn.
 */
public class CardExtCommon {

    /**
     * The side bar's configuration before its panels are built. The SDK adds no rule of its own,
     * so the configuration is drawn as the service gave it.
     */
    public void reSetSideBarData(SideBarDataDTO sideBarDataDTO) {
    }

    /** A card page's drawing settings before its cards are drawn; the SDK keeps them as they are. */
    public void modifyDiffMap(CardBindDataDTO cardBindDataDTO) {
    }

    /** A card subclass's own changes before drawing; the SDK adds none. */
    public void prefixHandleModify(CardBindDataDTO cardBindDataDTO) {
    }

    /** Whether a card's head or text label is skipped: the card's own answer stands. */
    public boolean createLabelModify(CardBindDataDTO cardBindDataDTO) {
        // The flag is returned unchanged. A subclass that overrides this can force or cancel the
        // skip.
        return cardBindDataDTO.isCreateFlag();
    }

    /** Whether a card's label is skipped after its value is set: the card's own answer stands. */
    public boolean changeLabelValueModify(CardBindDataDTO cardBindDataDTO) {
        // Same rule as createLabelModify, read from the same flag.
        return cardBindDataDTO.isCreateFlag();
    }

    /** A card label's style before it is attached; the SDK keeps it. */
    public void changeLabelStyleModify(CardBindDataDTO cardBindDataDTO) {
    }

    /** Rows a card query found, before they are drawn; the SDK adds none. */
    public void batchQueryDataList(CardBindDataDTO cardBindDataDTO) {
    }

    /** An information-group form's drawing settings before it is drawn; the SDK keeps them. */
    public void setDrawData(DialogBindDataDTO dialogBindDataDTO) {
    }
}
