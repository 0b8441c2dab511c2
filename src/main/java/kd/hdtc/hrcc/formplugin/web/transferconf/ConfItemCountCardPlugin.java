/*
 * Shows two configuration-item counts on a portal card, one for extended items and one for preset
 * items, each queried from IConfigItemDomainService. On data binding the counts are filled in
 * directly. Clicking the refresh control hides the counts, shows spinner images and asks the
 * client for a callback named refreshCard, whose handler re-queries both counts and swaps the
 * spinners back for the numbers. Clicking a count, its caption or its jump control opens the
 * configuration-item list in a new main tab with the matching filter scheme, reusing the page
 * already opened from that same control.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf;

import com.google.common.collect.ImmutableList;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.IClientViewProxy;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.pluginnew.GridCardPlugin;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.transfer.configitem.IConfigItemDomainService;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * desc: 统计二开及预置配置项数量
 *
 */
public class ConfItemCountCardPlugin  extends GridCardPlugin {

    private static final String VI = "vi";
    private static final String WAITING_IMAGE = "/images/pc/other/xtfw_loading_32_32.gif";
    private static final String REFRESHCOUNT = "refreshcount";
    private static final String REFRESH_CARD = "refreshCard";
    private static final String CONTENT = "content";
    /**
     * The four key lists run in parallel: index 0 holds the extended-item controls and index 1 the
     * preset-item controls, and click() depends on that order to pick the filter scheme.
     */
    private static final List<String> COUNT_NUM_LIST = ImmutableList.of("extcount", "presetcount");
    private static final List<String> COUNT_NAME_LIST = ImmutableList.of("extname", "presetname");
    private static final List<String> COUNT_IMG_LIST = ImmutableList.of("extimg", "presetimg");
    private static final List<String> COUNT_JUMP_LIST = ImmutableList.of("jumpext", "jumpreset");

    private IConfigItemDomainService configItemDomainService =
            ServiceFactory.getService(IConfigItemDomainService.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The count, caption and refresh controls are cast to their concrete types before
        // listening, so each of these keys must name a control of that type on the card.
        COUNT_NUM_LIST.forEach(count -> ((Label) this.getControl(count)).addClickListener(this));
        COUNT_NAME_LIST.forEach(name -> ((Label) this.getControl(name)).addClickListener(this));
        COUNT_JUMP_LIST.forEach(jump -> addClickListeners(jump));
        ((Vector) this.getControl(REFRESHCOUNT)).addClickListener(this);
        this.addClickListeners(CONTENT);
    }


    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        this.setLoadingImageVisible(Boolean.FALSE);
        this.setLabelNum();
    }

    @Override
    public void click(EventObject e) {
        super.click(e);
        String opKey = "";
        Object source = e.getSource();
        if (source instanceof Control) {
            opKey = ((Control) source).getKey();
        }
        // 展示列表
        if (HRStringUtils.equals(opKey, COUNT_NUM_LIST.get(0)) || HRStringUtils.equals(opKey, COUNT_NAME_LIST.get(0))
                || HRStringUtils.equals(opKey, COUNT_JUMP_LIST.get(0))) {
            // Any of the three extended-item controls opens the list with the first filter scheme;
            // the clicked key still goes along, so each control keeps its own page.
            showConfigForm(opKey, null, "3ZUOQ2HNFPGU");
        }

        if (HRStringUtils.equals(opKey, COUNT_NUM_LIST.get(1)) || HRStringUtils.equals(opKey, COUNT_NAME_LIST.get(1))
                || HRStringUtils.equals(opKey, COUNT_JUMP_LIST.get(1))) {
            showConfigForm(opKey, null, "3ZUONWL36=FA");
        }

        // 刷新数量
        if (HRStringUtils.equals(opKey, REFRESHCOUNT)) {
            this.sendActionReFresh();
        }

    }


    private void showConfigForm(String opkey, List<QFilter> qFilterList, String schemeId) {
        // The session key is the card's page id plus the clicked key, e.g. page "p1" and key
        // "extcount" give "p1extcount", so the card remembers which list page each control opened.
        String pageId = SessionManager.getCurrent().get(this.getView().getPageId() + opkey);
        ListShowParameter showParameter;
        // A fresh parameter is built when nothing was stored or the stored page is no longer open,
        // and its new page id is saved for the next click.
        if (HRStringUtils.isEmpty(pageId) || SessionManager.getCurrent().getView(pageId) == null){
            showParameter = new ListShowParameter();
            showParameter.setFormId("bos_templatetreelist");
            SessionManager.getCurrent().put(this.getView().getPageId() + opkey, showParameter.getPageId());
        } else {
            // Otherwise the stored page's parameters are reused, so showForm is called with the
            // existing page id rather than a new one.
            showParameter = (ListShowParameter) SessionManager.getCurrent().getFormShowParameter(pageId);
        }
        if (HRStringUtils.isNotEmpty(schemeId)){
            showParameter.setFilterSchemeId(schemeId);
        }
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // Permission checks are switched off and the list is bound to hrcc_configitems in the hrcc
        // app on every click, whether the parameter is new or reused.
        showParameter.setHasRight(false);
        showParameter.setBillFormId("hrcc_configitems");
        showParameter.setAppId("hrcc");
        this.getView().showForm(showParameter);
    }

    // 发送刷新事件
    private void sendActionReFresh() {
        // Counts are hidden and spinners shown now; the counts are filled in only when the client
        // calls back.
        this.setLabelNumVisible(Boolean.FALSE);
        this.setLoadingImageVisible(Boolean.TRUE);
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        Map<String, Object> param = new HashMap<>();
        param.put("name", REFRESH_CARD);
        // The callback is registered under REFRESH_CARD so clientCallBack can recognise it;
        // duration 0 and async true are passed through to the client action.
        param.put("duration", 0);
        param.put("async", true);
        proxy.addAction("addClientCallBack", param);

    }

    @Override
    public void clientCallBack(ClientCallBackEvent e) {
        super.clientCallBack(e);
        // Only the refreshCard callback is handled; other callback names do nothing here after the
        // base class has seen them.
        if (e != null && HRStringUtils.equals(e.getName(), REFRESH_CARD) && e.getName().startsWith("refresh")) {
            this.setLabelNum();
            this.setLoadingImageVisible(Boolean.FALSE);
            this.setLabelNumVisible(Boolean.TRUE);
        }
    }

    // 设置labelText
    private void setLabelNum() {
        // 二开配置项数量
        int extConfCount = configItemDomainService.queryExtendConfigNumber();
        ((Label) this.getView().getControl(COUNT_NUM_LIST.get(0))).setText(extConfCount + "");

        // 预制配置项数量：
        int presetConfCount = configItemDomainService.queryPresetConfigNumber();
        ((Label) this.getView().getControl(COUNT_NUM_LIST.get(1))).setText(presetConfCount + "");
    }

    // 设置加载中转圈
    private void setLoadingImageVisible(Boolean isVisible) {
        Map<String, Object> prop = new HashMap<>(1);
        prop.put(VI, isVisible);
        COUNT_IMG_LIST.forEach(img -> {
            this.getView().updateControlMetadata(img, prop);
            // The spinner URL is set only when showing; hiding just clears visibility and leaves
            // the image source as it was.
            if (isVisible) {
                ((Image) this.getControl(img)).setUrl(WAITING_IMAGE);
            }
        });
    }

    // labelText visible
    private void setLabelNumVisible(Boolean isVisible) {
        // Toggles both count labels through the same "vi" metadata property used for the spinners;
        // the caption labels stay visible throughout.
        Map<String, Object> prop = new HashMap<>(1);
        prop.put(VI, isVisible);
        COUNT_NUM_LIST.forEach(count -> this.getView().updateControlMetadata(count, prop));
    }

}
