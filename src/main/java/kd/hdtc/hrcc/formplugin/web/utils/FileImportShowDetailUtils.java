/*
 * Builds parameters for opening forms from a file import page. One method opens a form in a new
 * tab, with optional data. The other opens a single page per parent page and form, reused from the
 * session while that page stays open.
 */
package kd.hdtc.hrcc.formplugin.web.utils;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.mvc.SessionManager;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 工单录入页面参数
 */
public class FileImportShowDetailUtils {

    private FileImportShowDetailUtils() {
    }

    /**
     * 在新页签打开表单：pkId 不为空时打开该数据，id 作为自定义参数 id 传入
     */
    public static BaseShowParameter getShowMainNewParameter(IFormView view, Object pkId, String formId, Object id) {
        BaseShowParameter showParameter = new BaseShowParameter();
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // With a pkId the form opens that record in edit status; without one the status is not set
        // here.
        if (pkId != null) {
            showParameter.setPkId(pkId);
            showParameter.setStatus(OperationStatus.EDIT);
        }
        // id is passed apart from pkId, so the opened form can read it even when no record is
        // loaded.
        showParameter.setCustomParam("id", id);
        showParameter.setParentPageId(view.getPageId());
        return showParameter;
    }

    /**
     * 单页面打开表单：父页面打开过该表单且未关闭时复用同一页面
     */
    public static FormShowParameter getSinglePageByShowParameter(String parentPageId, String formId, boolean modal) {
        // Parent page id plus form id, so each parent keeps one page per form.
        String sessionKey = parentPageId + formId;
        String pageId = SessionManager.getCurrent().get(sessionKey);
        if (HRStringUtils.isNotEmpty(pageId) && SessionManager.getCurrent().getView(pageId) != null) {
            // The stored parameter is returned as it is, so modal has no effect when a page is
            // reused.
            return SessionManager.getCurrent().getFormShowParameter(pageId);
        }
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(modal ? ShowType.Modal : ShowType.MainNewTabPage);
        // The id is stored as soon as the parameter is built, so the caller must show it for later
        // calls to find an open view.
        SessionManager.getCurrent().put(sessionKey, showParameter.getPageId());
        return showParameter;
    }
}
