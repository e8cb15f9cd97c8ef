/*
 * Draws the card page from the cached config and the per-thread group rows. It builds a
 * FlexPanelAp tree with one group panel per configured group, and each group holds a card per row.
 * A card has a title row followed by one content row per content field. The title row carries
 * title or tag labels, a desensitize icon, an abandon hint, and edit, abandon and delete operation
 * labels. The finished tree replaces the metadata of the content container on the view. Subclasses
 * still supply setData and the operation hooks, and which buttons appear depends on those hooks
 * plus the permission checks.
 */
package kd.sdk.hr.hspm.formplugin.web.file.employee.base;

import java.util.List;
import java.util.Map;

import kd.bos.form.container.Container;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.cache.util.PermCommonUtil;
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

public abstract class SmallElyCardEdit extends AbstractElyCardEdit {

    private static final Log LOGGER = LogFactory.getLog(SmallElyCardEdit.class);

    /**
     * Builds a new metadata tree for the content container and pushes it to the view. It relies on
     * load having cached the config and filled the group data first.
     */
    @Override
    public void draw() {
        Map<String, Object> tabList = getMultiViewConfig(getView());
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        // With no groups or no rows at all, the view is left untouched.
        if (CollectionUtils.isEmpty(groups) || CollectionUtils.isEmpty(getGroupDataList())) {
            return;
        }
        String contentFlexKey = getContentFlexKey(tabList);
        //判断是否存在该容器，否则动态添加
        AttacheHandlerService.containFlex(getView(), contentFlexKey);
        Container container = (Container) getView().getControl(contentFlexKey);
        CardDrawDTO cardDraw = getCardDrawDTO();
        List<List<Map<String, String>>> groupDataList = getGroupDataList();
        // The new root reuses the container key, so updateControlMetadata replaces the container's
        // whole content.
        FlexPanelAp containerFlex = CardDrawElyHelper.createContainer(contentFlexKey);
        // A single group is drawn without divider styling and with index 0.
        if (groups.size() == 1) {
            //若只有一个分组，则不需要分割线等
            Map<String, Object> group = groups.get(0);
            String groupName = ParamAnalysisUtil.getGroupName(group);
            FlexPanelAp groupFlex = CardDrawElyHelper.createGroupFlex(groupName, false, 0);
            // 添加新增按钮
            if (hasAddOperate() && (CommonUtil.hasPerm(getView().getEntityId(), "47156aff000000ac",
                    "hssc", getView()) || !PermCommonUtil.isEnableNoPermBtnHide())) {
                ButtonAp newAddButtonAp = CardDrawElyHelper.createNewAddButton(groupName);
                groupFlex.getItems().add(newAddButtonAp);
            }
            Map<String, Map<String, Object>> fieldMap = changeToFieldMap(group);
            // Index 0 exists because the empty-list check above returned early otherwise.
            List<Map<String, String>> dataList = groupDataList.get(0);
            // With no rows, a no-data panel is shown and no card container is created.
            if (CollectionUtils.isEmpty(dataList)) {
                FlexPanelAp noDataPanel = createNoDataPanel(true);
                groupFlex.getItems().add(noDataPanel);
            } else {
                FlexPanelAp cardContainer = CardDrawElyHelper.createCardContainer(groupName);
                groupFlex.getItems().add(cardContainer);
                for (int index = 0; index < dataList.size(); index++) {
                    cardContainer.getItems().add(drawCard(groupName, fieldMap, cardDraw, dataList, index));
                }
            }
            containerFlex.getItems().add(groupFlex);
        } else {
            for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
                Map<String, Object> group = groups.get(groupIndex);
                String groupName = ParamAnalysisUtil.getGroupName(group);
                // The true flag and the group index let the helper style each group as one of
                // several.
                FlexPanelAp groupFlex = CardDrawElyHelper.createGroupFlex(groupName, true, groupIndex);
                // 添加新增按钮
                if (hasAddOperate() && (CommonUtil.hasPerm(getView().getEntityId(), "47156aff000000ac",
                        "hssc", getView()) || !PermCommonUtil.isEnableNoPermBtnHide())) {
                    ButtonAp newAddButtonAp = CardDrawElyHelper.createNewAddButton(groupName);
                    newAddButtonAp.getStyle().getMargin().setTop("8px");
                    groupFlex.getItems().add(newAddButtonAp);
                }
                // The index suffix keeps keys unique when groups share a name, for example "Edu0"
                // and "Edu1".
                FlexPanelAp cardContainer = CardDrawElyHelper.createCardContainer(groupName + groupIndex);
                groupFlex.getItems().add(cardContainer);
                Map<String, Map<String, Object>> fieldMap = changeToFieldMap(group);
                // The data list may hold fewer entries than there are groups; a group without an
                // entry is treated as having no rows.
                List<Map<String, String>> dataList = groupDataList.size() > groupIndex ? groupDataList.get(groupIndex) : null;
                if (dataList == null || dataList.size() == 0) {
                    // 数据为空,显示无数据
                    FlexPanelAp noDataPanel = createNoDataPanel(false);
                    groupFlex.getItems().add(noDataPanel);
                } else {
                    for (int index = 0; index < dataList.size(); index++) {
                        cardContainer.getItems().add(drawCard(groupName, fieldMap, cardDraw, dataList, index));
                    }
                }
                containerFlex.getItems().add(groupFlex);
            }
        }
        // Re-indexes the container's existing items before swapping in the new metadata built from
        // the tree.
        getView().createControlIndex(container.getItems());
        getView().updateControlMetadata(contentFlexKey, containerFlex.createControl());
    }

    /**
     * 绘制卡片
     *
     * @param groupName 分组名称
     * @param fieldMap  字段映射
     * @param cardDraw  卡片绘制DTO
     * @param dataList  数据列表
     * @param idx       索引
     */
    private FlexPanelAp drawCard(String groupName, Map<String, Map<String, Object>> fieldMap, CardDrawDTO cardDraw, List<Map<String, String>> dataList, int idx) {
        Map<String, String> data = dataList.get(idx);
        // The row id comes from the "tab.id" entry that changeToMap always copies.
        String dataId = CardDrawElyMobHelper.getDataId(data);
        FlexPanelAp flexPanelAp = CardDrawElyHelper.createCardContentAp(getViewOpKey(groupName, dataId));
        FlexPanelAp titleRow = createTitleRow(groupName, fieldMap, cardDraw, data, idx);
        changeLabelStyle(titleRow);
        flexPanelAp.getItems().add(titleRow);
        // Content rows follow the order fieldSort gave the DTO; fields missing from this group's
        // field map are skipped.
        List<Object> contentFields = cardDraw.getContentField().getFields();
        if (!CollectionUtils.isEmpty(contentFields)) {
            for (int index = 0; index < contentFields.size(); index++) {
                String fieldKey = contentFields.get(index).toString();
                Map<String, Object> field = fieldMap.get(fieldKey);
                if (field == null) {
                    continue;
                }
                // The label reads "display name: value", for example "Degree: Bachelor".
                String content = field.get("displayname") + ": " + getValueFromData(data, fieldKey);
                LabelAp fieldLabel = CardDrawElyHelper.createFieldLabel(getViewOpKey(groupName, dataId, fieldKey), content);
                fieldLabel.setId(fieldKey);
                changeLabelStyle(fieldLabel);
                // The row key joins field key and row id so it is unique across cards; 308px
                // matches the title row width.
                FlexPanelAp row = CardDrawElyHelper.createRowFlexAp(fieldKey + dataId, "308px");
                row.getStyle().getMargin().setTop("8px");
                row.getItems().add(fieldLabel);
                flexPanelAp.getItems().add(row);
            }
        }
        return flexPanelAp;
    }

    /**
     * 创建标题行元件
     *
     * @param groupName 分组名称
     * @param fieldMap  字段映射
     * @param cardDraw  卡片绘制DTO
     * @param data      数据
     * @param idx       索引
     */
    private FlexPanelAp createTitleRow(String groupName, Map<String, Map<String, Object>> fieldMap,
            CardDrawDTO cardDraw, Map<String, String> data, int idx) {
        String dataId = CardDrawElyMobHelper.getDataId(data);
        String entityName = CardDrawElyMobHelper.getMainTabNameId(data);
        FlexPanelAp titleRow = CardDrawElyHelper.createRowFlexAp("title" + dataId, "308px");
        // In group-name mode the title is the group name plus a 1-based position, so row index 0
        // shows "Education 1".
        if (isgroupNameTitle()) {
            String key = getViewOpKey(groupName, dataId, "fieldName");
            // The pre-increment changes only the local copy of idx.
            LabelAp titleLabel = CardDrawElyHelper.createTitleLabel(key, groupName + " " + (++idx));
            titleLabel.setId(groupName);
            titleRow.getItems().add(titleLabel);
        } else {
            List<Object> titleFields = cardDraw.getTitleField().getFields();
            if (!CollectionUtils.isEmpty(titleFields)) {
                for (int index = 0; index < titleFields.size(); index++) {
                    String fieldName = titleFields.get(index).toString();
                    String content;
                    // A title field is skipped when this group does not configure it or when its
                    // value is empty.
                    if (!fieldMap.containsKey(fieldName)
                            || HRStringUtils.isEmpty(content = data.get(fieldName))) {
                        continue;
                    }
                    String key = getViewOpKey(groupName, dataId, fieldName);
                    LabelAp titleLabel = CardDrawElyHelper.createTitleLabel(key, content);
                    titleLabel.setId(fieldName);
                    titleRow.getItems().add(titleLabel);
                }
            }
        }

        // The desensitize icon is drawn only when the row carries a "desensitizeop-" entry; its
        // key embeds the entity name and row id.
        if (data.get("desensitizeop-") != null) {
            // 脱敏按钮
            String desensitizeKey = "desensitizeop-" + entityName + "-" + dataId;
            titleRow.getItems().add(CardDrawElyHelper.createDesensitizeVectorAp(desensitizeKey));
        }
        List<Object> tagFields = cardDraw.getTagField().getFields();
        if (!CollectionUtils.isEmpty(tagFields)) {
            // The first tag gets a 12px left margin and each later tag 8px.
            boolean hasTag = false;
            for (int index = 0; index < tagFields.size(); index++) {
                String fieldName = tagFields.get(index).toString();
                String content;
                if (!fieldMap.containsKey(fieldName)
                        || HRStringUtils.isEmpty(content = data.get(fieldName))) {
                    continue;
                }
                LabelAp tagLabel = new HRLabelAp.Builder(getViewOpKey(groupName, dataId, fieldName))
                        .setName(content)
                        .setGrow(0).setShrink(0)
                        // 字体大小
                        .setFontSize(12)
                        // 字体颜色
                        .setForeColor("#212121")
                        // 标签间距
                        .setMarginLeft(hasTag ? "8px" : "12px")
                        // 绿色边框
                        .setBorderTop("1px_solid_#40BD6E")
                        .setBorderBottom("1px_solid_#40BD6E")
                        .setBorderLeft("1px_solid_#40BD6E")
                        .setBorderRight("1px_solid_#40BD6E")
                        // 标签内间距
                        .setPaddingLeft("8px")
                        .setPaddingRight("8px")
                        // 圆角
                        .setRadius("10px")
                        // 绿色字体
                        .setForeColor("#40BD6E")
                        .setId(fieldName)
                        .setClickable(true).build();
                titleRow.getItems().add(tagLabel);
                hasTag = true;
            }
        }
        // dataId must be numeric text, or Long.valueOf throws NumberFormatException.
        boolean hasAbandonButton = hasAbandonButton(entityName, Long.valueOf(dataId));
        if (hasAbandonButton) {
            VectorAp notpassVectorAp = CardDrawElyHelper.createNotPassVectorAp(getViewOpKey(entityName, dataId, "hint"));
            titleRow.getItems().add(notpassVectorAp);
        }
        FlexPanelAp opFlex = CardDrawElyHelper.createOpFlex(data);
        // 是否隐藏删除按钮
        boolean hideBtnForDel = ApprovalHelper.isHideDelBtnForDel(getView(), dataId);
        if (hasEditOperate() && !hideBtnForDel && (CommonUtil.hasPerm(getView().getEntityId(), AttachConstants.ITEM_MODIFY,
                "hssc", getView()) || !PermCommonUtil.isEnableNoPermBtnHide())) {
            opFlex.getItems().add(CardDrawElyHelper.createEditOpLabel(getEditOpKey(groupName, dataId)));
        }
        boolean isHideDelBtn = false;
        // Rows that can be abandoned get an abandon label, and rows whose datastatus is "-3" also
        // lose the delete label.
        if (hasAbandonButton) {
            opFlex.getItems().add(CardDrawElyHelper.createAbandonOpLabel(getAbandonOpKey(entityName, dataId)));
            String key = entityName + "." + "datastatus";
            if ("-3".equals(data.get(key))) {
                isHideDelBtn = true;
            }
        }
        if (hideBtnForDel) {
            isHideDelBtn = true;
        }
        // Delete needs all three: not hidden, the hook enabled, and the same permission-or-no-hide
        // rule used for add.
        if (!isHideDelBtn && hasDeleteOperate()
                && (CommonUtil.hasPerm(getView().getEntityId(), AttachConstants.ITEM_DELETE,
                "hssc", getView()) || !PermCommonUtil.isEnableNoPermBtnHide())) {
            String delKey = "delop-" + entityName + "-" + dataId;
            opFlex.getItems().add(CardDrawElyHelper.createDeleteOpLabel(delKey));
        }
        // The operation panel is attached only when at least one operation label was added.
        if (!CollectionUtils.isEmpty(opFlex.getItems())) {
            titleRow.getItems().add(opFlex);
        }
        return titleRow;
    }

    /**
     * Default false, so titles come from the configured title fields; subclasses return true to
     * title each card by group name and position.
     */
    protected boolean isgroupNameTitle() {
        return false;
    }

}
