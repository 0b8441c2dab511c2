/*
 * Opens list pages inside the hrcc app, builds parameters for the operation result dialog and
 * lists an entity's header fields as drop-down items. The page helpers store the opened page id in
 * the session under the calling page's id plus a key. A later call from the same page therefore
 * returns to that page while it is still open.
 */
package kd.hdtc.hrcc.formplugin.web.utils;

import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.field.ComboItem;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.SessionManager;
import kd.hdtc.hrcc.business.domain.fileimport.utils.EntityFieldDealUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 页面公共方法
 */
public class CommonPageUtils {

    private CommonPageUtils() {
    }

    /**
     * 在人力配置中心应用内打开列表页；同一页面同一 pageKey 打开过且未关闭时复用该页面
     */
    public static void showFormInHrccApp(IFormView view, String formId, String billFormId, String pageKey) {
        // The caller's page id comes first in the key, so different calling pages each get their
        // own target page.
        String sessionKey = view.getPageId() + pageKey;
        String pageId = SessionManager.getCurrent().get(sessionKey);
        ListShowParameter showParameter;
        // A stored id whose view no longer exists counts as absent, and the id of the new
        // parameter replaces it in the session.
        if (HRStringUtils.isEmpty(pageId) || SessionManager.getCurrent().getView(pageId) == null) {
            showParameter = new ListShowParameter();
            showParameter.setFormId(formId);
            showParameter.setBillFormId(billFormId);
            SessionManager.getCurrent().put(sessionKey, showParameter.getPageId());
        } else {
            // The stored parameter is reused so that showForm targets the open page; this call's
            // formId and billFormId are then not used.
            showParameter = (ListShowParameter) SessionManager.getCurrent().getFormShowParameter(pageId);
        }
        // These settings apply on both paths, including to a reused parameter.
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setHasRight(false);
        showParameter.setAppId("hrcc");
        view.showForm(showParameter);
    }

    /**
     * 在人力配置中心应用内打开实施配置中心的列表页，复用规则同 showFormInHrccApp
     */
    public static void showRiccFormInHrccApp(IFormView view, String formId, String billFormId, String pageKey) {
        // Same session key and reuse as showFormInHrccApp, since it only delegates.
        showFormInHrccApp(view, formId, billFormId, pageKey);
    }

    /**
     * 操作结果页参数，params 为结果页的自定义参数（operateName、title、errorMsg）
     */
    public static FormShowParameter showOperationResult(Map<String, Object> params) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("bos_operationresult");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParams(params);
        return showParameter;
    }

    /**
     * 实体表头字段下拉项
     */
    public static List<ComboItem> initComboFieldVal(String entityNumber) {
        // The callback does nothing with the fields, so only the items are used.
        return EntityFieldDealUtils.initComboFieldVal(entityNumber, (valueKey, prop) -> {
        });
    }
}
