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
 * card, the dates are its content, or a time axis when timeAxis is set. It shows the person's
 * records of the entity that the page's parameters map, in the order they were stored, so with
 * another compare it is the card page of another person entity.
 */
public class PreWorkExpCardEdit extends AbstractCardDrawEdit {
    private final boolean timeAxis;
    private final CardViewCompareVo compare;

    public PreWorkExpCardEdit(boolean timeAxis) {
        // With a time axis the dates fill the first slot and there is no attachment panel. Without
        // one, the dates are card content and the standard attachment panel is shown.
        this(timeAxis, timeAxis ? new CardViewCompareVo("startdate,enddate", "company", null, null, null)
                : new CardViewCompareVo(null, "company", null, "startdate,enddate", "attachmentpanelap_std"));
    }

    public PreWorkExpCardEdit(boolean timeAxis, CardViewCompareVo compare) {
        this.timeAxis = timeAxis;
        this.compare = compare;
    }

    @Override
    public void beforeBindData(EventObject args) {
        DefineSpecialVo special = new DefineSpecialVo();
        special.setTimeFlag(timeAxis);
        special.setTimeOutBut(timeAxis);
        // The returned map is not kept here. Subclasses add their keys by overriding
        // defineSpecial, as the credential card does.
        defineSpecial(special);
        Map<String, Object> params = ParamAnalysisUtil.getParams(getView().getFormShowParameter());
        // The fields to query are those the compare and the page parameters produce, so they must
        // be set before the query below.
        List<String> fields = setChildFieldVo(new FieldTransVo(params, compare));
        Object person = getView().getFormShowParameter().getCustomParam("person");
        // Only this person's records of the mapped entity, ordered by id, so cards follow the
        // order the records were stored.
        queryAndAssDataFromDb(new QueryDbVo(ParamAnalysisUtil.getMappingFormId(params), fields,
                new QFilter[]{new QFilter("person", "=", person)}, "id", true));
        // Runs last, so the parent binds the data queried above.
        super.beforeBindData(args);
    }
}
