/*
 * Quick-launch card with three image shortcuts, each opening a list page through the shared page
 * helpers: the configuration-item tree list in the hrcc app, or the basic configuration center and
 * transfer package lists through the ricc helper.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf;

import java.util.EventObject;

import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.portal.pluginnew.GridCardPlugin;
import kd.hdtc.hrcc.formplugin.web.utils.CommonPageUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @description: 配置快捷打开卡片视图
 */
public class ConfQuickOpenCardPlugin extends GridCardPlugin {

    private static final String BASIC_CONFIG_CENTER = "basicconfigcenter";
    private static final String TRANSTER_PACKAGE_MANAGE = "transterpackagemanage";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Image transConfigSchemeImage = this.getControl("transconfigscheme");
        // Each image is wired only if the card layout contains it, so a layout without one of them
        // still loads.
        if (transConfigSchemeImage != null) {
            transConfigSchemeImage.addClickListener(this);
        }
        Image basicConfigCenter = this.getControl(BASIC_CONFIG_CENTER);
        if (basicConfigCenter != null) {
            basicConfigCenter.addClickListener(this);
        }
        Image transterPackageManage = this.getControl(TRANSTER_PACKAGE_MANAGE);
        if (transterPackageManage != null) {
            transterPackageManage.addClickListener(this);
        }
    }

    @Override
    public void click(EventObject e) {
        super.click(e);
        // The empty default keeps a non-control event source out of every branch.
        String opKey = "";
        Object source = e.getSource();
        if (source instanceof Control) {
            opKey = ((Control) source).getKey();
        }
        // Branches return after a match, an unknown key opens nothing, and the clicked key is
        // passed to the helper as its last argument.
        if (HRStringUtils.equals(opKey, "transconfigscheme")) {
            CommonPageUtils.showFormInHrccApp(this.getView(), "bos_templatetreelist", "hrcc_configitems", opKey);
            return;
        }
        if (HRStringUtils.equals(opKey, BASIC_CONFIG_CENTER)) {
            CommonPageUtils.showRiccFormInHrccApp(this.getView(), "ricc_templatetreelist", "ricc_configitems", opKey);
            return;
        }
        if (HRStringUtils.equals(opKey, TRANSTER_PACKAGE_MANAGE)) {
            CommonPageUtils.showRiccFormInHrccApp(this.getView(), "bos_list", "ricc_datapacket", opKey);
        }
    }

}
