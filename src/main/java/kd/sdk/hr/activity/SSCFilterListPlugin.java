/*
 * Restricts a list to rows whose creator is the current user when this form, or its parent form,
 * was opened with custom parameter sourceSSCMenu set to "true". setFilter checks this form's show
 * parameter first and then the parent view's. When the flag is found only on the parent, it is
 * copied onto this form.
 */
package kd.sdk.hr.activity;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 从共享(SSC)入口打开时，只显示当前用户创建的数据
 * 
 */
public class SSCFilterListPlugin extends HRDataBaseList {

    private static final String SOURCE_SSC_MENU = "sourceSSCMenu";

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);

        List<QFilter> qFilters = setFilterEvent.getQFilters();
        // A null filter list leaves nothing to add to, so the method returns without filtering.
        if (qFilters == null) {
            return;
        }
        // 获取参数
        String sourceSSCMenu = (String)this.getView().getFormShowParameter().getCustomParam(SOURCE_SSC_MENU);
        // Only the string "true" matches; null or any other value falls through to the parent-view
        // check.
        if (HRStringUtils.equals(Boolean.toString(Boolean.TRUE), sourceSSCMenu)) {
            qFilters.add(new QFilter("creator", "=", RequestContext.get().getCurrUserId()));
        } else {
            // 父窗体参数
            IFormView parentView = this.getView().getParentView();
            if (parentView != null) {
                String parentSourceSSCMenu = (String)parentView.getFormShowParameter().getCustomParam(SOURCE_SSC_MENU);
                if (HRStringUtils.equals(Boolean.toString(Boolean.TRUE), parentSourceSSCMenu)) {
                    // Copying the flag here lets later setFilter calls match in the first branch
                    // without consulting the parent view.
                    getView().getFormShowParameter().setCustomParam(SOURCE_SSC_MENU, Boolean.toString(Boolean.TRUE));
                    qFilters.add(new QFilter("creator", "=", RequestContext.get().getCurrUserId()));
                }
            }
        }

    }

}
