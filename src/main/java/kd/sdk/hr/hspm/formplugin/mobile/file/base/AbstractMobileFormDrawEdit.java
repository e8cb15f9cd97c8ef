package kd.sdk.hr.hspm.formplugin.mobile.file.base;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base.AbstractFormDrawEdit;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.FieldContainerViewService;

/**
 * Base of the employee's own forms of an information group: the drawing, loading and saving of
 * {@link AbstractFormDrawEdit}, with the form's edit, save and cancel buttons (the keys that it
 * acts on), the page's parameters and a drawing of each group that subclasses give.
 */
public abstract class AbstractMobileFormDrawEdit extends AbstractFormDrawEdit {

    /**
     * Click listeners are added by these keys, so each must match a control key on the form.
     */
    protected static final String BTN_EDIT = "edit";

    protected static final String BTN_SAVE = "btnsave";

    protected static final String BTN_CANCEL = "btncancel";

    /**
     * Each plugin instance has its own service.
     */
    protected final FieldContainerViewService fieldContainerViewService = new FieldContainerViewService();

    /**
     * The configuration the form was drawn from (its "params").
     */
    protected Map<String, Object> tabList;

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // super comes first so that the base class registers its own listeners as well.
        this.addClickListeners(BTN_EDIT, BTN_SAVE, BTN_CANCEL);
    }

    /**
     * Keeps the configuration and draws the groups through the subclass, with the information
     * group's number ("targetkey").
     */
    @Override
    protected void drawMainFlex(List<Map<String, Object>> groups, FlexPanelAp flexPanelAp,
            Map<String, Object> tabList, IFormView view) {
        // The configuration is kept before drawing, so formatFlexFields(group), when called during
        // the subclass's drawing, already sees it.
        this.tabList = tabList;
        // A configuration without "targetkey" passes a null group number.
        this.drawMainFlex(groups, flexPanelAp, (String) tabList.get("targetkey"));
    }

    /**
     * Draws the groups into the form's panel.
     */
    protected abstract void drawMainFlex(List<Map<String, Object>> groups, FlexPanelAp flexPanelAp, String groupNumber);

    /**
     * The panel of one group drawn from its fields, for the record dataid; dyArray holds the
     * person's changes waiting for approval.
     */
    protected abstract FlexPanelAp getGroupAp(List<DrawFormFieldDto> drawList, String name, String number, long index,
            Long dataid, DynamicObject[] dyArray);

    /**
     * The fields of a group of this form's configuration.
     */
    public List<DrawFormFieldDto> formatFlexFields(Map<String, Object> group) {
        // The configuration is null until drawMainFlex has run.
        return this.formatFlexFields(group, this.tabList);
    }

    /**
     * The page's parameters (its custom params) as text: "pageId" the entity of the record,
     * "typeConstant" the key of a form over several entities, the attachment panel's key.
     */
    protected Map<String, String> getPageParams() {
        // Only non-null params are copied, each as its String.valueOf text; a Long 12 becomes
        // "12".
        Map<String, String> pageParams = new HashMap<>(16);
        this.getView().getFormShowParameter().getCustomParams().forEach((key, value) -> {
            if (value != null) {
                pageParams.put(key, String.valueOf(value));
            }
        });
        return pageParams;
    }

    /**
     * The id of the record of the entity that the fields show: the form's "pkid", 0 for none.
     */
    protected Long getDataId(String origPageId, List<DrawFormFieldDto> drawList) {
        // A missing pkid gives 0, the same id a new record has.
        Long pkId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("pkid"));
        return pkId == null ? 0L : pkId;
    }

    /**
     * Adds the record of the page's data; pkId "0" is a new record, whose id the save gives.
     */
    protected Map<String, Object> addAttachData(String pkId, String entityName, IFormView view, DynamicObject pageDy,
            boolean closeView) {
        return this.addAttachData(entityName, view, pageDy, closeView);
    }

    /**
     * After a successful save the answer goes back to the parent and the form closes; after a
     * failure (already shown) it stays open.
     */
    protected void closeView(IFormView view, Map<String, Object> resultMap, IFormView parentView) {
        // On failure nothing is done here, so the form stays open.
        if (AttacheHandlerService.isSuccess(resultMap)) {
            AttacheHandlerService.getInstance().closeView(view, resultMap, parentView);
        }
    }
}
