/*
 * Tests DynFilePagePlugin and MultiViewTempService, which lay out a file page from tab and head
 * configuration and from a stored multi-view configuration, and hide pages the user has no view
 * right on. Rights are rows in perm_userperm that pair a user, an entity and the VIEW_ITEM
 * permission item. openPage fills in the tab, head and current-tab parameters and opens the page
 * in a FormView. The tests then read the custom control metadata, the forms shown into each panel,
 * the label colours and the notifications. The service tests build a configuration with main and
 * tab entries, and then check the panel tree and the tab lists built from it.
 */
package kd.sdk.hr.hpfs.file;

import static kd.sdk.hr.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.container.ContainerAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.mvc.form.FormView;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.sdk.hr.hpfs.business.file.MultiViewTempService;
import kd.sdk.hr.hpfs.formplugin.file.DynFilePagePlugin;

class DynFilePagePluginTest {
    private static final String PAGE = "hspm_dynfilepage";
    /**
     * The permission item written into every grant row.
     */
    private static final String VIEW_ITEM = "47150e89000000ac";

    @BeforeEach
    void boot() {
        Host.boot();
    }

    /**
     * Grants view on one entity to one user; without such a row the page or tab counts as not
     * permitted.
     */
    private static void grant(long userId, String entity) {
        save("perm_userperm", "userid", userId, "entity", entity, "permitem", VIEW_ITEM);
    }

    private static Map<String, Object> tab(String key, String page, String name) {
        Map<String, Object> tab = new HashMap<>();
        tab.put("targetkey", key);
        tab.put("pagenumber", page);
        tab.put("groupname", name);
        return tab;
    }

    /**
     * Both tab entries and the head entry are passed as JSON strings, and the current tab is fixed
     * to "edu", so a page opens on Education unless it is switched.
     */
    private static FormView openPage(FormShowParameter param) {
        param.setFormId(PAGE);
        param.setCustomParam("tabentryparam", JSON.toJSONString(Arrays.asList(
                tab("work", "hspm_workexp", "Work"), tab("edu", "hspm_eduexp", "Education"))));
        param.setCustomParam("headentryparam", JSON.toJSONString(Arrays.asList(tab("head", "hspm_head", "Head"))));
        param.setCustomParam("currpage", "edu");
        // putIfAbsent keeps a file id set by the caller and only falls back to 1001 when none is
        // given.
        param.getCustomParams().putIfAbsent("erfileid", 1001L);
        return FormView.open(param, null, new DynFilePagePlugin());
    }

    private static FormShowParameter shownIn(FormView view, String panel) {
        List<FormShowParameter> shown = view.getShownForms().stream()
                .filter(p -> panel.equals(p.getOpenStyle().getTargetKey())).collect(Collectors.toList());
        // Switching tabs shows a new form into the same panel, so the last one shown is the page
        // currently displayed; an empty list would throw here.
        return shown.get(shown.size() - 1);
    }

    private static Object labelColor(FormView view, String key) {
        return view.getControlMetadata().get(key).get("foreColor");
    }

    private static List<Object> keys(Object items) {
        // Each item is a control map, and its key identifies which tab or panel it is.
        return ((List<?>) items).stream().map(i -> ((Map<?, ?>) i).get("key")).collect(Collectors.toList());
    }

    @Test
    void filePageShowsTheCurrentTabAndSwitchesOnALabelClick() {
        // The user in the request context is 1 at this point, so only that user can open the page.
        grant(1L, PAGE);
        DynamicObject employee = save("hrpi_employee", "number", "E1", "laborrelstatus", "1");
        Object fileId = save("hspm_ermanfile", "number", "F1", "employee", employee.getPkValue()).getPkValue();
        FormShowParameter param = new FormShowParameter();
        param.setCustomParam("erfileid", fileId);
        param.setCustomParam("preview", "p1");
        param.setCustomParam("name", "Ann");
        param.setCustomParam("employee", employee.getPkValue());
        FormView view = openPage(param);

        // The sidebar lists one item panel per tab entry, in configuration order, each key
        // prefixed with itempanelap.
        Map<String, Object> sideBar = view.getCustomControlMetas().get(0);
        assertEquals("flexpanelrelateinfo", sideBar.get("id"));
        assertEquals(Arrays.asList("itempanelapwork", "itempanelapedu"), keys(sideBar.get("items")));
        FormShowParameter page = shownIn(view, "mainpagepanel");
        assertEquals("hspm_eduexp", page.getFormId());
        assertEquals(ShowType.InContainer, page.getOpenStyle().getShowType());
        // The page shown into the main panel receives the file id and the preview flag, plus the
        // current tab's own entry as the JSON params value.
        assertEquals(fileId, page.getCustomParam("erfileid"));
        assertEquals("p1", page.getCustomParam("preview"));
        assertEquals("tabentry", page.getCustomParam("tabentry"));
        // The employee saved above has laborrelstatus "1", and the page is passed businessstatus
        // "1".
        assertEquals("1", page.getCustomParam("businessstatus"));
        assertEquals("edu", JSON.parseObject(page.getCustomParam("params")).get("targetkey"));
        FormShowParameter head = shownIn(view, "baseinfopanel");
        assertEquals("hspm_dynfilehead", head.getFormId());
        assertEquals(fileId, head.getCustomParam("erfileid"));
        // The current tab's label uses the theme colour and its item panel a tinted background.
        assertEquals("themeColor", labelColor(view, "edu"));
        assertEquals("themeColor|10", view.getControlMetadata().get("itempanelapedu").get("backColor"));

        view.click("work");
        assertEquals("hspm_workexp", shownIn(view, "mainpagepanel").getFormId());
        assertEquals("themeColor", labelColor(view, "work"));
        // After a switch the previous label goes back to the plain grey.
        assertEquals("#333333", labelColor(view, "edu"));

        // User 2 has no grant, so clicking Education leaves Work showing and adds the
        // no-permission message as the latest notification.
        RequestContext.get().setUserId("2");
        view.click("edu");
        assertEquals("hspm_workexp", shownIn(view, "mainpagepanel").getFormId());
        assertEquals(HRBaseUtils.getNoPermMsg(), view.getNotifications().get(view.getNotifications().size() - 1));
    }

    @Test
    void captionAndTipFollowTheMiddleLevel() {
        grant(1L, PAGE);
        FormShowParameter param = new FormShowParameter();
        param.setCustomParam("name", "Ann");
        param.setCustomParam("filetype", "Staff file");
        FormView view = openPage(param);
        // Without isSkipMiddleLevel the caption is a fixed prefix joined to the name by "-", and
        // nothing is notified.
        assertEquals("关联信息-Ann", param.getCaption());
        assertTrue(view.getNotifications().isEmpty());

        param = new FormShowParameter();
        param.setCustomParam("name", "Ann");
        param.setCustomParam("filetype", "Staff file");
        param.setCustomParam("isSkipMiddleLevel", true);
        view = openPage(param);
        // Skipping the middle level puts the file type in front of the name and adds one
        // notification.
        assertEquals("Staff file-Ann", param.getCaption());
        assertEquals(1, view.getNotifications().size());

        param = new FormShowParameter();
        param.setCustomParam("isSkipMiddleLevel", true);
        param.setCustomParam("preview", "p1");
        view = openPage(param);
        // With no name given, in preview, the caption is a fixed title and nothing is notified.
        assertEquals("人员档案", param.getCaption());
        assertTrue(view.getNotifications().isEmpty());
    }

    @Test
    void showFormTypeGivesTheParameterOfEachPageType() {
        MultiViewTempService service = MultiViewTempService.getInstance();
        // Page type "1" gives a base-data parameter, "2" and "4" give a list parameter, "3" a
        // plain form parameter, and an unknown type gives null.
        assertSame(FormShowParameter.class, service.showFormType("3").getClass());
        assertSame(BaseShowParameter.class, service.showFormType("1").getClass());
        assertSame(ListShowParameter.class, service.showFormType("2").getClass());
        assertSame(ListShowParameter.class, service.showFormType("4").getClass());
        assertNull(service.showFormType("9"));
    }

    private static void entry(DynamicObject config, String entry, String key, String page, String type, String mapping) {
        // Each row gets a group name derived from its key, for example "work group".
        DynamicObject row = config.getDynamicObjectCollection(entry).addNew();
        row.set("targetkey", key);
        row.set("pagenumber", page);
        row.set("groupname", key + " group");
        row.set("pagetype", type);
        row.set("mappingformid", mapping);
    }

    private static ControlAp child(ControlAp ap, String key) {
        // Looks up a direct child by key, giving null when none matches; wrapped calls on a null
        // would then fail on the cast.
        return ((ContainerAp) ap).getItems().stream().filter(i -> key.equals(i.getKey())).findFirst().orElse(null);
    }

    @Test
    void panelsOfAStoredConfigurationHidePagesWithoutPermission() {
        DynamicObject cloud = save("bos_bizcloud", "id", "11FWSEDXBS99", "number", "hr");
        save("bos_bizapp", "id", "APP1", "number", "hspm", "bizcloud", cloud.getPkValue());
        // Each page is registered under the hspm app of the cloud saved above, and only hspm_base
        // gets a different inheritpath.
        for (String page : new String[] {"hspm_base", "hspm_workexp", "hspm_eduexp", "hspm_contact"}) {
            save("bos_formmeta", "id", page, "number", page, "bizappid", "APP1", "modeltype", "BaseFormModel",
                    "inheritpath", "hspm_base".equals(page) ? "/15AY49FHMMO6/" : "/X/");
            // Every page except Education is granted, so Education is the one that must disappear.
            if (!"hspm_eduexp".equals(page)) {
                grant(1L, page);
            }
        }
        DynamicObject config = new DynamicObject(EntityMetadataCache.getDataEntityType("hspm_multiviewconfig"));
        config.set("number", "cnf1");
        entry(config, "mainentry", "base", "hspm_base", "1", "hspm_base");
        // The configuration mixes page types: base is type "1" and contact type "4" in the main
        // entry, and both tabs are type "2".
        entry(config, "mainentry", "contact", "hspm_contact", "4", "hspm_contact");
        entry(config, "tabentry", "work", "hspm_workexp", "2", "");
        entry(config, "tabentry", "edu", "hspm_eduexp", "2", "");
        Store.save(config);
        MultiViewTempService service = MultiViewTempService.getInstance();

        FlexPanelAp panel = service.createMainPanelAp((Long) config.getPkValue(), null);
        ControlAp content = child(panel, "contentapdy");
        ControlAp entities = child(child(child(content, "leftpanelap"), "leftmaininfopanel"), "mulentitypanelap");
        // The base entry sits in the entity panel as a container that cannot be collapsed.
        assertEquals(false, child(entities, "targetkey_base").getSetting("collapsible"));
        ControlAp contact = child(entities, "entityadvconaphspm_contact");
        // The contact entry is wrapped in a collapsible container whose inner child holds the
        // contact panel itself.
        assertEquals(true, contact.getSetting("collapsible"));
        assertEquals("targetkey_contact", ((ContainerAp) child(contact, "contactchild")).getItems().get(0).getKey());
        // The right panel keeps the head tab and the Work button only, because Education has no
        // grant.
        assertEquals(Arrays.asList("headtab", "butapwork"), keys(child(content, "rightpanelap").createControl().get("items")));
        FormShowParameter fromApp = new FormShowParameter();
        fromApp.setAppId("noapp");
        fromApp.setCustomParam("cnfid", config.getPkValue());
        // Passing the configuration id as the cnfid custom parameter, with an app that does not
        // exist, gives the same right-panel items.
        content = child(service.createMainPanelAp(fromApp), "contentapdy");
        assertEquals(Arrays.asList("headtab", "butapwork"), keys(child(content, "rightpanelap").createControl().get("items")));
        // opened from an app of another cloud where the user has no page, rights checked on hspm
        save("bos_bizapp", "id", "APP2", "number", "other", "bizcloud", save("bos_bizcloud", "id", "C2", "number", "c2").getPkValue());
        fromApp.setAppId("other");
        // Rights are checked against hspm rather than the opening app, so the same two items
        // remain.
        fromApp.setCheckRightAppId("hspm");
        content = child(service.createMainPanelAp(fromApp), "contentapdy");
        assertEquals(Arrays.asList("headtab", "butapwork"), keys(child(content, "rightpanelap").createControl().get("items")));

        Map<String, Object> stored = (Map<String, Object>) HRMServiceHelper.invokeHRService("hspm", "IHSPMService",
                "getInfoGroupConfig", new Object[] {0L, "cnf1"});
        // getInfoGroupAuthList filters the tab list of the stored map before the tab panel is
        // built from it, leaving only Work.
        service.getInfoGroupAuthList(stored);
        List<Map<String, Object>> tabs = (List<Map<String, Object>>) stored.get("tabentry");
        assertEquals(Arrays.asList("itempanelapwork"), keys(service.createTabPageInfoPanelAp(tabs).createControl().get("items")));
        // Both main entries are still there after the filtering.
        assertEquals(2, ((List<?>) stored.get("mainentry")).size());
        // A configuration id that was never stored gives no panel at all.
        assertNull(service.createMainPanelAp(99L, null));
    }
}
