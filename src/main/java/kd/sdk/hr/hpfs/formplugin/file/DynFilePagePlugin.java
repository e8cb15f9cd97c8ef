/*
 * Builds and drives a multi-tab personnel-file page whose tabs are described by JSON in the custom
 * parameter tabentryparam, and each handler parses that JSON again for itself.
 * loadCustomControlMetas injects the tab controls into the panel flexpanelrelateinfo, and
 * onGetControl wires their label events. afterBindData opens the page for the current rule,
 * highlights its tab, shows the header panel and may show a tip. A click on a label opens that
 * tab's page in mainpagepanel, and MultiViewTempService does the building, styling and form setup
 * throughout.
 */
package kd.sdk.hr.hpfs.formplugin.file;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.hr.hpfs.business.file.MultiViewTempService;
import kd.sdk.hr.hspm.common.utils.CommonUtil;

/**
 * 人员档案多页签，动态侧边栏，页面插件
 */
@SdkPlugin(name = "人员档案动态侧边栏页面插件")
public class DynFilePagePlugin extends AbstractFormPlugin {

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        super.loadCustomControlMetas(args);
        FormShowParameter showParameter = (FormShowParameter) args.getSource();
        // 标签页签
        String tabInfo = (String) showParameter.getCustomParam("tabentryparam");
        // The JSON is read as a list of maps, one per tab, each carrying keys such as targetkey,
        // pagenumber and groupname.
        List<Map<String, Object>> tabList = SerializationUtils.fromJsonString(tabInfo, List.class);
        FlexPanelAp relateInfoPanelAp = MultiViewTempService.getInstance().createTabPageInfoPanelAp(tabList);
        Map<String, Object> relateInfoMeta = new HashMap<>(16);
        relateInfoMeta.put("id", "flexpanelrelateinfo");
        // Only the items of the built panel are taken and placed under the existing panel id, so
        // the tabs appear inside flexpanelrelateinfo.
        relateInfoMeta.put("items", relateInfoPanelAp.createControl().get("items"));
        args.getItems().add(relateInfoMeta);
    }

    @Override
    public void onGetControl(OnGetControlArgs args) {
        super.onGetControl(args);
        FormView formView = (FormView) args.getSource();
        // 标签页签
        String tabInfo = (String) formView.getFormShowParameter().getCustomParam("tabentryparam");
        List<Map<String, Object>> tabList = SerializationUtils.fromJsonString(tabInfo, List.class);
        // Control events must be bound from the same tab list used to build the controls, or the
        // labels would have no handlers.
        MultiViewTempService.getInstance().setLabelEvent(args, formView, this, tabList);
    }

    @Override
    public void afterBindData(EventObject args) {
        super.afterBindData(args);
        IFormView view = this.getView();
        // 当前业务规则
        String regNumber = (String) view.getFormShowParameter().getCustomParam("currpage");
        // 人员档案id
        Long erFileId = HRJSONUtils.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("erfileid"));
        // The current rule picks which tab's page opens first and which label is shown as
        // selected.
        this.showRightPageInContainer(regNumber, erFileId);
        // Locale.ENGLISH keeps the upper-casing independent of the server's default locale.
        MultiViewTempService.getInstance().setSelectStyle(regNumber.toUpperCase(Locale.ENGLISH), this.getView());
        //设置人员头部面板
        setPersonHeadPanel(view);
        //若无可用业务规则时提示
        FormShowParameter formShowParameter = view.getFormShowParameter();
        // The tip appears only when isSkipMiddleLevel is exactly Boolean.TRUE and both preview and
        // defaultrule are empty.
        if (Boolean.TRUE.equals(formShowParameter.getCustomParam("isSkipMiddleLevel"))
            && HRStringUtils.isEmpty((String) formShowParameter.getCustomParam("preview"))
            && HRStringUtils.isEmpty((String) formShowParameter.getCustomParam("defaultrule"))) {
            this.getView().showTipNotification(ResManager.loadKDString("没有匹配的业务规则，当前页面将为您显示默认方案。若不符合要求，请联系管理员调整业务规则。", "MultiViewTemplatePlugin_1",
                    "sdk-hr", new Object[0]));
        }
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs event) {
        super.preOpenForm(event);
        String msg = null;
        // The caption text is passed only when the middle level is not skipped; otherwise null
        // goes to openFormPre.
        if (!Boolean.TRUE.equals(event.getFormShowParameter().getCustomParam("isSkipMiddleLevel"))) {
            msg = ResManager.loadKDString("关联信息", "DynFilePagePlugin_0", "sdk-hr", new Object[0]);
        }
        MultiViewTempService.getInstance().openFormPre(event, msg);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Only label clicks are handled; the label key is treated as a tab's targetkey.
        if (evt.getSource() instanceof Label) {
            Label curClickLabel = (Label) evt.getSource();
            String labelName = curClickLabel.getKey();
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            // 人员档案id
            Long erFileId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));
            this.showRightPageInContainer(labelName.toUpperCase(Locale.ENGLISH), erFileId);
            MultiViewTempService.getInstance().setSelectStyle(labelName.toUpperCase(Locale.ENGLISH), this.getView());
        }

    }

    /**
     * 跳转对应的业务列表页面
     *
     * @param relatedNumber
     * @param erFileId
     */
    private void showRightPageInContainer(String relatedNumber, Long erFileId) {
        IFormView view = this.getView();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        String tabParam = (String) formShowParameter.getCustomParam("tabentryparam");
        List<Map<String, Object>> tabList = SerializationUtils.fromJsonString(tabParam, List.class);
        Map<String, Object> currentAssoci = null;
        // Keys are matched ignoring case and the first matching tab wins.
        for (Map<String, Object> tabMap : tabList) {
            String regNumber = (String) tabMap.get("targetkey");
            if (relatedNumber.equalsIgnoreCase(regNumber)) {
                currentAssoci = tabMap;
                break;
            }
        }
        // An unknown key opens nothing and shows no message.
        if (currentAssoci == null) {
            return;
        }

        String formId = (String) currentAssoci.get("pagenumber");
        // 是否有档案明细中子页面的查看权限
        boolean hasPerm = CommonUtil.hasPerm(this.getView().getEntityId(), "47150e89000000ac", "hspm", this.getView());
        if (!hasPerm) {
            this.getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
            return;
        }
        // 显示表单
        FormShowParameter rightPageParameter = MultiViewTempService.getInstance().showFormType("3");
        // 公共内置表单，跳转列表，内嵌容器，mainpagepanel
        MultiViewTempService.getInstance().commonForm(rightPageParameter, formId, "mainpagepanel", ShowType.InContainer);
        // The tab's groupname becomes the caption, and the whole tab map is later passed as JSON
        // in params.
        rightPageParameter.setCaption((String) currentAssoci.get("groupname"));
        rightPageParameter.setCustomParam("erfileid", erFileId);
        rightPageParameter.setCustomParam("preview", this.getView().getFormShowParameter().getCustomParam("preview"));
        rightPageParameter.setCustomParam("tabentry", "tabentry");
        // 打开表单时传递的公共参数
        MultiViewTempService.getInstance().setCommonCustomParam(rightPageParameter, view);
        rightPageParameter.setCustomParam("params", SerializationUtils.toJsonString(currentAssoci));
        // The form is shown in the container, replacing what mainpagepanel held.
        view.showForm(rightPageParameter);
    }

    /**
     * 设置人员头部面板
     *
     * @param view
     */
    private void setPersonHeadPanel(IFormView view) {
        String headInfo = (String) view.getFormShowParameter().getCustomParam("headentryparam");
        // The header reads its own JSON from headentryparam, separate from the tab list.
        List<Map<String, Object>> headEntryList = SerializationUtils.fromJsonString(headInfo, List.class);
        FormShowParameter headForm = new FormShowParameter();
        // 首页模板类型
        headForm.setCustomParam("erfiletype", view.getFormShowParameter().getCustomParam("erfiletype"));
        headForm.setCustomParam("preview", this.getView().getFormShowParameter().getCustomParam("preview"));
        headForm.setCustomParam("tabentry", "tabentry");
        // The header form is shown in the panel baseinfopanel.
        MultiViewTempService.getInstance().showHeadFrom(headForm, headEntryList, this, "baseinfopanel", view);
    }
}
