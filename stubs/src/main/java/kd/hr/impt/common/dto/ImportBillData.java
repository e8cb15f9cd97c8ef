/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.impt.common.dto;

import com.alibaba.fastjson.JSONObject;

/** One imported row: its data by entity ({mainEntityId: {field: value}}) and its place in the file. */
public class ImportBillData {
    private final String mainEntityId;
    private final int rowNum;
    private JSONObject data;

    public ImportBillData(String mainEntityId, int rowNum, JSONObject data) {
        this.mainEntityId = mainEntityId;
        this.rowNum = rowNum;
        this.data = data;
    }

    public String getMainEntityId() {
        return mainEntityId;
    }

    public int getRowNum() {
        return rowNum;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
