/*
 * Builds the large-card view of one information group. The draw method reads the multi-view config
 * and the group data, then fills a container panel with an optional header add button and either
 * one card per data record or a no-data panel. It then swaps the result into the content flex
 * control. Each card from drawCard holds a title row from createTitleRow and a wrapped row of
 * "display name: value" labels. Only the first configured group and the first data list are drawn.
 * Subclasses tune the content through adjuestContentFields and getColumnNum.
 */
package kd.sdk.hr.hspm.formplugin.web.file.employee.base;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.container.Container;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.cache.util.PermCommonUtil;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.ApprovalHelper;
import kd.sdk.hr.hspm.business.helper.CardDrawElyHelper;
import kd.sdk.hr.hspm.business.helper.CardDrawElyMobHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.constants.AttachConstants;
import kd.sdk.hr.hspm.common.dto.CardDrawDTO;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;

/**
 * @含义：表单插件 - 信息卡片配置 - 大卡片 - 基类
 */
public abstract class BigElyCardEdit extends AbstractElyCardEdit {

    private static final Log LOGGER = LogFactory.getLog(BigElyCardEdit.class);

    @Override
    public void draw() {
        // The method returns without touching the view when the config has no groups or there is
        // no group data, so the existing content stays as it was.
        Map<String, Object> tabList = getMultiViewConfig(getView());
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        if (CollectionUtils.isEmpty(groups)) {
            return;
        }
        if (CollectionUtils.isEmpty(getGroupDataList())) {
            return;
        }

        String contentFlexKey = getContentFlexKey(tabList);
        // containFlex is called with the same key before the control is looked up, and the cast on
        // the next line assumes that control is a Container.
        AttacheHandlerService.containFlex(getView(), contentFlexKey);
        Container container = (Container) getView().getControl(contentFlexKey);

        // 获取卡片绘制配置
        CardDrawDTO cardDraw = getCardDrawDTO();

        // 初始化容器面板
        FlexPanelAp containerFlex = CardDrawElyHelper.createContainer(contentFlexKey);
        List<List<Map<String, String>>> groupDataList = getGroupDataList();
        // Only the first group is used, paired with groupDataList.get(0) below; any further groups
        // in the config are not drawn.
        Map<String, Object> group = groups.get(0);

        String groupName = ParamAnalysisUtil.getGroupName(group);
        // 绘制头部按钮
        if (hasAddOperate() && (CommonUtil.hasPerm(getView().getEntityId(), "47156aff000000ac",
                "hssc", getView()) || !PermCommonUtil.isEnableNoPermBtnHide())) {
            // This is reached when the page allows adding and either the permission check passes
            // or hiding of no-permission buttons is turned off. The button sits in its own group
            // panel with a 12px bottom margin.
            ButtonAp newAddButtonAp = CardDrawElyHelper.createNewAddButton(groupName);
            newAddButtonAp.getStyle().getMargin().setBottom("12px");
            FlexPanelAp groupFlex = CardDrawElyHelper.createGroupFlex(groupName, false, 0);
            groupFlex.getItems().add(newAddButtonAp);
            containerFlex.getItems().add(groupFlex);
        } else {
            // Without the header group, the container gets a 12px top margin instead.
            containerFlex.getStyle().getMargin().setTop("12px");
        }

        // 获取分组属性
        Map<String, Map<String, Object>> fieldMap = changeToFieldMap(group);
        // An empty first data list produces a single no-data panel in place of any cards.
        List<Map<String, String>> dataList = groupDataList.get(0);
        if (CollectionUtils.isEmpty(dataList)) {
            FlexPanelAp noDataPanel = createNoDataPanel(true);
            containerFlex.getItems().add(noDataPanel);
        } else {
            int size = dataList.size();
            for (int index = 0; index < size; index += 1) {
                // 塞入 cardContainer
                FlexPanelAp cardContainer = CardDrawElyHelper.createCardContainer(groupName + index);
                // Each card is wrapped in a container keyed by group name plus position, so group
                // "edu" at index 2 gets "edu2".
                cardContainer.getItems().add(drawCard(groupName, fieldMap, cardDraw, dataList.get(index)));
                containerFlex.getItems().add(cardContainer);
            }
        }
        // The control index is built from the current container's items before its metadata is
        // replaced by the newly built containerFlex.
        getView().createControlIndex(container.getItems());
        getView().updateControlMetadata(contentFlexKey, containerFlex.createControl());
    }

    /**
     * 绘制一个信息卡片
     *
     * @param fieldMap 字段Map
     * @param cardDraw 卡片绘制配置
     * @param data     信息记录标识-数据记录标识集合
     * @return FlexPanelAp 卡片控件
     */
    private FlexPanelAp drawCard(String groupName, Map<String, Map<String, Object>> fieldMap, CardDrawDTO cardDraw,
        Map<String, String> data) {
        // The card key comes from the group name and record id, and the title and content keys
        // below add a third part to the same pair.
        String dataId = CardDrawElyMobHelper.getDataId(data);
        String key = getViewOpKey(groupName, dataId);
        // 生成卡片
        FlexPanelAp cardContentAp = new HRFlexPanelAp.Builder(key).setName(key)
            .setShrink(0)
            .setWidth("98%")
            .setMarginTop("4px")
            .setMarginLeft("20px")
            .setMarginBottom("12px")
            .setPaddingTop("12px")
            .setPaddingBottom("12px")
            .setBackColor("#F5F5F5")
            .setClickable(true)
            .build();
        // 标题行
        FlexPanelAp titleRow = createTitleRow(groupName, fieldMap, cardDraw, data);
        // The title row is added only when it has at least one item, so a record with no titles,
        // tags, icons or operations shows only its content row.
        if (titleRow != null && !CollectionUtils.isEmpty(titleRow.getItems())) {
            changeLabelStyle(titleRow);
            cardContentAp.getItems().add(titleRow);
        }

        // 塞入内容区数据
        List<Object> contentFields = cardDraw.getContentField().getFields();
        // 增加其他字段
        adjuestContentFields(contentFields, data);

        // The contentFields checked here are what remains after the adjuestContentFields hook,
        // which receives this list together with the record data.
        if (!CollectionUtils.isEmpty(contentFields)) {
            // The row key repeats the record id as its third part, which keeps it apart from the
            // per-field label keys.
            String rowKey = getViewOpKey(groupName, dataId, dataId);
            FlexPanelAp row = new HRFlexPanelAp.Builder(rowKey).setWrap(true)
                .setClickable(true)
                .setWidth("100%")
                .setDirection("row")
                .build();
            // Integer division sets each label's width: the default 4 columns gives 95 / 4 = 23,
            // so each label takes 23% and four fit per line. A column count of 0 would throw
            // ArithmeticException.
            int percent = 95 / getColumnNum();
            for (int index = 0; index < contentFields.size(); index++) {
                String fieldKey = contentFields.get(index).toString();
                Map<String, Object> field = fieldMap.get(fieldKey);
                // Configured content fields that are missing from the group's field map are
                // skipped silently.
                if (field == null)
                    continue;
                String labelKey = getViewOpKey(groupName, dataId, fieldKey);
                // The text joins the field's display name with the record value, for example
                // "Degree: Master". A missing display name is rendered as the text "null".
                String content = field.get("displayname") + ": " + getValueFromData(data, fieldKey);
                LabelAp fieldLabel = new HRLabelAp.Builder(labelKey).setName(content)
                    .setGrow(0)
                    .setShrink(1)
                    .setFontSize(12)
                    .setWidth(new LocaleString(percent + "%"))
                    .setMarginLeft("16px")
                    .setMarginTop("8px")
                    .setForeColor("#666666")
                    .setClickable(true)
                    .build();
                changeLabelStyle(fieldLabel);
                row.getItems().add(fieldLabel);
            }
            // The content row is attached only if at least one field produced a label.
            if (!CollectionUtils.isEmpty(row.getItems()))
                cardContentAp.getItems().add(row);
        }
        return cardContentAp;
    }

    /**
     * 调整显示字段，如在该方法下新增其他字段
     *
     * @param contentFields 需要展示的字段集合
     * @param data 信息记录标识-数据记录标识集合
     */
    protected void adjuestContentFields(List<Object> contentFields, Map<String, String> data) {

    }

    /**
     * 绘制标题行Ap
     *
     * @param fieldMap 字段属性
     * @param cardDraw 卡片绘制配置
     * @param data 数据信息
     * @return 卡片的标题栏的Ap
     */
    private FlexPanelAp createTitleRow(String groupName, Map<String, Map<String, Object>> fieldMap, CardDrawDTO cardDraw,
        Map<String, String> data) {
        // 动态实体标识，作为信息卡片读取数据的key
        String entityName = CardDrawElyMobHelper.getMainTabNameId(data);
        // The title row key is "title" plus the record id, without the group name.
        String dataId = CardDrawElyMobHelper.getDataId(data);
        FlexPanelAp titleRow =
            new HRFlexPanelAp.Builder("title" + dataId).setWrap(false).setPaddingLeft("16px").setAlignSelf("center").setAlignItems("center")
                .setPaddingRight("16px").setWidth("100%").build();
        // 标题字段
        List<Object> titleFields = cardDraw.getTitleField().getFields();
        if (!CollectionUtils.isEmpty(titleFields)) {
            for (int index = 0; index < titleFields.size(); index++) {
                String fieldName = titleFields.get(index).toString();
                String content;
                // A title field is skipped when the group does not define it or the record value
                // is empty. The value is assigned inside the condition and then used as the label
                // text.
                if (!fieldMap.containsKey(fieldName) || HRStringUtils.isEmpty(content = data.get(fieldName)))
                    continue;
                String key = getViewOpKey(groupName, dataId, fieldName);
                LabelAp titleLabel = CardDrawElyHelper.createTitleLabel(key, content);
                // 不是第一个标题元素
                if (!CollectionUtils.isEmpty(titleRow.getItems())) {
                    // A "|" separator goes before every title label except the first, so three
                    // titles render as A | B | C.
                    String splitKey = getViewOpKey(groupName, dataId, "|");
                    titleRow.getItems().add(
                        new HRLabelAp.Builder(splitKey).setName("|").setGrow(0).setShrink(1).setMarginLeft("8px").setMarginRight("8px")
                            .setFontSize(14).setForeColor("#212121").setClickable(true).build());
                }
                titleRow.getItems().add(titleLabel);
            }
        }

        // 脱敏
        if (data.get("desensitizeop-") != null) {
            // The desensitize icon appears only when the record carries a "desensitizeop-" entry.
            // Its key is "desensitizeop-", the entity name and the record id, joined by hyphens.
            String desensitizeKey = "desensitizeop-" + entityName + "-" + dataId;
            titleRow.getItems().add(CardDrawElyHelper.createDesensitizeVectorAp(desensitizeKey));
        }

        // 标签字段
        List<Object> tagFields = cardDraw.getTagField().getFields();
        if (!CollectionUtils.isEmpty(tagFields)) {
            boolean hasTag = false;
            for (int index = 0; index < tagFields.size(); index++) {
                String fieldName = tagFields.get(index).toString();
                String content;
                if (!fieldMap.containsKey(fieldName) || HRStringUtils.isEmpty(content = data.get(fieldName)))
                    continue;
                String key = getViewOpKey(groupName, dataId, fieldName);

                // Tags use the same skip rule as titles. The first tag gets a 12px left margin and
                // later tags get 8px, tracked through hasTag.
                titleRow.getItems().add(
                    new HRLabelAp.Builder(key).setName(content).setGrow(0).setShrink(0).setFontSize(12).setForeColor("#212121")
                        .setMarginLeft(hasTag ? "8px" : "12px").setBorderTop("1px_solid_#40BD6E").setBorderBottom("1px_solid_#40BD6E")
                        .setBorderLeft("1px_solid_#40BD6E").setBorderRight("1px_solid_#40BD6E").setPaddingLeft("8px")
                        .setPaddingRight("8px").setRadius("10px").setForeColor("#40BD6E").setMarginTop("1px")
                        .setId(fieldName).setClickable(true).build());
                hasTag = true;
            }
        }

        // 弃纳提示图标
        boolean hasAbandonButton = hasAbandonButton(entityName, Long.valueOf(dataId));
        // hasAbandonButton parses the record id with Long.valueOf, so a non-numeric id throws
        // NumberFormatException. When it returns true, a hint icon keyed by entity, id and "hint"
        // is added.
        if (hasAbandonButton) {
            VectorAp notpassVectorAp = CardDrawElyHelper.createNotPassVectorAp(getViewOpKey(entityName, dataId, "hint"));
            titleRow.getItems().add(notpassVectorAp);
        }

        // 绘制操作 ( 编辑\删除\弃纳 )
        FlexPanelAp opFlex = CardDrawElyHelper.createOpFlex(data);

        // When this is true, both the edit and the delete buttons are hidden for the record.
        boolean hideBtnForDel = ApprovalHelper.isHideDelBtnForDel(getView(), dataId);

        // 编辑
        if (hasEditOperate() && !hideBtnForDel
            && (CommonUtil.hasPerm(getView().getEntityId(), AttachConstants.ITEM_MODIFY, "hssc", getView())
                || !PermCommonUtil.isEnableNoPermBtnHide())) {
            opFlex.getItems().add(CardDrawElyHelper.createEditOpLabel(getEditOpKey(groupName, dataId)));
        }

        // Delete is hidden in two cases: when the abandon button is shown and the record's
        // datastatus is "-3", or when hideBtnForDel is true.
        boolean isHideDelBtn = false;
        // 弃纳
        if (hasAbandonButton) {
            opFlex.getItems().add(CardDrawElyHelper.createAbandonOpLabel(getAbandonOpKey(entityName, dataId)));
            // The status is read from the record map under "<entityName>.datastatus".
            String key = new StringBuilder().append(entityName).append(".").append("datastatus").toString();
            if ("-3".equals(data.get(key))) {
                isHideDelBtn = true;
            }
        }
        // 删除
        if (hideBtnForDel) {
            isHideDelBtn = true;
        }
        if (!isHideDelBtn && hasDeleteOperate() && (CommonUtil
            .hasPerm(getView().getEntityId(), AttachConstants.ITEM_DELETE, "hssc", getView())
            || !PermCommonUtil.isEnableNoPermBtnHide())) {
            // The delete key has the form "delop-<entity>-<id>", and the entity part comes from
            // the same lookup as entityName.
            String delKey = "delop-" + CardDrawElyMobHelper.getMainTabNameId(data) + "-" + dataId;
            opFlex.getItems().add(CardDrawElyHelper.createDeleteOpLabel(delKey));
        }

        // The operation panel is attached only if at least one of edit, abandon or delete was
        // added.
        if (!CollectionUtils.isEmpty(opFlex.getItems())) {
            titleRow.getItems().add(opFlex);
        }
        return titleRow;
    }

    /**
     * 获取一行显示的字段数量
     * @return 显示字段数量
     */
    protected int getColumnNum() {
        // Four columns per line by default. Subclasses override this to change the label width
        // computed in drawCard.
        return 4;

    }
}
