package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;
import kd.bos.metadata.form.container.AdvConAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

/**
 * Draws the group containers of the information-group forms and knows the forms' widths.
 */
public class FieldContainerViewService {

    /** The forms 880px wide; the SDK's own forms are none of them. */
    public static final Set<String> BIG_880_FLEX = Collections.emptySet();

    /** The forms 600px wide. */
    public static final Set<String> MIDDLE_600_FLEX = Collections.emptySet();

    /** The forms 600px wide with narrow margins. */
    public static final Set<String> MIDDLE_600_SPEC_FLEX = Collections.emptySet();

    /** The forms 554px wide. */
    public static final Set<String> MIDDLE_554_FLEX = Collections.emptySet();

    /**
     * One group: a panel keyed key holding a titled container with the group's fields (hidden
     * ones left out). On the main page the group goes into fieldsetPanelAp as well.
     */
    public FlexPanelAp redrawAdconAp(List<DrawFormFieldDto> fields, String key, String groupName, String type,
            Map<String, Object> diffMap, IFormView view, FlexPanelAp fieldsetPanelAp) {
        FlexPanelAp groupAp = new FlexPanelAp();
        groupAp.setKey(key);
        groupAp.setId(key);
        groupAp.setDirection("column");
        // Grow 0 keeps the group at its content's size in its parent.
        groupAp.setGrow(0);
        AdvConAp advConAp = new AdvConAp();
        // Prefixed with the type, so the container's key differs from the group panel's key.
        advConAp.setKey(type + key);
        advConAp.setId(type + key);
        advConAp.setName(new LocaleString(groupName));
        // For example, key "g1" gives the panel "g1_fields".
        FlexPanelAp fieldPanelAp = ApCreateUtils.createFieldPanelAp(key + "_fields");
        for (DrawFormFieldDto field : fields) {
            // Hidden fields get no control. The others keep the list's order.
            if (!field.isHidden()) {
                fieldPanelAp.getItems().add(ApCreateUtils.createFieldAp(field));
            }
        }
        advConAp.getItems().add(fieldPanelAp);
        groupAp.getItems().add(advConAp);
        // Off the main page the group is only returned, and the caller places it.
        if (AttacheHandlerService.getInstance().judgeIsMain(view.getFormShowParameter())) {
            fieldsetPanelAp.getItems().add(groupAp);
        }
        return groupAp;
    }

    /**
     * One group of the employee's own form, drawn as {@link #redrawAdconAp}; a field whose change
     * of the record dataid waits for approval (a row of dyArray of this record, group number and
     * field) is locked against editing. The status is the form's "cus_status".
     */
    public FlexPanelAp redrawAdconApPCEdit(DynamicObject[] dyArray, IFormView view, List<DrawFormFieldDto> fields,
            String key, String groupName, String type, Long dataid, String number, String status) {
        for (DynamicObject row : dyArray) {
            // A row matches on dataid, group number and field name. A null dataid matches no row,
            // and a null number is compared as the text "null".
            if (dataid != null && dataid == row.getLong("dataid") && String.valueOf(number).equals(row.getString("firstgroupnum"))) {
                // The caller's DTOs are changed in place.
                fields.stream().filter(field -> field.getField().equals(row.getString("fieldname")))
                        .forEach(field -> field.setLock(false));
            }
        }
        // A fresh panel is passed, so on the main page the group is added to a panel that is then
        // dropped.
        return redrawAdconAp(fields, key, groupName, type, new HashMap<>(), view, new FlexPanelAp());
    }
}
