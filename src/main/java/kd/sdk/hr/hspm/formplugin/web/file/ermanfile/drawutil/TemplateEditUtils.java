package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

/**
 * Creates the controls of the fields of a page drawn at run time.
 */
public class TemplateEditUtils {

    /**
     * The field whose control is being created; cleared once it is made.
     */
    public static final ThreadLocal<DrawFormFieldDto> DRAWFIELD_TL = new ThreadLocal<>();

    /**
     * Gives the host the control of a drawn field, by its property class: base data and
     * organisations get an F7 edit whose selections the plug-in hears, multi-select base data a
     * multi-select edit, attachments a panel whose uploads and removals the plug-in hears. Other
     * fields keep the host's plain control.
     */
    public static void addGetControl(String classSimpleName, String key, OnGetControlArgs args,
            AbstractFormPlugin plugin) {
        // The finally clears DRAWFIELD_TL on every path, including unhandled classes and
        // exceptions, so a reused thread never sees the previous field.
        try {
            Control control;
            // A null class name becomes "null" and takes the default branch.
            switch (String.valueOf(classSimpleName)) {
                case "BasedataProp":
                case "CurrencyProp":
                case "OrgProp":
                case "MainOrgProp":
                case "HisModelBasedataProp":
                    BasedataEdit basedataEdit = new BasedataEdit();
                    // A plug-in that is not an AfterF7SelectListener still gets the edit, only
                    // without hearing selections.
                    if (plugin instanceof AfterF7SelectListener) {
                        basedataEdit.addAfterF7SelectListener((AfterF7SelectListener) plugin);
                    }
                    control = basedataEdit;
                    break;
                case "MulBasedataProp":
                    MulBasedataEdit mulBasedataEdit = new MulBasedataEdit();
                    if (plugin instanceof AfterF7SelectListener) {
                        mulBasedataEdit.addAfterF7SelectListener((AfterF7SelectListener) plugin);
                    }
                    control = mulBasedataEdit;
                    break;
                case "AttachmentProp":
                    AttachmentPanel attachmentPanel = new AttachmentPanel();
                    if (plugin instanceof UploadListener) {
                        attachmentPanel.addUploadListener((UploadListener) plugin);
                    }
                    control = attachmentPanel;
                    break;
                default:
                    // Returning leaves args without a control, so the host's own control stays.
                    return;
            }
            control.setKey(key);
            // The control is bound to the plug-in's view before it is handed to the host.
            control.setView(plugin.getView());
            args.setControl(control);
        } finally {
            DRAWFIELD_TL.remove();
        }
    }
}
