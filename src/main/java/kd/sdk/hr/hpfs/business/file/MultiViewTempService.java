/*
 * Builds the layout metadata for a dynamic profile home page from an info-group configuration
 * fetched from the HR service, and restyles its related-info menu when the user clicks it.
 * createMainPanelAp fetches the configuration and filters its mainentry and tabentry lists in
 * place against the user's usable pages. It then passes the configuration through
 * CardExtCommon.reSetSideBarData and builds a left area (header panel plus one container per main
 * entry) and a right area (one link label per tab entry). At runtime, setSelectStyle,
 * setColorForClick and handleMultiLevelMenu rebuild label and panel metadata and push it with
 * updateControlMetadata. The page cache keys lastlab, multilevelmenustatus and initialcompleted
 * carry the selection and expansion state between requests. Group-header keys carry the "!@#"
 * prefix, which ties createTabPageInfoPanelAp, setSelectStyle and setLabelEvent together, while
 * the remaining methods copy context parameters into child form show parameters.
 */
package kd.sdk.hr.hpfs.business.file;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.property.BooleanProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.AdvConAp;
import kd.bos.metadata.form.container.AdvConChildPanelAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.model.perm.req.user.GetUsableEntitiesInfoReq;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.devportal.BizCloudServiceHelp;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.control.HRAdvConAp;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.control.HRVectorAp;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.common.ext.file.SideBarDataDTO;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;

/**
 * @Description: 支持多实体主页动态页面生成
 */
@SdkService(name = "动态档案主页页面动态生成")
public class MultiViewTempService {
    /**
     * Single eagerly created instance handed out by getInstance; the non-final instance fields
     * MAPPING_FORMID and APP_ID are therefore shared by every caller that goes through it.
     */
    private static final MultiViewTempService multiViewTemplateService = new MultiViewTempService();
    private static final String SINGLEROW_CACHEKEY = "SINGLEROW_CACHEKEY:";
    private static final String HRPI_SINGLEROWTPL_ID = "15AY49FHMMO6";
    private static final String HRPI_NONTIMEHISSINGLETPL_ID = "21ZNULG+9Q7D";
    private static final String HRPI_HRPI_TIMEHISTPL_ID = "21YR3KJ5/NUQ";

    /**
     * Returns the shared instance; showHeadFrom also calls its own helpers through it rather than
     * through this.
     */
    public static MultiViewTempService getInstance() {
        return multiViewTemplateService;
    }

    //实体编码
    String MAPPING_FORMID = "mappingFormid";
    //动态生成主页面使用appid
    String APP_ID = "hspm";
    /**
     * 页面配置-人员档案应用
     */
    private static final String HSPM_MULTIVIEWCONFIG = "hspm_multiviewconfig";

    /**
     * Class-wide logger used by the permission filters, the menu-status check and
     * isSkipMiddleLevel to record swallowed exceptions.
     */
    private final static Log logger = LogFactory.getLog(MultiViewTempService.class);

    /**
     * @Description 1.2 生成动态档案主页
     * @param cnfId 页面配置ID
     * @param preView 版面名称
     */
    public FlexPanelAp createMainPanelAp(Long cnfId, String preView) {
        // Passing a null show parameter makes createPanelAp use cnfId and preView as given, and
        // makes the permission filter ask for the fixed cloud only, because no app id is
        // available.
        return createPanelAp(cnfId, preView, null);
    }
    public FlexPanelAp createMainPanelAp(FormShowParameter showParameter) {
        // The 0L and null arguments are placeholders only, since a non-null show parameter makes
        // createPanelAp read cnfid and preview from its custom parameters instead.
        return createPanelAp(0L, null, showParameter);
    }
    /**
     * Fetches the configuration, filters it by permission, lets CardExtCommon adjust the side-bar
     * data, then nests the left and right areas inside a content panel inside an outer row panel;
     * returns null when the service gives no configuration.
     */
    private FlexPanelAp createPanelAp(Long cnfParamId, String preParamView, FormShowParameter showParameter) {
        // Starts at 0L so the variable is set on both branches before the service call uses it.
        Long cnfId = 0L;
        String preView;
        if (showParameter == null) {
            cnfId = cnfParamId;
            preView = preParamView;
        } else {
            // cnfid is read through HRJSONUtils, which turns the custom parameter into a Long
            // whatever form it was stored in; preview is cast straight to String.
            cnfId = HRJSONUtils.getLongValOfCustomParam(showParameter.getCustomParam("cnfid"));
            preView = (String) showParameter.getCustomParam("preview");
        }

        // 1 获取动态档案配置信息
        Map<String, Object> infoGroupConfig =
                (Map<String, Object>) HRMServiceHelper.invokeHRService(APP_ID, "IHSPMService", "getInfoGroupConfig", new Object[]{cnfId, preView});
        // A missing or empty configuration ends the build with null, so callers of either
        // createMainPanelAp must handle a null layout.
        if (infoGroupConfig == null || infoGroupConfig.size() == 0) {
            logger.warn("getConfigNull");
            return null;
        }
        // Filtering happens before any panel is built, so both the left containers and the right
        // links are made only from entries that survive the permission check; the lists inside
        // infoGroupConfig are changed in place.
        getInfoGroupAuthListByAppId(infoGroupConfig, showParameter);
        // 2 动态创建页面布局-最外层
        FlexPanelAp dynGlobalPanel = new HRFlexPanelAp.Builder("dynglobalpanel").setWrap(false).setDirection("row").setGrow(0).setShrink(1).setAlignItems("stretch").build();
        // 3 内容区域-主要信息+右侧信息树
        FlexPanelAp contentPanel = new HRFlexPanelAp.Builder("contentapdy").setWrap(false)
                .setMarginLeft("10px").setMarginTop("10px").setBackColor("#ffffff").setDirection("row")
                .setGrow(1).setShrink(1).setHeight("1000px").setAlignItems("stretch").build();
        // 4 左侧动态布局区域，右侧实体fragment tab区域(此处侧边栏数据组装公共部分执行一次)
        SideBarDataDTO sideBarDataDTO = new SideBarDataDTO(infoGroupConfig, showParameter);
        // The panels below read sideBarDataDTO.getInfoGroupConfig() after this call, so whatever
        // configuration the DTO holds once reSetSideBarData returns is what gets laid out.
        new CardExtCommon().reSetSideBarData(sideBarDataDTO);
        // Left area is added before the right one, which fixes their order inside the
        // row-direction content panel.
        contentPanel.getItems().add(buildLeftPanelAp(sideBarDataDTO.getInfoGroupConfig()));
        contentPanel.getItems().add(buildRightPanelAp(sideBarDataDTO.getInfoGroupConfig()));
        dynGlobalPanel.getItems().add(contentPanel);
        return dynGlobalPanel;
    }

    /**
     * Removes from the mainentry and tabentry lists each entry whose pagenumber is not among the
     * pages the current user may use in the fixed cloud. Unlike getInfoGroupAuthListByAppId it
     * reads only the first element of the permission response and does not filter by app. Any
     * exception is logged and swallowed, leaving the lists as they were at that moment.
     */
    public void getInfoGroupAuthList(Map<String, Object> infoGroupConfig) {
        try {
            PermissionService permissionService = ServiceFactory.getService(PermissionService.class);
            //主要信息分录
            List<Map<String, Object>> mainEntryList = (List<Map<String, Object>>) infoGroupConfig.get("mainentry");
            //右侧树分录
            List<Map<String, Object>> tabEntryList = (List<Map<String, Object>>) infoGroupConfig.get("tabentry");
            // Collects the non-empty page numbers of both lists; it only decides whether the
            // permission service is called at all.
            Set<String> pageNumberSet = new HashSet<>(16);
            //组装主要页面编码
            getPageNumber(mainEntryList, pageNumberSet);
            //组装tab 编码
            getPageNumber(tabEntryList, pageNumberSet);
            //以下代码全部为获取用户显示权限
            if (CollectionUtils.isEmpty(pageNumberSet)) {
                // With no page numbers to check, nothing is removed and no permission call is
                // made.
                return;
            }
            // Permissions are looked up for the user of the current request context.
            long userId = RequestContext.get().getCurrUserId();
            //应用-人员信息管理云: 11FWSEDXBS99
            GetUsableEntitiesInfoReq req = new GetUsableEntitiesInfoReq(userId, Sets.newHashSet("DynamicFormModel", "BillFormModel", "BaseFormModel"), Sets.newHashSet("11FWSEDXBS99"));
            // The service answers with a JSON string: an array of objects whose children each hold
            // a further children array of pages carrying an id.
            String usableEntitiesInfo = permissionService.getUsableEntitiesInfo(req);
            // An empty answer returns before removal, so the lists stay unfiltered instead of
            // being emptied.
            if (HRStringUtils.isEmpty(usableEntitiesInfo)) {
                return;
            }
            // Page ids the user may use; an entry is kept below only when its pagenumber equals
            // one of these ids exactly.
            Set<String> hasPermSet = new HashSet<>(pageNumberSet.size());
            //有权限访问的 页面(主要信息页面)
            JSONArray retArray = JSON.parseArray(usableEntitiesInfo);
            if (Objects.isNull(retArray) || retArray.size() == 0) {
                return;
            }
            // Only element 0 of the response is read; pages listed under later elements are not
            // counted here.
            JSONObject appObject = (JSONObject) retArray.get(0);
            JSONArray childrenJSONArray = (JSONArray) appObject.get("children");
            if (Objects.isNull(childrenJSONArray) || childrenJSONArray.size() == 0) {
                return;
            }
            //获取有权限的编码
            for (Object chObj : childrenJSONArray) {
                JSONObject childObj = (JSONObject) chObj;
                if (Objects.isNull(childObj)) {
                    // A null child returns before removal, so the menus stay unfiltered rather
                    // than emptied.
                    return;
                }
                // Page level of the response; a child with no pages contributes nothing but does
                // not stop the walk.
                JSONArray pageJSONArray = (JSONArray) childObj.get("children");
                if (Objects.isNull(pageJSONArray) || pageJSONArray.size() == 0) {
                    continue;
                }
                for (Object obj : pageJSONArray) {
                    JSONObject pageChild = (JSONObject) obj;
                    if (Objects.nonNull(pageChild)) {
                        // The id is cast to String, so a non-string id throws ClassCastException,
                        // which the catch below logs before any entry is removed.
                        hasPermSet.add((String) pageChild.get("id"));
                    }
                }
            }
            //如果没有权限，就删除菜单
            removeNotHavePermNumber(mainEntryList, hasPermSet);
            //Tab 权限删除
            removeNotHavePermNumber(tabEntryList, hasPermSet);
        } catch (Exception exception) {
            // Errors are only logged; the caller goes on building with whatever the lists hold.
            logger.error("getInfoGroupAuthList ex", exception);
        }
    }

    /**
     * Same filtering as getInfoGroupAuthList, but the permission request also covers the cloud of
     * the app that opens the form, every element of the response is walked, and a child is counted
     * only when its id matches the checking app unless that app is ham, hdm or htm. A null show
     * parameter skips both the extra cloud and the app match.
     */
    public void getInfoGroupAuthListByAppId(Map<String, Object> infoGroupConfig, FormShowParameter formShowParameter) {
        try {
            PermissionService permissionService = ServiceFactory.getService(PermissionService.class);
            //主要信息分录
            List<Map<String, Object>> mainEntryList = (List<Map<String, Object>>) infoGroupConfig.get("mainentry");
            //右侧树分录
            List<Map<String, Object>> tabEntryList = (List<Map<String, Object>>) infoGroupConfig.get("tabentry");
            Set<String> pageNumberSet = new HashSet<>(16);
            //组装主要页面编码
            getPageNumber(mainEntryList, pageNumberSet);
            //组装tab 编码
            getPageNumber(tabEntryList, pageNumberSet);
            //以下代码全部为获取用户显示权限
            if (CollectionUtils.isEmpty(pageNumberSet)) {
                // No page numbers means nothing to filter, so the method returns before any
                // service call.
                return;
            }
            long userId = RequestContext.get().getCurrUserId();
            //应用-人员信息管理云: 11FWSEDXBS99
            String cloudId = "11FWSEDXBS99";
            Set<String> cloudIdSet = Sets.newHashSet("11FWSEDXBS99");
            // The cloud of the opening app is added to the fixed cloud, so the request covers
            // both. An app number that resolves to no cloud adds none, and the fixed cloud alone
            // is asked.
            if (formShowParameter != null && HRStringUtils.isNotEmpty(formShowParameter.getAppId())) {
                String appId = formShowParameter.getAppId();
                // The show parameter holds an app number; it is turned into an app id before the
                // cloud lookup, which works on app ids.
                appId = BizAppServiceHelp.getAppIdByAppNumber(appId);
                DynamicObject bizCloud = BizCloudServiceHelp.getBizCloudByAppID(appId);
                if (bizCloud != null) {
                    // The cloud id comes from the id field of the cloud record and is added beside
                    // the fixed one, so the set holds one or two ids.
                    cloudId = bizCloud.getString("id");
                    cloudIdSet.add(cloudId);
                }
            }
            // Only dynamic-form, bill-form and base-form models are asked for, so pages of other
            // model types never enter the permitted set.
            GetUsableEntitiesInfoReq req = new GetUsableEntitiesInfoReq(userId, Sets.newHashSet("DynamicFormModel", "BillFormModel", "BaseFormModel"), cloudIdSet);
            String usableEntitiesInfo = permissionService.getUsableEntitiesInfo(req);
            if (HRStringUtils.isEmpty(usableEntitiesInfo)) {
                return;
            }
            Set<String> hasPermSet = new HashSet<>(pageNumberSet.size());
            //有权限访问的 页面(主要信息页面)
            JSONArray retArray = JSON.parseArray(usableEntitiesInfo);
            if (Objects.isNull(retArray) || retArray.size() == 0) {
                return;
            }
            // Each top-level array element is walked in turn, unlike getInfoGroupAuthList which
            // reads only the first. An element with no children adds no permitted page.
            for (int i = 0; i < retArray.size(); i++) {
                // Each element is cast to JSONObject; a different type throws ClassCastException,
                // which the catch below logs before any removal.
                JSONObject appObject = (JSONObject) retArray.get(i);
                JSONArray childrenJSONArray = (JSONArray) appObject.get("children");
                if (Objects.isNull(childrenJSONArray) || childrenJSONArray.size() == 0) {
                    continue;
                }
                // Stays null when there is no show parameter, which turns off the app match below
                // and lets every child's pages count.
                String appIdByAppNumber = null;
                if (formShowParameter != null) {
                    String appId = formShowParameter.getAppId();
                    // The permission-checking app overrides the opening app when set; when empty
                    // it falls back to the opening app.
                    String checkRightAppId = formShowParameter.getCheckRightAppId();
                    if (HRStringUtils.isEmpty(checkRightAppId)) {
                        checkRightAppId = appId;
                    }
                    // Both branches resolve an app number to an app id; they differ only in which
                    // number is used, e.g. appId "hspm" with an empty checkRightAppId resolves
                    // "hspm".
                    if (!HRStringUtils.equals(appId, checkRightAppId)) {
                        //有多个情况下 读取实际的application
                        appIdByAppNumber = BizAppServiceHelp.getAppIdByAppNumber(checkRightAppId);
                    }else {
                        appIdByAppNumber = BizAppServiceHelp.getAppIdByAppNumber(appId);
                    }
                }

                // ham hdm htm 的Id列表
                List<String> unfilteredAppIds = Arrays.asList(BizAppServiceHelp.getAppIdByAppNumber("ham"),
                BizAppServiceHelp.getAppIdByAppNumber("hdm"),
                BizAppServiceHelp.getAppIdByAppNumber("htm"));

                //获取有权限的编码
                for (Object chObj : childrenJSONArray) {
                    JSONObject childObj = (JSONObject) chObj;
                    // A null child ends the whole method, so no entry of either list is removed.
                    if (Objects.isNull(childObj)) {
                        return;
                    }
                    // A child's id is treated as an app id and matched against the resolved app
                    // id.
                    String id = (String) childObj.get("id");
                    // Worked case: with resolved app id A, a child whose id is B is skipped,
                    // unless A is the id of ham, hdm or htm, in which case the pages of every
                    // child are counted.
                    if (HRStringUtils.isNotEmpty(appIdByAppNumber)) {
                        if (!HRStringUtils.equals(appIdByAppNumber, id)) {
                            // 应用为 ham、hdm、htm 时不按应用过滤
                            if (!unfilteredAppIds.contains(appIdByAppNumber)){
                                continue;
                            }
                        }
                    }
                    JSONArray pageJSONArray = (JSONArray) childObj.get("children");
                    if (Objects.isNull(pageJSONArray) || pageJSONArray.size() == 0) {
                        // A child with an empty page list adds no permitted page.
                        continue;
                    }
                    for (Object obj : pageJSONArray) {
                        JSONObject pageChild = (JSONObject) obj;
                        if (Objects.nonNull(pageChild)) {
                            // Null page objects are skipped; any other page's id is collected,
                            // even when that id is null.
                            hasPermSet.add((String) pageChild.get("id"));
                        }
                    }
                }
            }
            //如果没有权限，就删除菜单
            removeNotHavePermNumber(mainEntryList, hasPermSet);
            //Tab 权限删除
            removeNotHavePermNumber(tabEntryList, hasPermSet);
        } catch (Exception exception) {
            logger.error("getInfoGroupAuthList ex", exception);
        }
    }

    /**
     * Walks the list with an explicit iterator so entries can be removed while iterating; the list
     * must support removal, and a list that does not throws UnsupportedOperationException, which
     * the callers catch and log.
     */
    private void removeNotHavePermNumber(List<Map<String, Object>> list, Set<String> hasPermSet) {
        Iterator<Map<String, Object>> iter = list.iterator();
        while (iter.hasNext()) {
            Map<String, Object> fieldMap = iter.next();
            // An entry whose pagenumber is null is removed unless a null id was collected into the
            // permitted set.
            String pageNumber = (String) fieldMap.get("pagenumber");
            if (!hasPermSet.contains(pageNumber)) {
                iter.remove();
            }
        }
    }

    /**
     * Adds the non-empty pagenumber values of the given entries to the shared set; a null or empty
     * list adds nothing, and duplicates collapse in the set.
     */
    private void getPageNumber(List<Map<String, Object>> mainEntryList, Set<String> pageNumberSet) {
        if (CollectionUtils.isEmpty(mainEntryList)) {
            return;
        }
        // Entries with an empty or missing pagenumber are filtered out before the cast, so only
        // real numbers are collected.
        Set<String> mainSet = mainEntryList.stream().filter(entry -> !HRStringUtils.isEmpty(entry.get("pagenumber")))
                .map(entry -> (String) entry.get("pagenumber")).collect(Collectors.toSet());
        if (!CollectionUtils.isEmpty(mainSet)) {
            pageNumberSet.addAll(mainSet);
        }
    }


    /**
     * 1.3 生成右侧信息树 --> 请用左侧统一的接口，CardExtCommon.reSetSideBarData封装接口
     * @param infoGroupConfig
     * @return
     */
    public FlexPanelAp buildRightPanelAp(Map<String, Object> infoGroupConfig) {
        // Builds the fixed 300px right column: a themed header carrying the related-info caption,
        // then one link panel per tabentry entry in list order. tabentry must be present, because
        // the loop iterates it directly.
        FlexPanelAp rightPanelAp = new HRFlexPanelAp.Builder("rightpanelap")
                .setWidth("300px").setHeight("100%").setBackColor("#ffffff")
                .setGrow(0).setShrink(0).setMarginLeft("10px")
                .setWrap(false).setDirection("column")
                .setAlignItems("stretch").setJustifyContent("flex-start").build();
        // Style objects are created fresh for each panel, so changing one panel's style does not
        // touch another.
        Style rightPanelStyle = new Style();
        Border leftBorder = new Border();
        //右侧信息栏左边框设置
        String leftBorderStyle = "10px_solid_#E2E7EF";
        // Border values join width, line style and colour with underscores; here a 10px light-grey
        // line on the left separates the column from the content.
        leftBorder.setLeft(leftBorderStyle);
        rightPanelStyle.setBorder(leftBorder);
        rightPanelAp.setStyle(rightPanelStyle);
        //父容器面板（里面放每个布局树的跳转链接）
        FlexPanelAp headAp = new HRFlexPanelAp.Builder("headtab").setWidth("100%")
                .setHeight("46px").setBackColor("#ffffff").setGrow(0).setShrink(0)
                .setMarginLeft("10px").setMarginTop("8px")
                .setWrap(false).setDirection("column")
                .setAlignItems("center").setJustifyContent("center").build();
        Style headStyle = new Style();
        Border border = new Border();
        //父容器面板底部设置类似按钮样式
        String borderStyle = "2px_solid_themeColor";
        // The header's bottom line uses the themeColor token instead of a fixed colour, so it
        // follows the platform theme.
        border.setBottom(borderStyle);
        headStyle.setBorder(border);
        Margin margin = new Margin();
        margin.setBottom("16px");
        headStyle.setMargin(margin);
        headAp.setStyle(headStyle);
        // Caption text is loaded through ResManager under the resource id MultiViewTempService_0,
        // so it can be shown in the user's language.
        String tip = ResManager.loadKDString("关联信息", "MultiViewTempService_0", "sdk-hr", new Object[0]);
        // The caption label gets acckey as both key and id.
        LabelAp accAp = new HRLabelAp.Builder("acckey").setId("acckey")
                .setName(tip).setFontSize(14)
                .setForeColor("themeColor").build();
        headAp.getItems().add(accAp);
        rightPanelAp.getItems().add(headAp);
        //跳转链接面板的自定义样式
        String linkCustomStyles = "eyJ0eXBlIjowLCJjb250ZW50IjoiwqAvKiogXG4qIOagt+S+i1xuKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5Vcbiog5b2T5YmN5YWD57Sg55qEY2xhc3NOYW1l5L2/55SoIFwiJFwiIOS7o+abv++8jOS4jeaUr+aMgeiHquWumuS5ieWFg+e0oGNsYXNzTmFtZVxuKiDnm67liY3mj5DkvpvkuInkuKrmoLfmnb/vvIzmiZPlvIDms6jph4rljbPlj6/kvb/nlKhcbiog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S6XG4qIOWmgumcgOS9v+eUqOW5s+WPsOS4u+mimOiJsu+8jOWPr+S7peS9v+eUqCd0aGVtZUNvbG9yJ+adpeS7o+aMh1xuICovXG4vKipcbiog5b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy6Lef6ZqP5Li76aKY6ImyXG4qL1xuLyoqXG4kIHtcbsKgwqBiYWNrZ3JvdW5kOid0aGVtZUNvbG9yJztcbsKgfVxuKi9cbsKgLyoqXG4qIOS/ruaUueW9k+WJjeWFg+e0oOiDjOaZr+minOiJslxuKi9cbi8qKlxuJCB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG7CoC8qKlxuKiDkv67mlLnlvZPliY3lhYPntKBob3ZlcuaViOaenFxuwqAgKi9cbi8qKlxuJDpob3ZlciB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG4vKipcbiAqIOS/ruaUueW9k+WJjeWFg+e0oOS4umRpduagh+etvuWtkOWFg+e0oFxuKi9cbi8qKlxuJCA+IGRpdiB7XG7CoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4gKi9cbiQ+ZGl2PnNwYW46aG92ZXJ7XG4gIHRleHQtZGVjb3JhdGlvbjp1bmRlcmxpbmUhaW1wb3J0YW50O1xuICBjb2xvcjojMEU1RkQ4IWltcG9ydGFudDtcbn1cbiJ9";
        List<Map<String, Object>> tabEntryList = (List<Map<String, Object>>) infoGroupConfig.get("tabentry");
        for (Map<String, Object> manMap : tabEntryList) {
            //分页标识
            String pageKey = (String) manMap.get("targetkey");
            String groupName = (String) manMap.get("groupname");
            // Key is "butap" plus the targetkey, e.g. targetkey "educ" gives "butap" + "educ"; two
            // entries with the same targetkey would produce panels with the same key.
            FlexPanelAp linkAp = new HRFlexPanelAp.Builder("butap" + pageKey).setWidth("100%")
                    .setHeight("25px").setGrow(0).setShrink(0).setMarginBottom("10px").build();
            linkAp.setCustomeStyles(linkCustomStyles);
            // Each link panel holds exactly one clickable label built by buildLabelAp.
            linkAp.getItems().add(buildLabelAp(pageKey, groupName));
            rightPanelAp.getItems().add(linkAp);
        }
        return rightPanelAp;
    }

    /**
     * 1.3.1 生成 跳转标签
     * @param pageKey 分页标识
     * @param groupName 分组名称
     * @return
     */
    private LabelAp buildLabelAp(String pageKey, String groupName) {
        // Key and id are both the targetkey, so the click event on this label carries the entry's
        // targetkey.
        LabelAp labelAp = new LabelAp();
        labelAp.setKey(pageKey);
        labelAp.setId(pageKey);
        // Button style and colour are set together with clickable below, which makes the label act
        // as a link.
        labelAp.setButtonStyle(2);
        labelAp.setName(new LocaleString(groupName));
        labelAp.setForeColor("#0E5FD8");
        labelAp.setFontSize(14);
        labelAp.setClickable(true);
        labelAp.setHeight(new LocaleString("21px"));
        Style style = new Style();
        Padding padding = new Padding();
        // The 50px left padding indents the link text within its full-width panel.
        padding.setLeft("50px");
        style.setPadding(padding);
        labelAp.setStyle(style);
        return labelAp;
    }

    /**
     * 1.4 生成左侧动态布局区域
     * @param infoGroupConfig
     * @return
     */
    private FlexPanelAp buildLeftPanelAp(Map<String, Object> infoGroupConfig) {
        // The left area grows to fill the space left by the fixed-width right column and hides
        // overflow; it wraps the main-page panel only.
        FlexPanelAp leftPanelAp = new HRFlexPanelAp.Builder("leftpanelap").setShrink(1)
                .setGrow(1).setOverflow("hidden").setWrap(false).setDirection("row")
                .setAlignItems("stretch").build();
        // The left area holds a single child, the main-page column built below.
        leftPanelAp.getItems().add(buildMainPagePanelAp(infoGroupConfig));
        return leftPanelAp;
    }

    /**
     * 1.4.1 生成 主页面布局部分
     * 1.4.2 生成 头部统计信息和关键字信息模板Ap
     * 1.4.3 生成 动态关联实体模板Ap
     * @param infoGroupConfig
     * @return
     */
    private FlexPanelAp buildMainPagePanelAp(Map<String, Object> infoGroupConfig) {
        // 1.4.1 生成 切换页面Ap 主页面和其他页面
        FlexPanelAp leftMainInfoPanelAp = new HRFlexPanelAp.Builder("leftmaininfopanel")
                .setWidth("100%").setGrow(1).setShrink(1).setWrap(false).setDirection("column")
                .setJustifyContent("flex-start").setAlignItems("stretch").build();
        // 1.4.2 生成 头部统计信息和关键字信息模板Ap
        leftMainInfoPanelAp.getItems().add(buildHeadPanel());
        // 1.4.3 生成 动态关联实体模板Ap
        leftMainInfoPanelAp.getItems().add(buildMulEntityPanel(infoGroupConfig));
        // Column order is header first, then the per-entry containers, matching the order they
        // were added.
        return leftMainInfoPanelAp;
    }

    /**
     * 1.4.2 生成 头部统计信息和关键字信息模板Ap
     * @return
     */
    private FlexPanelAp buildHeadPanel() {
        // The header panel is created empty; no items are added to it here.
        return new HRFlexPanelAp.Builder("headpanelap").setGrow(0).setShrink(0)
                .setWrap(false).setDirection("row").setAlignItems("stretch").build();
    }

    /**
     * 1.4.3 生成 动态关联实体模板Ap、对应的关联信息Ap
     * @param infoGroupConfig
     * @return
     */
    private FlexPanelAp buildMulEntityPanel(Map<String, Object> infoGroupConfig) {
        // Builds one container per mainentry entry in list order. Type "1" entries get a
        // collapsible flex panel keyed "targetkey_" plus the targetkey. Every other type gets an
        // advanced container keyed by pagenumber, whose child panel carries that same "targetkey_"
        // key, so that key has one form whatever the type.
        FlexPanelAp mulEntityPanelAp = new HRFlexPanelAp.Builder("mulentitypanelap").setGrow(0).setShrink(1).setWrap(false)
                .setDirection("column").setJustifyContent("flex-start").setAlignItems("stretch").build();
        List<Map<String, Object>> mainEntryList = (List<Map<String, Object>>) infoGroupConfig.get("mainentry");
        for (Map<String, Object> manMap : mainEntryList) {
            //分页编号
            String pageNumber = (String) manMap.get("pagenumber");
            //分页标识
            String pageKey = (String) manMap.get("targetkey");
            //分页名称
            String pageName = (String) manMap.get("groupname");
            //版面类型 1基本信息组 2关联信息组 3单值类 4多值类
            String pageType = (String) manMap.get("pagetype");
            // Reads the entry's mapping form id under the key held in MAPPING_FORMID; it only
            // decides the single-row special case below.
            String mappingFormId = (String) manMap.get(MAPPING_FORMID);
            // Page type "1" takes this branch and skips the advanced-container path through the
            // continue below.
            if ("1".equals(pageType)) {
                // 1.4.3.0 基本信息组使用flex面板
                FlexPanelAp entityFlexPanel = new HRFlexPanelAp.Builder("targetkey_" + pageKey)
                        .setName(pageName).setShrink(0).setGrow(1).setWrap(false).setDirection("column")
                        .setAlignItems("stretch").setBackColor("#ffffff").setOverflow("visible").setCollapsible(true).build();
                entityFlexPanel.setStyle(bottomBorderStyle());
                // Single-row templates and the hspm_ermanfile form cannot be collapsed.
                if (isSingleRowTpl(mappingFormId) || "hspm_ermanfile".equals(mappingFormId)) {
                    entityFlexPanel.setCollapsible(false);
                }
                mulEntityPanelAp.getItems().add(entityFlexPanel);
                continue;
            }
            // 其他类型需要换个adv_con_ap类型
            // 1.4.3.1 生成 动态关联实体模板Ap
            AdvConAp entityAdvconAp = new HRAdvConAp.Builder("entityadvconap" + pageNumber)
                    .setName(pageName).setWidth("100%").setShrink(0).setGrow(1)
                    .setBackColor("#ffffff").setCollapsible(true).build();
            // A fresh bottom border per container comes from bottomBorderStyle, since one Style
            // instance is never shared.
            entityAdvconAp.setStyle(bottomBorderStyle());
            entityAdvconAp.setOverflow("visible");
            // 1.4.3.2 生成 动态关联实体模板Ap
            AdvConChildPanelAp childPanelAp = buildAdvConChildPanel(pageKey, pageType);
            // 1.4.3.3 将 动态关联实体模板Ap添加至 动态关联实体模板Ap
            entityAdvconAp.getItems().add(childPanelAp);
            // 1.4.3.4 将 多实体模板Ap添加至主页面 Ap
            mulEntityPanelAp.getItems().add(entityAdvconAp);
            // 单值类型、人员档案类特殊处理
            if (isSingleRowTpl(mappingFormId) || "hspm_ermanfile".equals(mappingFormId)) {
                entityAdvconAp.setCollapsible(false);
                entityAdvconAp.setName(null);
                Margin margin = new Margin();
                margin.setTop("-35px");
                Style style = new Style();
                style.setMargin(margin);
                childPanelAp.setStyle(style);
            }
        }
        return mulEntityPanelAp;
    }

    /**
     * Returns a new 10px light-grey bottom border each call, so every panel owns its own Style
     * object.
     */
    private Style bottomBorderStyle() {
        Style style = new Style();
        Border border = new Border();
        //底边框
        String borderStyle = "10px_solid_#E2E7EF";
        border.setBottom(borderStyle);
        style.setBorder(border);
        return style;
    }

    /**
     * 1.4.3.2 动态关联实体模板Ap
     * @param pageKey
     * @param pageType
     * @return
     */
    private AdvConChildPanelAp buildAdvConChildPanel(String pageKey, String pageType) {
        // Child key is the targetkey plus "child"; its single item is the panel keyed "targetkey_"
        // plus the targetkey.
        AdvConChildPanelAp childPanelAp = new AdvConChildPanelAp();
        childPanelAp.setKey(pageKey + "child");
        childPanelAp.setGrow(0);
        childPanelAp.setShrink(1);
        childPanelAp.setWidth(new LocaleString("100%"));
        childPanelAp.setWrap(false);
        // Types "3" and "4" get a stretched, overflow-hidden column holding a white panel; any
        // other type, such as "2", gets a plain row holding a panel without background settings.
        if ("3".equals(pageType) || "4".equals(pageType)) {
            //单值类,多值类
            childPanelAp.setDirection("column");
            childPanelAp.setAlignItems("stretch");
            childPanelAp.setOverflow("hidden");
            //单值类、多值类的嵌入页面可以直接set Key
            FlexPanelAp implantPanel = new HRFlexPanelAp.Builder("targetkey_" + pageKey)
                    .setWidth("100%").setBackColor("#ffffff").setGrow(1)
                    .setShrink(0).setOverflow("hidden").build();
            childPanelAp.getItems().add(implantPanel);
        } else {
            childPanelAp.setDirection("row");
            FlexPanelAp implantPanel = new HRFlexPanelAp.Builder("targetkey_" + pageKey)
                    .setWidth("100%").setShrink(0).build();
            childPanelAp.getItems().add(implantPanel);
        }
        return childPanelAp;
    }

    /**
     * 创建相关信息Ap(右侧信息树)
     * @return
     */
    public FlexPanelAp createTabPageInfoPanelAp(List<Map<String, Object>> tabList) {
        // Builds the related-info menu: entries without a multilevelmenu get their own clickable
        // row, while entries sharing a multilevelmenu value are gathered under one group panel
        // created on first appearance. An empty or null list returns the bare container.
        FlexPanelAp relatePanelAp = new HRFlexPanelAp.Builder("flexpanelrelateinfo").setWrap(false).setWidth("160px")
                .setDirection("row").setAlignItems("flex-start").setJustifyContent("flex-start").setHeight("40px").build();
        if (CollectionUtils.isEmpty(tabList)) {
            return relatePanelAp;
        }
        // Groups are keyed by the exact multilevelmenu string, so values that differ only in case
        // create separate groups here.
        Map<String, FlexPanelAp> multiMenuMap = new HashMap<>(tabList.size());
        for (Map<String, Object> manMap : tabList) {
            //分级目录
            String multiLevelMenu = (String) manMap.get("multilevelmenu");
            if (HRStringUtils.isNotEmpty(multiLevelMenu)) {
                //绘制多级菜单
                drawMultiLevelMenu(relatePanelAp, multiMenuMap, manMap);
                continue;
            }
            //分页标识
            String pageKey = (String) manMap.get("targetkey");
            String groupName = (String) manMap.get("groupname");
            // Row key "itempanelap" plus the targetkey is the same key setColorForClick rebuilds
            // when the row is selected or cleared.
            FlexPanelAp relateLabelPanelAp = new HRFlexPanelAp.Builder("itempanelap" + pageKey).setWrap(false).setWidth("160px")
                    .setDirection("row").setAlignContent("flex-start").setAlignItems("flex-start").setHeight("40px").build();
            // Label key and id equal the targetkey, which is what setLabelEvent and setSelectStyle
            // match against.
            LabelAp lblRelatePageAp = new HRLabelAp.Builder(pageKey)
                    .setId(pageKey).setName(groupName)
                    .setFontSize(14).setClickable(true)
                    .setForeColor("#333333").setPaddingLeft("20px")
                    .setMarginTop("10px").build();
            relateLabelPanelAp.getItems().add(lblRelatePageAp);
            relatePanelAp.getItems().add(relateLabelPanelAp);
        }
        return relatePanelAp;
    }

    /**
     * Adds the group panel and its header the first time a menu name is seen; later entries of the
     * same group add nothing here. Child rows are not drawn, so a group first shows only its
     * header until handleMultiLevelMenu rebuilds it.
     */
    private void drawMultiLevelMenu(FlexPanelAp relatePanelAp, Map<String, FlexPanelAp> multiMenuMap, Map<String, Object> manMap) {
        String multiLevelMenu = (String) manMap.get("multilevelmenu");
        FlexPanelAp multiMenuFlex = multiMenuMap.get(multiLevelMenu);
        if (multiMenuFlex == null) {
            // Group panel key is "itempanelap" plus the menu name, the key handleMultiLevelMenu
            // later replaces.
            multiMenuFlex = new HRFlexPanelAp.Builder("itempanelap" + multiLevelMenu).setWrap(false).setWidth("160px")
                    .setDirection("column").setAlignContent("flex-start").setAlignItems("flex-start").build();
            relatePanelAp.getItems().add(multiMenuFlex);
            multiMenuMap.put(multiLevelMenu, multiMenuFlex);
            // The "!@#" prefix marks group headers; setLabelEvent and setSelectStyle test for it
            // to tell a group click from a page click.
            FlexPanelAp relateLabelPanelAp = new HRFlexPanelAp.Builder("!@#" + multiLevelMenu).setWrap(false)
                    .setWidth("160px").setDirection("row").setJustifyContent("space-between").setClickable(true)
                    .setHeight("40px")
                    .build();
            // Style payload applied to the group header row.
            relateLabelPanelAp.setCustomeStyles("eyJ0eXBlIjowLCJjb250ZW50IjoiwqAvKiogXG4qIOagt+S+i1xuKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5Vcbiog5b2T5YmN5YWD57Sg55qEY2xhc3NOYW1l5L2/55SoIFwiJFwiIOS7o+abv++8jOS4jeaUr+aMgeiHquWumuS5ieWFg+e0oGNsYXNzTmFtZVxuKiDnm67liY3mj5DkvpvkuInkuKrmoLfmnb/vvIzmiZPlvIDms6jph4rljbPlj6/kvb/nlKhcbiog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S6XG4qIOWmgumcgOS9v+eUqOW5s+WPsOS4u+mimOiJsu+8jOWPr+S7peS9v+eUqCd0aGVtZUNvbG9yJ+adpeS7o+aMh1xuICovXG4vKipcbiog5b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy6Lef6ZqP5Li76aKY6ImyXG4qL1xuLyoqXG4kIHtcbsKgwqBiYWNrZ3JvdW5kOid0aGVtZUNvbG9yJztcbsKgfVxuKi9cbsKgLyoqXG4qIOS/ruaUueW9k+WJjeWFg+e0oOiDjOaZr+minOiJslxuKi9cbi8qKlxuJCB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG7CoC8qKlxuKiDkv67mlLnlvZPliY3lhYPntKBob3ZlcuaViOaenFxuwqAgKi9cbi8qKlxuJDpob3ZlciB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG4vKipcbiAqIOS/ruaUueW9k+WJjeWFg+e0oOS4umRpduagh+etvuWtkOWFg+e0oFxuKi9cbi8qKlxuJCA+IGRpdiB7XG7CoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4gKi9cbiQ6aG92ZXJ7XG4gIGNvbG9yOid0aGVtZUNvbG9yJyFpbXBvcnRhbnQ7XG4gIGZvbnQtc2l6ZToxNHB4IWltcG9ydGFudDtcbn1cbiQ6aG92ZXIgLnNlY29uZGFyeS10ZXh0LWluLWxpZ2h0e1xuICBjb2xvcjondGhlbWVDb2xvcichaW1wb3J0YW50O1xuICBmb250LXNpemU6MTRweCFpbXBvcnRhbnQ7XG59In0=");
            // The header label reuses the header panel's "!@#" key, and its visible name is the
            // raw menu name.
            LabelAp lblRelatePageAp = new HRLabelAp.Builder("!@#" + multiLevelMenu)
                    .setId("!@#" + multiLevelMenu).setName(multiLevelMenu)
                    .setFontSize(14).setClickable(true)
                    .setPaddingLeft("20px")
                    .setMarginTop("10px")
                    .build();
            // Icon key is the menu name plus "vectorAp"; the xiala font class is used on first
            // draw.
            String key = multiLevelMenu + "vectorAp";
            VectorAp vectorAp = new HRVectorAp.Builder(key).setId(key).setName(key)
                    .setGrow(0).setShrink(0).setClickable(false).setForeColor("#333333")
                    .setfontClass("kdfont kdfont-xiala").setMarginLeft("8px").setMarginRight("12px").setFontSize(14)
                    .setAlignSelf("center").build();
            relateLabelPanelAp.getItems().add(lblRelatePageAp);
            relateLabelPanelAp.getItems().add(vectorAp);
            // Header row is the first item of the group panel, so child rows added later come
            // after it.
            multiMenuFlex.getItems().add(relateLabelPanelAp);
        }
    }

    /**
     * 设置选中颜色 背景颜色
     * @param currNumber
     * @param view
     */
    public void setSelectStyle(String currNumber, IFormView view) {
        // The tab entries come from the tabentryparam custom parameter as a JSON list, which must
        // have been set when the form was opened.
        String tabParam = (String) view.getFormShowParameter().getCustomParam("tabentryparam");
        List<Map<String, Object>> associList = (List<Map<String, Object>>) SerializationUtils.fromJsonString(tabParam, List.class);
        // A "!@#" key is a group header click: the prefix is stripped and the group is toggled
        // with clickParent true, without touching lastlab.
        if (HRStringUtils.isNotEmpty(currNumber) && currNumber.startsWith("!@#")) {
            handleMultiLevelMenu(view, currNumber.substring("!@#".length()), associList, true);
            return;
        }
        // lastlab holds the targetkey of the last clicked page label for this page.
        String oldClickNumber = view.getPageCache().get("lastlab");
        // 当前点击的加边框
        if (HRStringUtils.isNotEmpty(oldClickNumber) && oldClickNumber.equals(currNumber)) {
            // Clicking the already selected label does nothing; the check is case-sensitive, while
            // the matching below is not.
            return;
        }
        Map<String, Object> currentMap = null;
        Map<String, Object> oldMap = null;
        for (Map<String, Object> tabMap : associList) {
            //分页标识
            String regNumber = (String) tabMap.get("targetkey");
            // Matching ignores case, and currNumber must be non-null here because equalsIgnoreCase
            // is called on it.
            if (currNumber.equalsIgnoreCase(regNumber)) {
                currentMap = tabMap;
            } else if (HRStringUtils.isNotEmpty(oldClickNumber) && oldClickNumber.equalsIgnoreCase(regNumber)) {
                oldMap = tabMap;
            }
        }
        //设置选中背景颜色
        view.getPageCache().put("lastlab", currNumber);
        if (currentMap != null) {
            // New selection is drawn with click "1" and the previous one reset with "0"; an
            // unmatched key leaves that side unchanged.
            setColorForClick(currentMap, "1", view);
        }
        if (oldMap != null) {
            setColorForClick(oldMap, "0", view);
        }
    }

    /**
     * Rebuilds one group panel from scratch for menuName and replaces its metadata on the view.
     * The header and icon reflect the expansion state, child rows are drawn only when expanded,
     * and the header is highlighted when lastlab names one of its children.
     */
    private void handleMultiLevelMenu(IFormView view, String menuName, List<Map<String, Object>> tabList, boolean clickParent) {
        if(HRStringUtils.isNotEmpty(menuName)){
            // Upper-casing makes the final lookup work, since groups are stored under upper-cased
            // names, e.g. "Work" becomes "WORK".
            menuName = menuName.toUpperCase(Locale.ENGLISH);
        }
        Map<String, FlexPanelAp> multiMenuMap = new HashMap<>(tabList.size());
        String lastClickNumber = view.getPageCache().get("lastlab");
        FlexPanelAp oneLevelRelateLabelPanelAp = null;
        LabelAp oneLevelLblRelatePageAp = null;
        VectorAp vectorAp=null;
        // Stays true unless the group header is built, where handleMultiLevelMenuStatus sets it
        // once per rebuild.
        boolean isShowChild = true;
        for (Map<String, Object> manMap : tabList) {
            //分级目录
            String multiLevelMenu = (String) manMap.get("multilevelmenu");
            // Entries of other groups and ungrouped entries are skipped; comparison ignores case.
            if (HRStringUtils.isEmpty(multiLevelMenu) ||
                    !multiLevelMenu.equalsIgnoreCase(menuName)) {
                continue;
            }
            //分页标识
            String pageKey = (String) manMap.get("targetkey");
            String groupName = (String) manMap.get("groupname");
            multiLevelMenu = multiLevelMenu.toUpperCase(Locale.ENGLISH);
            FlexPanelAp multiMenuFlex = multiMenuMap.get(multiLevelMenu);
            // Only the first matching entry creates the group panel, header and icon; later
            // entries reuse it.
            if (multiMenuFlex == null) {
                multiMenuFlex = new HRFlexPanelAp.Builder("itempanelap" + multiLevelMenu).setId("itempanelap" + multiLevelMenu)
                        .setWrap(false).setWidth("160px")
                        .setDirection("column").setAlignContent("flex-start").setAlignItems("flex-start").build();
                multiMenuMap.put(multiLevelMenu, multiMenuFlex);
                oneLevelRelateLabelPanelAp = new HRFlexPanelAp.Builder("!@#" + multiLevelMenu).setWrap(false)
                        .setWidth("160px").setDirection("row").setJustifyContent("space-between").setClickable(true).setHeight("40px")
                        .build();
                oneLevelRelateLabelPanelAp.setCustomeStyles("eyJ0eXBlIjowLCJjb250ZW50IjoiwqAvKiogXG4qIOagt+S+i1xuKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5Vcbiog5b2T5YmN5YWD57Sg55qEY2xhc3NOYW1l5L2/55SoIFwiJFwiIOS7o+abv++8jOS4jeaUr+aMgeiHquWumuS5ieWFg+e0oGNsYXNzTmFtZVxuKiDnm67liY3mj5DkvpvkuInkuKrmoLfmnb/vvIzmiZPlvIDms6jph4rljbPlj6/kvb/nlKhcbiog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S6XG4qIOWmgumcgOS9v+eUqOW5s+WPsOS4u+mimOiJsu+8jOWPr+S7peS9v+eUqCd0aGVtZUNvbG9yJ+adpeS7o+aMh1xuICovXG4vKipcbiog5b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy6Lef6ZqP5Li76aKY6ImyXG4qL1xuLyoqXG4kIHtcbsKgwqBiYWNrZ3JvdW5kOid0aGVtZUNvbG9yJztcbsKgfVxuKi9cbsKgLyoqXG4qIOS/ruaUueW9k+WJjeWFg+e0oOiDjOaZr+minOiJslxuKi9cbi8qKlxuJCB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG7CoC8qKlxuKiDkv67mlLnlvZPliY3lhYPntKBob3ZlcuaViOaenFxuwqAgKi9cbi8qKlxuJDpob3ZlciB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG4vKipcbiAqIOS/ruaUueW9k+WJjeWFg+e0oOS4umRpduagh+etvuWtkOWFg+e0oFxuKi9cbi8qKlxuJCA+IGRpdiB7XG7CoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4gKi9cbiQ6aG92ZXJ7XG4gIGNvbG9yOid0aGVtZUNvbG9yJyFpbXBvcnRhbnQ7XG4gIGZvbnQtc2l6ZToxNHB4IWltcG9ydGFudDtcbn1cbiQ6aG92ZXIgLnNlY29uZGFyeS10ZXh0LWluLWxpZ2h0e1xuICBjb2xvcjondGhlbWVDb2xvcichaW1wb3J0YW50O1xuICBmb250LXNpemU6MTRweCFpbXBvcnRhbnQ7XG59In0=");
                // The header text uses the entry's original multilevelmenu value, while the keys
                // use the upper-cased one.
                oneLevelLblRelatePageAp = new HRLabelAp.Builder("!@#" + multiLevelMenu)
                        .setId("!@#" + multiLevelMenu).setName((String) manMap.get("multilevelmenu"))
                        .setFontSize(14).setClickable(true)
                        .setPaddingLeft("20px")
                        .setMarginTop("10px")
                        .build();
                // Asked once per rebuild, so a parent click toggles the stored state a single time
                // however many children the group has.
                isShowChild = handleMultiLevelMenuStatus(view, menuName, clickParent);
                String key = multiLevelMenu+"vectorAp";
                // Icon class shows the expanded state: xiala when children are shown, shangla when
                // hidden.
                vectorAp = new HRVectorAp.Builder(key).setId(key).setName(key)
                        .setGrow(0).setShrink(0).setClickable(false).setForeColor("#333333")
                        .setfontClass(isShowChild?"kdfont kdfont-xiala":"kdfont kdfont-shangla").setMarginLeft("8px").setMarginRight("12px").setFontSize(14)
                        .setAlignSelf("center").build();
                oneLevelRelateLabelPanelAp.getItems().add(oneLevelLblRelatePageAp);
                oneLevelRelateLabelPanelAp.getItems().add(vectorAp);
                multiMenuFlex.getItems().add(oneLevelRelateLabelPanelAp);
            }

            // A child counts as selected when its targetkey equals lastlab ignoring case.
            boolean isSelectChild = (HRStringUtils.isNotEmpty(pageKey) && pageKey.equalsIgnoreCase(lastClickNumber));
            // Child rows are indented 40px, twice the header's 20px.
            if (isShowChild) {
                FlexPanelAp relateLabelPanelAp = new HRFlexPanelAp.Builder("itempanelap" + pageKey).setWrap(false).setWidth("160px")
                        .setDirection("row").setAlignContent("flex-start").setAlignItems("flex-start").setHeight("40px").build();
                LabelAp lblRelatePageAp = new HRLabelAp.Builder(pageKey)
                        .setId(pageKey).setName(groupName)
                        .setFontSize(14).setClickable(true)
                        .setForeColor("#333333").setPaddingLeft("40px")
                        .setMarginTop("10px").build();
                relateLabelPanelAp.getItems().add(lblRelatePageAp);
                multiMenuFlex.getItems().add(relateLabelPanelAp);
                if (isSelectChild) {
                    // The selected child's label takes the theme colour.
                    lblRelatePageAp.setForeColor("themeColor");
                }
            }

            // Highlighting of the header runs even when the group is collapsed, so a hidden
            // selected child still marks its group.
            if (isSelectChild) {
                Style style = new Style();
                Border border = new Border();
                String borderStyle = "2px_solid_themeColor";
                border.setLeft(borderStyle);
                style.setBorder(border);
                if (oneLevelLblRelatePageAp != null) {
                    // 18px padding with the 2px left border keeps the text 20px from the edge, the
                    // same as unselected.
                    setInitOrClickStyle(oneLevelLblRelatePageAp, "18px");
                    oneLevelLblRelatePageAp.setForeColor("themeColor");
                }
                if (oneLevelRelateLabelPanelAp != null) {
                    // themeColor|10 is the theme colour token with a modifier, used as the row
                    // background.
                    oneLevelRelateLabelPanelAp.setBackColor("themeColor|10");//整顶级菜单背景色，并重新设置样式
                    oneLevelRelateLabelPanelAp.setStyle(style);
                    oneLevelRelateLabelPanelAp.setWidth(new LocaleString("100%"));
                }
                if (vectorAp != null) {
                    vectorAp.setForeColor("themeColor");
                }
            }
        }
        // When no entry belongs to menuName the map is empty and nothing is pushed to the view.
        if(multiMenuMap.size()>0){
            FlexPanelAp flexPanelAp = multiMenuMap.get(menuName);
            // Only the rebuilt group is replaced; other groups keep their current metadata.
            view.updateControlMetadata(flexPanelAp.getKey(), flexPanelAp.createControl());
        }

    }

    /**
     * 判断菜单打开状态
     * @param view
     * @param menuName
     * @param clickParent
     * @return
     */
    private boolean handleMultiLevelMenuStatus(IFormView view, String menuName, boolean clickParent) {
        // Expanded group names live in the page cache as a JSON list under multilevelmenustatus.
        // The first call on a page marks initialcompleted and toggles, whatever clickParent is.
        // Later calls toggle only on a parent click and otherwise just report whether the group is
        // expanded.
        IPageCache pageCache = view.getPageCache();
        String statusJson = pageCache.get("multilevelmenustatus");
        Set<String> expandedMenus;
        if (HRStringUtils.isEmpty(statusJson)) {
            expandedMenus =new HashSet<>(2);
        }else {
            List<String> list = SerializationUtils.fromJsonStringToList(statusJson, String.class);
            // The cached list becomes a set, so a name appears at most once.
            expandedMenus = list.stream().collect(Collectors.toSet());
        }
        String initialCompleted = pageCache.get("initialcompleted");
        if (HRStringUtils.isEmpty(initialCompleted)) {
            //完成初始化
            pageCache.put("initialcompleted", "true");
        } else {
            // Redraws caused by selecting a child report the stored state without changing it.
            if (!clickParent) {
                boolean exist = expandedMenus.contains(menuName);
                if (exist) {
                    logger.info("====", exist);
                }
                return exist;
            }
        }
        // Toggle via add: true means the name was absent and is now expanded; false means it was
        // present and is removed below. Example: first click on WORK stores {WORK} and returns
        // true, a second click stores {} and returns false.
        boolean expanded = expandedMenus.add(menuName);
        if (!expanded) {
            expandedMenus.remove(menuName);
        }
        // State is written back after each toggle so the next request sees it.
        pageCache.put("multilevelmenustatus", SerializationUtils.toJsonString(expandedMenus));
        return expanded;
    }

    /**
     * 颜色
     * @param tabMap
     * @param click
     * @param view
     */
    private void setColorForClick(Map<String, Object> tabMap, String click, IFormView view) {
        // Redraws one related-info row for selected ("1") or cleared (any other value). Entries
        // inside a group are redrawn through handleMultiLevelMenu instead, where selection comes
        // from lastlab, not from click.
        String multiLevelMenu = (String) tabMap.get("multilevelmenu");
        if(HRStringUtils.isNotEmpty(multiLevelMenu)){
            String tabParam = (String) view.getFormShowParameter().getCustomParam("tabentryparam");
            // The tab list is parsed again from the show parameter, so the group rebuild sees
            // every entry, not just the one passed in.
            List<Map<String, Object>> tabList = (List<Map<String, Object>>) SerializationUtils.fromJsonString(tabParam, List.class);
            handleMultiLevelMenu(view, multiLevelMenu, tabList, false);
            return;
        }
        //分页标识
        String regNumber = (String) tabMap.get("targetkey");
        String groupName = (String) tabMap.get("groupname");
        // The label is rebuilt with the same key as the original, so updateControlMetadata
        // replaces it in place.
        LabelAp lblRelatePageAp = new HRLabelAp.Builder(regNumber)
                .setId(regNumber).setName(groupName)
                .setFontSize(14).setClickable(true)
                .setMarginTop("10px").build();
        // 20px padding for the plain state; the selected branch below narrows it to 18px to make
        // room for the 2px border.
        setInitOrClickStyle(lblRelatePageAp, "20px");
        if ("1".equals(click)) {
            lblRelatePageAp.setForeColor("themeColor");
        } else {
            lblRelatePageAp.setForeColor("#333333");
        }
        // The label is pushed on its own first, then again inside its row panel below.
        view.updateControlMetadata(lblRelatePageAp.getKey(), lblRelatePageAp.createControl());

        // Row key "itempanelap" plus the targetkey matches the row created in
        // createTabPageInfoPanelAp.
        FlexPanelAp relateLabelPanelAp = new HRFlexPanelAp.Builder("itempanelap" + regNumber).setWrap(true)
                .setDirection("row").setJustifyContent("flex-start").setAlignItems("flex-start").setHeight("40px").build();
        if ("1".equals(click)) {
            relateLabelPanelAp.setBackColor("themeColor|10");
            Style style = new Style();
            Border border = new Border();
            String borderStyle = "2px_solid_themeColor";
            //左边框
            border.setLeft(borderStyle);
            style.setBorder(border);
            setInitOrClickStyle(lblRelatePageAp, "18px");
            relateLabelPanelAp.setStyle(style);
            relateLabelPanelAp.setWidth(new LocaleString("100%"));
        } else {
            // Clearing resets the row background to white and leaves its default style without the
            // left border.
            relateLabelPanelAp.setBackColor("#ffffff");
        }
        relateLabelPanelAp.getItems().add(lblRelatePageAp);
        view.updateControlMetadata(relateLabelPanelAp.getKey(), relateLabelPanelAp.createControl());
    }

    /**
     * Gives the label a new Style holding the given left padding and a 10px top margin, replacing
     * any style it had.
     */
    private void setInitOrClickStyle(LabelAp lblRelatePageAp, String left) {
        Style style = new Style();
        Padding padding = new Padding();
        padding.setLeft(left);
        style.setPadding(padding);
        Margin margin = new Margin();
        margin.setTop("10px");
        style.setMargin(margin);
        lblRelatePageAp.setStyle(style);
    }

    /**
     * Parses the configuration cached under cnfjson and binds click handling using the list stored
     * under the key given in param; nothing happens when the cache holds no configuration.
     */
    public void setLabelClick(OnGetControlArgs args, FormView formView, AbstractFormPlugin plugin, String param) {
        String cnfStr = formView.getPageCache().get("cnfjson");
        logger.info("cnfStr:{}", cnfStr);
        if (HRStringUtils.isNotEmpty(cnfStr)) {
            Map<String, Object> infoGroupConfig = (Map<String, Object>) SerializationUtils.fromJsonString(cnfStr, Map.class);
            List<Map<String, Object>> mainEntryList = (List<Map<String, Object>>) infoGroupConfig.get(param);
            setLabelEvent(args, formView, plugin, mainEntryList);
        }
    }

    /**
     * Supplies a clickable Label for the control key being created, with the plugin as click
     * listener. Group headers ("!@#" keys) always get one, while page labels get one only when
     * their targetkey matches the key ignoring case; keys that match nothing get no control here.
     */
    public void setLabelEvent(OnGetControlArgs args, FormView formView, AbstractFormPlugin plugin, List<Map<String, Object>> mainEntryList) {
        if (mainEntryList == null || mainEntryList.size() == 0) {
            return;
        }
        // The key is upper-cased with Locale.ROOT, so the bound "!@#" label carries the
        // upper-cased group name.
        String key = args.getKey().toUpperCase(Locale.ROOT);
        if (HRStringUtils.isNotEmpty(key) && key.startsWith("!@#")) {
            logger.info("multiLevelMenu:{}", key);
            Label relateLabel = new Label();
            relateLabel.setKey(key);
            relateLabel.setView(formView);
            relateLabel.addClickListener(plugin);
            args.setControl(relateLabel);
            return;
        }
        for (Map<String, Object> manMap : mainEntryList) {
            //分页标识
            String pageKey = (String) manMap.get("targetkey");
            // The first entry whose targetkey equals the key ignoring case wins, and the label
            // keeps the entry's own spelling of the key.
            if (HRStringUtils.equals(pageKey.toUpperCase(Locale.ROOT), args.getKey().toUpperCase(Locale.ROOT))) {
                Label relateLabel = new Label();
                relateLabel.setKey(pageKey);
                relateLabel.setView(formView);
                relateLabel.addClickListener(plugin);
                args.setControl(relateLabel);
                return;
            }
        }
    }

    /**
     * 根据版面类型创建表单显示参数
     * @param pageType
     * @return
     */
    public FormShowParameter showFormType(String pageType) {
        // Maps page type to a show parameter: "3" form, "1" base data, "2" and "4" list; any other
        // value returns null, and a null pageType throws NullPointerException from the string
        // switch.
        FormShowParameter form = null;
        switch (pageType) {
            //表单
            case "3":
                form = new FormShowParameter();
                break;
            //基本
            case "1":
                form = new BaseShowParameter();
                break;
            // 列表
            case "2":
            case "4":
                form = new ListShowParameter();
                break;
            default:
        }
        return form;
    }

    /**
     * 组装公共部分
     * @param formShowParameter
     * @param formId
     * @param targetKey
     * @param showType
     */
    public void commonForm(FormShowParameter formShowParameter, String formId, String targetKey, ShowType showType) {
        // An empty targetKey leaves the open style's target key as it was.
        if (HRStringUtils.isNotEmpty(targetKey)) {
            formShowParameter.getOpenStyle().setTargetKey(targetKey);
        }
        // Sets the form id and show type, and marks the parameter to be sent to the client.
        formShowParameter.setSendToClient(true);
        formShowParameter.setFormId(formId);
        formShowParameter.getOpenStyle().setShowType(showType);
    }


    /**
     * 加载单头多分录配置
     * @param headForm
     * @param headEntryList
     * @param plugin
     * @param targetKey
     * @param view
     */
    public void showHeadFrom(FormShowParameter headForm, List<Map<String, Object>> headEntryList, AbstractFormPlugin plugin, String targetKey, IFormView view) {
        // Opens the head form only when there are header entries; it is shown inside the container
        // named by targetKey and receives the entries as JSON in params.
        if (CollectionUtils.isEmpty(headEntryList)) {
            return;
        }
        // commonForm runs first because setCommonCustomParam below reads the form id it sets.
        MultiViewTempService.getInstance().commonForm(headForm,
                "hspm_dynfilehead", targetKey, ShowType.InContainer);
        headForm.setCustomParam("params", SerializationUtils.toJsonString(headEntryList));
        // erfileid is copied from the parent view so the head form shows the same profile.
        headForm.setCustomParam("erfileid", view.getFormShowParameter().getCustomParam("erfileid"));
        getInstance().setCommonCustomParam(headForm, view);
        plugin.getView().showForm(headForm);
    }

    /**
     * 页面标题设置
     * @param event
     * @param pre
     */
    public void openFormPre(PreOpenFormEventArgs event, String pre) {
        // Sets the form caption from the name and filetype custom parameters, where a non-empty
        // pre overrides filetype. Example: filetype X and name Y give "X-Y", an empty name with
        // type X gives "X", and both empty give the fixed profile caption.
        FormShowParameter formShowParameter = event.getFormShowParameter();
        String name = (String) formShowParameter.getCustomParam("name");
        String typeName = (String) formShowParameter.getCustomParam("filetype");
        if (HRStringUtils.isNotEmpty(pre)) {
            typeName = pre;
        }
        // The "{0}-{1}" pattern is loaded as a resource, so its separator can vary by language.
        String msg = MessageFormat.format(ResManager.loadKDString("{0}-{1}", "MultiViewTempService_1",
                "sdk-hr", new Object[0]), typeName, name);
        if (HRStringUtils.isEmpty(name)) {
            if (HRStringUtils.isEmpty(typeName)) {
                // Both parts empty: the loaded caption has no placeholder, so the null name passed
                // in has no effect.
                msg = MessageFormat.format(ResManager.loadKDString("人员档案", "MultiViewTempService_2", "sdk-hr", new Object[0]), name);
            } else {
                msg = MessageFormat.format(ResManager.loadKDString("{0}", "MultiViewTempService_3", "sdk-hr", new Object[0]), typeName);
            }
        }
        event.getFormShowParameter().setCaption(msg);
    }

    /**
     * Pushes the layout to the view as the metadata of the control keyed key.
     */
    public void setApToView(FlexPanelAp flexPanelAp, String key, IFormView view) {
        // Pushes the layout to the view as the metadata of the control keyed key.
        view.updateControlMetadata(key, flexPanelAp.createControl());
    }

    /**
     * 组装公共部分
     * @param formShowParameter
     * @param view
     */
    public void setCommonCustomParam(FormShowParameter formShowParameter, IFormView view) {
        // Copies the parent view's context parameters into a child show parameter and derives
        // businessstatus. A form id containing hspm_ermanfile also gets query entity, permission
        // item and parent-field parameters. The form id must be set before the call.
        String formId = formShowParameter.getFormId();
        if (HRStringUtils.isNotEmpty(formId) && formId.contains("hspm_ermanfile")) {
            formShowParameter.setCustomParam("customHREntityNumber", "hspm_erfilequery");
            formShowParameter.setCustomParam("customHRPermItemId", "47150e89000000ac");
            formShowParameter.setCustomParam("custom_parent_f7_prop", "affiliateadminorg");
        }
        // Stays "1" unless an employee id is present and no on-board person is found for it.
        String businessStatus = "1";

        Long employeeId = HRJSONUtils.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("employee"));
        // A missing or zero employee skips the lookup.
        if (employeeId != null && employeeId != 0L) {
            Set<Long> employeeIds =  new HashSet<>(1);
            employeeIds.add(employeeId);
            // The HR service is asked for on-board persons of this one employee; an empty or null
            // result sets businessstatus to "-1".
            DynamicObject[] onBoardPerson = (DynamicObject[]) HRMServiceHelper
                    .invokeHRService(APP_ID, "IHSPMService", "getOnBoardPersonByEmpId",
                            new Object[]{employeeIds});
            if (HRArrayUtils.isEmpty(onBoardPerson)) {
                businessStatus = "-1";
            }
        }
        formShowParameter.setCustomParam("businessstatus", businessStatus);

        // Each value is copied as-is from the parent view's custom parameters, so an absent one
        // arrives as null.
        formShowParameter.setCustomParam("filebusinessstatus", view.getFormShowParameter().getCustomParam("filebusinessstatus"));
        formShowParameter.setCustomParam("fileenddate", view.getFormShowParameter().getCustomParam("fileenddate"));
        formShowParameter.setCustomParam("name", view.getFormShowParameter().getCustomParam("name"));
        formShowParameter.setCustomParam("filetypenumber", view.getFormShowParameter().getCustomParam("filetypenumber"));
        formShowParameter.setCustomParam("filetype", view.getFormShowParameter().getCustomParam("filetype"));
        formShowParameter.setCustomParam("adminorgid", view.getFormShowParameter().getCustomParam("adminorgid"));
        formShowParameter.setCustomParam("empentrel", view.getFormShowParameter().getCustomParam("empentrel"));

        formShowParameter.setCustomParam("person", view.getFormShowParameter().getCustomParam("person"));
        formShowParameter.setCustomParam("employee", view.getFormShowParameter().getCustomParam("employee"));

        formShowParameter.setCustomParam("depemp", view.getFormShowParameter().getCustomParam("depemp"));
        formShowParameter.setCustomParam("cmpemp", view.getFormShowParameter().getCustomParam("cmpemp"));
        formShowParameter.setCustomParam("empposrel", view.getFormShowParameter().getCustomParam("empposrel"));
    }


    /**
     * 判断当前用户是否有指定权限项
     * @param entityName
     * @param permItemId
     * @return
     */
    public static boolean hasPerm(String entityName, String permItemId) {
        // The user id string is parsed to long, so a non-numeric id throws NumberFormatException.
        long userId = Long.parseLong(RequestContext.get().getUserId());
        return PermissionServiceHelper.hasSpecificPerm(userId, entityName, permItemId);
    }


    /**
     * 是否单行模板
     *
     * @param pageNumber
     * @return
     */
    public static boolean isSingleRowTpl(String pageNumber) {
        // Delegates to InfoGroupHelper; the parameter is passed a mapping form id by
        // buildMulEntityPanel.
        return InfoGroupHelper.isSingleRowTpl(pageNumber);
    }

    /**
     * Reads the default value of the boolean field skipmiddlelevel in the metadata of
     * hspm_multiviewconfig, not any saved record. A missing or non-boolean field gives false, and
     * so does any exception, which is logged.
     */
    public static boolean isSkipMiddleLevel() {
        try {
            BooleanProp skipMiddleLevel;
            Map<String, IDataEntityProperty> fields;
            fields = MetadataServiceHelper.getDataEntityType(HSPM_MULTIVIEWCONFIG).getAllFields();
            if (fields.get("skipmiddlelevel") instanceof BooleanProp) {
                skipMiddleLevel = (BooleanProp) fields.get("skipmiddlelevel");
                // A null default throws while unboxing, which the catch turns into false.
                return (boolean) skipMiddleLevel.getDefValue();
            }
        } catch (Exception exception) {
            logger.error("isSkipMiddleLevel ex", exception);
            return false;
        }
        return false;
    }

}
