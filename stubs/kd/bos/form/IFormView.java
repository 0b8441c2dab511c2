package kd.bos.form;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

/**
 * Stand-in for the host platform's view of an open form: its model, controls, page cache and
 * everything it shows the user, which this host records in order.
 */
public interface IFormView {
    String getPageId();

    String getFormId();

    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    IDataModel getModel();

    <T extends Control> T getControl(String key);

    IPageCache getPageCache();

    OperationStatus getStatus();

    void setStatus(OperationStatus status);

    void showForm(FormShowParameter parameter);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setEnable(Boolean enable, int row, String... keys);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showMessage(String message, String detail, MessageTypes type);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    /** The confirm types and button names are not used by this host; the custom value comes back with the answer. */
    void showConfirm(String message, String detail, MessageBoxOptions options, Object confirmTypes,
            ConfirmCallBackListener listener, Map<Integer, String> buttonNames, String customValue);

    void returnDataToParent(Object data);

    void close();

    OperationResult invokeOperation(String operateKey);

    void sendFormAction(IFormView view);

    void updateView();

    void updateView(String key);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void openUrl(String url);

    void download(String url);

    <T> T getService(Class<T> serviceClass);
}
