package kd.sdk.hr.hspm.card;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base.AbstractCardDrawEdit;

/**
 * The card page of the previous work experiences, as an SDK user writes it: the company heads a
 * card, the dates are its content, or a time axis when timeAxis is set.
 */
public class PreWorkExpCardEdit extends AbstractCardDrawEdit {
    private final boolean timeAxis;

    public PreWorkExpCardEdit(boolean timeAxis) {
        this.timeAxis = timeAxis;
    }

    @Override
    public void beforeBindData(EventObject args) {
        DefineSpecialVo special = new DefineSpecialVo();
        special.setTimeFlag(timeAxis);
        special.setTimeOutBut(timeAxis);
        defineSpecial(special);
        Map<String, Object> params = ParamAnalysisUtil.getParams(getView().getFormShowParameter());
        CardViewCompareVo compare = timeAxis ? new CardViewCompareVo("startdate,enddate", "company", null, null, null)
                : new CardViewCompareVo(null, "company", null, "startdate,enddate", "attachmentpanelap_std");
        List<String> fields = setChildFieldVo(new FieldTransVo(params, compare));
        Object person = getView().getFormShowParameter().getCustomParam("person");
        queryAndAssDataFromDb(new QueryDbVo("hrpi_preworkexp", fields,
                new QFilter[]{new QFilter("person", "=", person)}, "startdate", true));
        super.beforeBindData(args);
    }
}
