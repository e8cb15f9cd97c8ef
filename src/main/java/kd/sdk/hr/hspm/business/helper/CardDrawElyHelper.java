package kd.sdk.hr.hspm.business.helper;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.control.HRVectorAp;

/**
 * Builds the layouts of the employee information cards on the PC: panels, title and field
 * labels, icons and the operation labels. Every layout it gives has a style with a margin.
 */
public class CardDrawElyHelper {

    /**
     * The panel that replaces the card page's content panel: the groups in a column.
     */
    public static FlexPanelAp createContainer(String key) {
        // Groups stack in one column without wrapping, and "stretch" gives each group the full
        // width of the content panel.
        return withMargin(new HRFlexPanelAp.Builder(key).setWidth("100%").setWrap(false)
                .setDirection("column").setAlignItems("stretch").build());
    }

    /**
     * The add button of a group, keyed "addop-" + group name.
     */
    public static ButtonAp createNewAddButton(String groupName) {
        ButtonAp buttonAp = new ButtonAp();
        // The key is "addop-" plus the group name, so two groups of the same name get buttons of
        // the same key.
        buttonAp.setKey("addop-" + groupName);
        buttonAp.setName(new LocaleString(ResManager.loadKDString("新增", "CardDrawElyHelper_0", "sdk-hr", new Object[0])));
        buttonAp.setForeColor("#276FF5");
        return withMargin(buttonAp);
    }

    /**
     * The panel of one group, keyed "groupflex" + index. With a split the group's name heads it,
     * and every group but the first is set off by a line above.
     */
    public static FlexPanelAp createGroupFlex(String groupName, boolean split, int index) {
        // The key carries only the index, not the name, so indexes must differ among the groups of
        // one page.
        FlexPanelAp groupFlex = withMargin(new HRFlexPanelAp.Builder("groupflex" + index).setName(groupName)
                .setWidth("100%").setWrap(false).setDirection("column").setAlignItems("stretch").build());
        if (split) {
            // Group 0 gets no top line or extra margin, so a line only ever sits between two
            // groups.
            if (index > 0) {
                // The margin is never null here, because withMargin above has already set the
                // style and margin; keep that call before this line.
                groupFlex.getStyle().getMargin().setTop("12px");
                groupFlex.setSetting("borderTop", "1px_solid_#E5E5E5");
            }
            // The name label is keyed "groupname" plus the index; without a split the group shows
            // no name.
            groupFlex.getItems().add(new HRLabelAp.Builder("groupname" + index).setName(groupName).setFontSize(14)
                    .setForeColor("#212121").setMarginTop("12px").setMarginLeft("20px").build());
        }
        return groupFlex;
    }

    /**
     * The panel holding the cards of a group, keyed "cardcontainer" + key; cards wrap in rows.
     */
    public static FlexPanelAp createCardContainer(String key) {
        // Wrapping lets the cards flow into further rows once a row is full.
        return withMargin(new HRFlexPanelAp.Builder("cardcontainer" + key).setWidth("100%").setWrap(true)
                .setDirection("row").build());
    }

    /**
     * One small card: its rows in a column.
     */
    public static FlexPanelAp createCardContentAp(String key) {
        // Each card takes 340px plus a 20px left margin, 360px in all, so a 1100px row holds three
        // cards (3 × 360 = 1080).
        return withMargin(new HRFlexPanelAp.Builder(key).setWidth("340px").setWrap(false).setDirection("column")
                .setMarginLeft("20px").setMarginBottom("12px").setPaddingTop("12px").setPaddingBottom("12px")
                .setBackColor("#F5F5F5").setClickable(true).build());
    }

    /**
     * A row of a card, of the given width.
     */
    public static FlexPanelAp createRowFlexAp(String key, String width) {
        // The caller sets the width; items are centred vertically and indented 16px from the
        // card's edge.
        return withMargin(new HRFlexPanelAp.Builder(key).setWidth(width).setWrap(false).setDirection("row")
                .setAlignItems("center").setPaddingLeft("16px").build());
    }

    /**
     * The text of a card's title.
     */
    public static LabelAp createTitleLabel(String key, String content) {
        // Grow 0 and shrink 1 let the title narrow but never take spare room, which leaves the
        // rest of the row to the operation panel (grow 1).
        return withMargin(new HRLabelAp.Builder(key).setName(content).setGrow(0).setShrink(1).setFontSize(14)
                .setForeColor("#212121").setClickable(true).build());
    }

    /**
     * A "name: value" line of a card.
     */
    public static LabelAp createFieldLabel(String key, String content) {
        return withMargin(new HRLabelAp.Builder(key).setName(content).setGrow(0).setShrink(1).setFontSize(12)
                .setForeColor("#666666").setClickable(true).build());
    }

    /**
     * The icon that shows a masked record in plain text when clicked.
     */
    public static VectorAp createDesensitizeVectorAp(String key) {
        // It is clickable so the click reaches the form; the not-approved icon below is not.
        return withMargin(new HRVectorAp.Builder(key).setfontClass("kdfont kdfont-yanjing").setMarginLeft("8px")
                .setForeColor("#999999").setClickable(true).build());
    }

    /**
     * The icon telling that a change of the record was not approved.
     */
    public static VectorAp createNotPassVectorAp(String key) {
        return withMargin(new HRVectorAp.Builder(key).setfontClass("kdfont kdfont-tishi").setMarginLeft("8px")
                .setForeColor("#FB2323").build());
    }

    /**
     * The panel of a card's operation labels, at the right of its title row.
     */
    public static FlexPanelAp createOpFlex(Map<String, String> data) {
        // When the data has no "tab.id" key, the id is null and string concatenation gives the key
        // "opflexnull".
        return withMargin(new HRFlexPanelAp.Builder("opflex" + CardDrawElyMobHelper.getDataId(data)).setGrow(1)
                .setWrap(false).setDirection("row").setJustifyContent("flex-end").build());
    }

    public static LabelAp createEditOpLabel(String key) {
        return createOpLabel(key, ResManager.loadKDString("编辑", "CardDrawElyHelper_1", "sdk-hr", new Object[0]));
    }

    public static LabelAp createDeleteOpLabel(String key) {
        return createOpLabel(key, ResManager.loadKDString("删除", "CardDrawElyHelper_2", "sdk-hr", new Object[0]));
    }

    public static LabelAp createAbandonOpLabel(String key) {
        return createOpLabel(key, ResManager.loadKDString("弃纳", "CardDrawElyHelper_3", "sdk-hr", new Object[0]));
    }

    /**
     * All operation labels share the 12px size, the add button's blue and a 12px gap on the left.
     */
    private static LabelAp createOpLabel(String key, String name) {
        return withMargin(new HRLabelAp.Builder(key).setName(name).setFontSize(12).setForeColor("#276FF5")
                .setMarginLeft("12px").setClickable(true).build());
    }

    /**
     * Fills in a missing style and margin so callers can set margin sides without null checks; a
     * style or margin that already exists is kept.
     */
    private static <T extends ControlAp> T withMargin(T ap) {
        if (ap.getStyle() == null) {
            ap.setStyle(new Style());
        }
        if (ap.getStyle().getMargin() == null) {
            ap.getStyle().setMargin(new Margin());
        }
        return ap;
    }
}
