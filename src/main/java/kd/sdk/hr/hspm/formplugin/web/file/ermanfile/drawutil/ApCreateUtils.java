package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

/**
 * Creates the layout objects of the pages drawn at run time.
 */
public class ApCreateUtils {

    /**
     * A panel that lays its fields out in rows, wrapping.
     */
    public static FlexPanelAp createFieldPanelAp(String key) {
        FlexPanelAp panelAp = new FlexPanelAp();
        panelAp.setKey(key);
        // The id is the key as well, so the panel is found by either.
        panelAp.setId(key);
        panelAp.setDirection("row");
        panelAp.setWrap(true);
        // Grow 0 keeps the panel at its content's size instead of stretching it in its parent.
        panelAp.setGrow(0);
        return panelAp;
    }

    /**
     * The field of a form: caption, required mark and lock of its configuration; a full-line field
     * takes the whole row, the others half of it.
     */
    public static FieldAp createFieldAp(DrawFormFieldDto dto) {
        FieldAp fieldAp = new FieldAp();
        fillFieldAp(fieldAp, dto);
        // In the wrapping row panel, two half-line fields share a row and a full-line field fills
        // one alone.
        fieldAp.setWidth(new LocaleString(dto.isFullLine() ? "100%" : "50%"));
        return fieldAp;
    }

    /**
     * The column of an entry grid for the field.
     */
    public static EntryFieldAp createEntryFieldAp(DrawFormFieldDto dto) {
        EntryFieldAp entryFieldAp = new EntryFieldAp();
        // No width is set here, unlike createFieldAp.
        fillFieldAp(entryFieldAp, dto);
        return entryFieldAp;
    }

    /**
     * Shared by form fields and grid columns. Key and id are both the DTO's field name, so that
     * name must be unique on the page.
     */
    private static void fillFieldAp(FieldAp fieldAp, DrawFormFieldDto dto) {
        fieldAp.setKey(dto.getField());
        fieldAp.setId(dto.getField());
        fieldAp.setName(new LocaleString(dto.getName()));
        fieldAp.setMustInput(dto.isMustInput());
        fieldAp.setLock(dto.getLock());
    }

    /**
     * A bare flex panel with its key and name.
     */
    public static FlexPanelAp createOriginalFlexAp(String key, String name) {
        FlexPanelAp panelAp = new FlexPanelAp();
        panelAp.setKey(key);
        panelAp.setId(key);
        panelAp.setName(new LocaleString(name));
        return panelAp;
    }

    /**
     * A panel that holds a page's cards: full width, its children in a column.
     */
    public static FlexPanelAp createFlexAp(String key, String name) {
        // Builds on the bare panel, so key, id and name are set as createOriginalFlexAp sets them.
        FlexPanelAp panelAp = createOriginalFlexAp(key, name);
        panelAp.setWidth(new LocaleString("100%"));
        panelAp.setDirection("column");
        return panelAp;
    }

    /**
     * A label showing the text.
     */
    public static LabelAp createLabelAp(String key, String text) {
        LabelAp labelAp = new LabelAp();
        labelAp.setKey(key);
        labelAp.setId(key);
        // The text goes in as the name, which the label shows.
        labelAp.setName(new LocaleString(text));
        return labelAp;
    }
}
