/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.form;

import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    IDataModel getModel();

    IPageCache getPageCache();

    String getPageId();

    String getEntityId();

    String getFormId();

    <T extends Control> T getControl(String key);

    void updateView();

    void updateView(String key);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setStatus(OperationStatus status);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showMessage(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showConfirm(String message, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
            ConfirmCallBackListener listener, Map<Integer, String> btnNameMaps);

    /** Hands data back to the form that opened this one, for its close callback. */
    void returnDataToParent(Object returnData);

    void showForm(FormShowParameter parameter);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void createControlIndex(List<Control> controls);

    OperationResult invokeOperation(String operateKey);

    <T> T getService(Class<T> type);

    void close();
}
