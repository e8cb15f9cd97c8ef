package kd.sdk.hr.hspm.common.ext.file;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.sdk.hr.hspm.common.vo.AfterCreatVo;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;

/**
 * What a card page hands its extension points: the page's model and view with the bind event
 * and drawing settings, a label about to be drawn with the answer so far, a label just made, or
 * a query with the rows it found.
 */
public class CardBindDataDTO {

    private IDataModel model;

    private IFormView view;

    private EventObject args;

    private Map<String, Object> timeMap;

    private BeforeCreatVo beforeCreatVo;

    private boolean createFlag;

    private AfterCreatVo afterCreatVo;

    private QueryDbVo queryDbVo;

    private List<Map<String, Object>> dataList;

    /**
     * Each constructor serves one hook and leaves the other fields null, with createFlag false.
     * Which fields are set shows the hook it was built for.
     */
    public CardBindDataDTO(IDataModel model, IFormView view, EventObject args, Map<String, Object> timeMap) {
        this.model = model;
        this.view = view;
        this.args = args;
        this.timeMap = timeMap;
    }

    /**
     * createFlag holds the answer reached so far for the label about to be drawn.
     */
    public CardBindDataDTO(IDataModel model, IFormView view, BeforeCreatVo beforeCreatVo, boolean createFlag) {
        this.model = model;
        this.view = view;
        this.beforeCreatVo = beforeCreatVo;
        this.createFlag = createFlag;
    }

    public CardBindDataDTO(IDataModel model, IFormView view, AfterCreatVo afterCreatVo) {
        this.model = model;
        this.view = view;
        this.afterCreatVo = afterCreatVo;
    }

    /**
     * Query results carry neither model nor view, so both stay null here.
     */
    public CardBindDataDTO(QueryDbVo queryDbVo, List<Map<String, Object>> dataList) {
        this.queryDbVo = queryDbVo;
        this.dataList = dataList;
    }

    /** The answer so far for the label: true skips it. */
    public boolean isCreateFlag() {
        // Only the before-create constructor sets this; every other form reads false.
        return createFlag;
    }
}
