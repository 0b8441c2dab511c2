/*
 * Embeds another form inside this home page before data binding. It builds a show parameter for
 * form hrcc_tranconfigpage in view status, targets the tranconfigpageflex container on this page,
 * and shows it there. Only then does it let the base class continue binding.
 */
package kd.hdtc.hrcc.formplugin.web.common.form;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;

/**
 * 转档配置页功能入口 主页
 */
public class HrConfigCenterHomePageEditPlugin extends HDTCDataBaseEdit {
    /**
     * 转档配置F7列表页面
     */
    private static final String TRAN_CONFIG_PAGE = "hrcc_tranconfigpage";

    private static final String TRAN_CONFIG_PAGE_FLEX = "tranconfigpageflex";

    @Override
    public void beforeBindData(EventObject e) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId(TRAN_CONFIG_PAGE);
        param.setStatus(OperationStatus.VIEW);
        // InContainer with a target key makes the form render inside the named panel of this page
        // instead of a separate window or tab.
        param.getOpenStyle().setShowType(ShowType.InContainer);
        param.getOpenStyle().setTargetKey(TRAN_CONFIG_PAGE_FLEX);
        getView().showForm(param);
        super.beforeBindData(e);
    }
}
