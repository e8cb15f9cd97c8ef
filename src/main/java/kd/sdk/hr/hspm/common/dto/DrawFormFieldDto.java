/*
 * Holds the settings for drawing one field on a dynamic form. These cover the field key and owning
 * entity, the field type, visibility, layout, lock and input rules, combo options, size and
 * numeric limits, and control width and height. Every setter except setWidth and setHeight returns
 * this same object, so a field can be configured in one chained expression. clone gives a shallow
 * copy whose combo option list is shared with the source, and toString lists every field in one
 * string.
 */
package kd.sdk.hr.hspm.common.dto;

import java.util.List;

import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.sdk.annotation.SdkPublic;

/**
 * 存储动态表单绘制的信息集合
 *
 */
@SdkPublic
public class DrawFormFieldDto implements Cloneable {
    /**
     * 字段key
     */
    private String field;

    /**
     * 是否必录
     */
    private boolean isMustInput;

    /**
     * 字段名称
     */
    private String name;

    /**
     * 字段别名 实体配置中设置的别名
     */
    private String alias;

    /**
     * 实体编码
     */
    private String tableName;

    /**
     * 字段类型:文本、日期 ...
     */
    private String classSimpleName;

    /**
     * 基础资料实体标识
     */
    private String baseEntityId;

    /**
     * 是否隐藏
     */
    private boolean hidden;

    /**
     * 是否独占一行
     */
    private boolean fullLine;

    /**
     * 显示样式：只读、编辑或必录
     */
    private int displayStyle;

    /**
     * 锁定状态
     */
    private String lock;

    /**
     * 下拉/复选框选项列表
     */
    private List<ComboItem> comboItemList;

    /**
     * 是否触发更新事件
     */
    private boolean fireUptEvt;

    /**
     * 最大长度
     */
    private String maxSize;

    /**
     * 最小长度
     */
    private String minSize;

    /**
     * 精度
     */
    private int precision;

    /**
     * 小数位数，scale
     */
    private int scale;

    /**
     * 最大数量
     */
    private int maxCount;

    /**
     * 原始页面ID
     */
    private String origPageId;

    /**
     * 是否有空值文本
     */
    private boolean hasEmptyText;

    /**
     * 是否审核
     */
    private boolean isAudit;

    /**
     * 表单控件width
     */
    private String width;
    /**
     * 表单控件height
     */
    private String height;

    public String getField() {
        return field;
    }

    /**
     * Each fluent setter stores its value and returns this object, so new
     * DrawFormFieldDto().setField(f).setName(n).setHidden(true) sets three properties in one
     * expression; no setter here checks its argument, so null is stored as given.
     */
    public DrawFormFieldDto setField(String field) {
        this.field = field;
        return this;
    }

    public String getName() {
        return name;
    }

    public DrawFormFieldDto setName(String name) {
        this.name = name;
        return this;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public DrawFormFieldDto setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
        return this;
    }

    public List<ComboItem> getComboItemList() {
        return comboItemList;
    }

    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it show
     * through this DTO and through any clone of it.
     */
    public DrawFormFieldDto setComboItemList(List<ComboItem> comboItemList) {
        this.comboItemList = comboItemList;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public DrawFormFieldDto setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public boolean isFullLine() {
        return fullLine;
    }

    public DrawFormFieldDto setFullLine(boolean fullLine) {
        this.fullLine = fullLine;
        return this;
    }

    public String getClassSimpleName() {
        return classSimpleName;
    }

    public DrawFormFieldDto setClassSimpleName(String classSimpleName) {
        this.classSimpleName = classSimpleName;
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }

    public DrawFormFieldDto setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public boolean isMustInput() {
        return isMustInput;
    }

    public DrawFormFieldDto setMustInput(boolean mustInput) {
        isMustInput = mustInput;
        return this;
    }

    public int getDisplayStyle() {
        return displayStyle;
    }

    /**
     * Any int is accepted; no range check is made here.
     */
    public DrawFormFieldDto setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
        return this;
    }

    public String getLock() {
        return lock;
    }

    /**
     * Stores the string exactly as given, including null, so unlike setLock(boolean) it can clear
     * or replace a lock set earlier.
     */
    public DrawFormFieldDto setLock(String lock) {
        this.lock = lock;
        return this;
    }

    /**
     * Only the false case writes: setLock(false) sets lock to "edit", while setLock(true) returns
     * without touching it. For example, setLock("x").setLock(true) leaves "x", while
     * setLock("x").setLock(false) leaves "edit".
     */
    public DrawFormFieldDto setLock(boolean isedit) {
        if (!isedit) {
            this.lock = "edit";
        }
        return this;
    }

    public boolean isFireUptEvt() {
        return fireUptEvt;
    }

    public DrawFormFieldDto setFireUptEvt(boolean fireUptEvt) {
        this.fireUptEvt = fireUptEvt;
        return this;
    }

    public String getMaxSize() {
        return maxSize;
    }

    /**
     * Max and min sizes are kept as strings and are neither parsed nor compared with each other
     * here.
     */
    public DrawFormFieldDto setMaxSize(String maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public String getMinSize() {
        return minSize;
    }

    public DrawFormFieldDto setMinSize(String minSize) {
        this.minSize = minSize;
        return this;
    }

    public int getPrecision() {
        return precision;
    }

    /**
     * Precision and scale are stored as separate ints with no check between them.
     */
    public DrawFormFieldDto setPrecision(int precision) {
        this.precision = precision;
        return this;
    }

    public int getScale() {
        return scale;
    }

    public DrawFormFieldDto setScale(int scale) {
        this.scale = scale;
        return this;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public DrawFormFieldDto setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public String getOrigPageId() {
        return origPageId;
    }

    public DrawFormFieldDto setOrigPageId(String origPageId) {
        this.origPageId = origPageId;
        return this;
    }

    public DrawFormFieldDto setHasEmptyText(boolean hasEmptyText) {
        this.hasEmptyText = hasEmptyText;
        return this;
    }

    /**
     * The getter for this flag is named hasEmptyText rather than following the is or get pattern
     * of the other accessors.
     */
    public boolean hasEmptyText() {
        return hasEmptyText;
    }

    public boolean isIsAudit() {
        return isAudit;
    }

    public DrawFormFieldDto setIsAudit(boolean audit) {
        isAudit = audit;
        return this;
    }

    public String getWidth() {
        return width;
    }

    /**
     * Unlike the other setters, setWidth and setHeight return void, so they end a fluent chain and
     * must be called as separate statements.
     */
    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getTableName() {
        return tableName;
    }

    public DrawFormFieldDto setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    @Override
    public DrawFormFieldDto clone() throws CloneNotSupportedException {
        // Object.clone already copies every field value into the new instance, and the setter
        // calls below assign the same values again. Because the class implements Cloneable,
        // super.clone does not throw here, though callers must still handle the declared
        // exception.
        DrawFormFieldDto copyObject = (DrawFormFieldDto) super.clone();
        copyObject.setField(this.getField());
        copyObject.setMustInput(this.isMustInput());
        copyObject.setName(this.getName());
        copyObject.setAlias(this.getAlias());
        copyObject.setTableName(this.getTableName());
        copyObject.setClassSimpleName(this.getClassSimpleName());
        copyObject.setBaseEntityId(this.getBaseEntityId());
        copyObject.setHidden(this.isHidden());
        copyObject.setFullLine(this.isFullLine());
        copyObject.setDisplayStyle(this.getDisplayStyle());
        // getLock returns a String, so this resolves to setLock(String) and copies the lock as is,
        // including null, instead of going through the boolean rule.
        copyObject.setLock(this.getLock());
        // Only the list reference is copied: the clone and the original share one combo item list,
        // so adding or removing items through either one changes both.
        copyObject.setComboItemList(this.getComboItemList());
        copyObject.setFireUptEvt(this.isFireUptEvt());
        copyObject.setMaxSize(this.getMaxSize());
        copyObject.setMinSize(this.getMinSize());
        copyObject.setPrecision(this.getPrecision());
        copyObject.setScale(this.getScale());
        copyObject.setMaxCount(this.getMaxCount());
        copyObject.setOrigPageId(this.getOrigPageId());
        copyObject.setHasEmptyText(this.hasEmptyText());
        // Reads the field directly rather than through isIsAudit; the value is the same.
        copyObject.setIsAudit(this.isAudit);
        copyObject.setWidth(this.getWidth());
        copyObject.setHeight(this.getHeight());
        return copyObject;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the others are not. A null string prints
        // as 'null' inside the quotes, as in field='null', and the combo list is rendered by the
        // list's own toString.
        return "DrawFormFieldDto{" +
                "field='" + field + '\'' +
                ", isMustInput=" + isMustInput +
                ", name='" + name + '\'' +
                ", alias='" + alias + '\'' +
                ", tableName='" + tableName + '\'' +
                ", classSimpleName='" + classSimpleName + '\'' +
                ", baseEntityId='" + baseEntityId + '\'' +
                ", hidden=" + hidden +
                ", fullLine=" + fullLine +
                ", displayStyle=" + displayStyle +
                ", lock='" + lock + '\'' +
                ", comboItemList=" + comboItemList +
                ", fireUptEvt=" + fireUptEvt +
                ", maxSize='" + maxSize + '\'' +
                ", minSize='" + minSize + '\'' +
                ", precision=" + precision +
                ", scale=" + scale +
                ", maxCount=" + maxCount +
                ", origPageId='" + origPageId + '\'' +
                ", hasEmptyText=" + hasEmptyText +
                ", isAudit=" + isAudit +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                '}';
    }
}
