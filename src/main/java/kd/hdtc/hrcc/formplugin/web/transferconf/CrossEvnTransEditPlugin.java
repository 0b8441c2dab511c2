/*
 * Drives the cross-environment transfer page. After binding it embeds the configuration count card
 * and the quick-open card into their containers, shows the panels matching the two radio groups,
 * and warns when no ricc_initconfig record exists yet. Every field change re-runs the panel
 * selection, and button clicks either open the related list pages through the shared page helpers
 * or open the online or offline instruction link.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf;

import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.common.entity.ICommonEntityService;
import kd.hdtc.hrcc.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrcc.business.domain.config.IHRCCBaseConfigDomainService;
import kd.hdtc.hrcc.formplugin.web.utils.CommonPageUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @description: 跨环境传输
 */
public class CrossEvnTransEditPlugin extends HDTCDataBaseEdit {

    private static final String INSTRUCTION = "instruction";
    /**
     * Fallback instruction links, used only when the base configuration holds no value under the
     * matching number.
     */
    private static final String OFF_LINE_INSTRUCTION =  "https://help.example/article/offline-transfer";
    private static final String ON_LINE_INSTRUCTION = "https://help.example/article/online-transfer";
    private static final String RADIO_GROUP = "radiogroup";
    private static final String ENV_RADIO_GROUP = "envradiogroup";
    private static final String OUT_CONFIG_AP = "outconfigap";
    private static final String OUT_TARGET_AP = "outtargetap";
    private static final String ONLINE_CONFIG_AP = "onlineconfigap";
    private static final String ONLINE_TARGET_AP = "onlinetargetap";
    private static final String OPERATE_STEP_AP = "operatestepap";
    private static final String OFF_LINE_TRANS_PROCESS = "offlinetransprocess";
    private static final String ONLINE_TRANS_PROCESS = "onlinetransprocess";
    private static final String CONF_ITEM_COUNT_CARD = "confitemcountcard";
    private static final String CONF_QUICK_OPEN = "confquickopen";
    private static final String BASIC_CONFIG_CENTER = "basicconfigcenter";
    private static final String TRANSFER_PACKAGE_MANAGE = "transterpackagemanage";
    private static final String RICC_INITCONFIG = "ricc_initconfig";
    /**
     * Localised message shown when no system parameters have been saved yet.
     */
    private final String configInitErrorMsg = ResManager.loadKDString("初次操作请配置系统参数，操作路径：【实施服务云】→【实施配置中心】→【基础设置】→【参数设置】点击“保存”。",
            "CrossEvnTransEditPlugin_0", "hdtc-hrcc-formplugin", new Object[0]);

    /**
     * Every button key the click handler routes; numbered variants share a base key and are
     * matched by prefix.
     */
    private static final List<String> BTN_LIST = Lists.newArrayList(INSTRUCTION, "basicconfigcenter1", "basicconfigcenter2", "linkdatamanagecenter",
            "thirdpartyapp", "transconfigscheme", "transconfigscheme1", "transterpackagemanage1", "transterpackagemanage2", "transterpackagemanage3");
    IHRCCBaseConfigDomainService baseConfigDomainService =
            ServiceFactory.getService(IHRCCBaseConfigDomainService.class);
    /**
     * Entity service bound to ricc_initconfig, used only to test whether any record exists.
     */
    private final ICommonEntityService riccInitConfigEntityService = new CommonServiceImpl(RICC_INITCONFIG);


    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(BTN_LIST.toArray(new String[]{}));
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 展示配置项数量统计卡片
        this.showCardPage(CONF_ITEM_COUNT_CARD, "hrcc_confitemcountcard");
        this.showCardPage(CONF_QUICK_OPEN, "hrcc_confquickopen");
        this.changeShowAp();
        // 判断是否已经配置系统参数
        if (!this.checkInitConfig()) {
            // The check runs on every bind, so the notification reappears each time the page loads
            // until a record exists.
            this.getView().showErrorNotification(configInitErrorMsg);
        }
    }

    private boolean checkInitConfig() {
        // A filter on id not being null matches any saved row, so a true result means at least one
        // ricc_initconfig record is present.
        QFilter qFilter = new QFilter("id", "!=", null);
        return riccInitConfigEntityService.isExists(qFilter);
    }

    private void showCardPage(String targetKey, String formId) {
        FormShowParameter showParameter = new FormShowParameter();
        // Each card opens inside a container of this page identified by the target key, rather
        // than in a separate tab.
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey(targetKey);
        showParameter.setFormId(formId);
        this.getView().showForm(showParameter);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // 操作说明
        if (HRStringUtils.equals(key, INSTRUCTION)) {
            this.openInstructionUrl();
            return;
        }
        // Prefix matching sends basicconfigcenter1 and basicconfigcenter2 to the same list,
        // passing the bare base key rather than the clicked one.
        if (key.startsWith(BASIC_CONFIG_CENTER)) {
            CommonPageUtils.showRiccFormInHrccApp(this.getView(), "ricc_templatetreelist", "ricc_configitems", BASIC_CONFIG_CENTER);
            return;
        }
        if (HRStringUtils.equals(key, "linkdatamanagecenter")) {
            CommonPageUtils.showRiccFormInHrccApp(this.getView(), "bos_list", "ricc_destaccount", key);
            return;
        }
        if (HRStringUtils.equals(key, "thirdpartyapp")) {
            CommonPageUtils.showRiccFormInHrccApp(this.getView(), "bos_list", "third_app", key);
            return;
        }
        if (key.startsWith(TRANSFER_PACKAGE_MANAGE)) {
            // Likewise transterpackagemanage1 to 3 all open the data packet list under the shared
            // base key.
            CommonPageUtils.showRiccFormInHrccApp(this.getView(), "bos_list", "ricc_datapacket", TRANSFER_PACKAGE_MANAGE);
            return;
        }
        if (key.startsWith("transconfigscheme")) {
            // Here the clicked key itself is passed, so transconfigscheme and transconfigscheme1
            // keep distinct keys.
            CommonPageUtils.showFormInHrccApp(this.getView(), "bos_templatetreelist", "hrcc_configitems", key);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Visibility is recomputed before the base class handles the change, reading the current
        // data entity, so it applies whichever field changed.
        this.changeShowAp();
        super.propertyChanged(e);
    }

    // 选择了特定单选值之后，展示特定的ap
    private void changeShowAp() {
        DynamicObject modelValue = this.getModel().getDataEntity();
        String radioGroupVal = modelValue.getString(RADIO_GROUP);
        String envRadioGroupVal = modelValue.getString(ENV_RADIO_GROUP);
        // radiogroup picks the offline (0) or online (1) panels and envradiogroup picks the config
        // (0) or target (1) panel; e.g. radiogroup "1" with envradiogroup "0" shows onlineconfigap
        // and onlinetransprocess and hides the other four. Any other value, including empty,
        // leaves visibility as it was.
        if (StringUtils.equals("0", radioGroupVal) && StringUtils.equals("0", envRadioGroupVal)) {
            this.getView().setVisible(true, OUT_CONFIG_AP, OFF_LINE_TRANS_PROCESS);
            this.getView().setVisible(false, OUT_TARGET_AP, ONLINE_CONFIG_AP, ONLINE_TARGET_AP, ONLINE_TRANS_PROCESS);
        } else if (StringUtils.equals("0", radioGroupVal) && StringUtils.equals("1", envRadioGroupVal)) {
            this.getView().setVisible(true, OUT_TARGET_AP, OFF_LINE_TRANS_PROCESS);
            this.getView().setVisible(false, OUT_CONFIG_AP, ONLINE_CONFIG_AP, ONLINE_TARGET_AP, ONLINE_TRANS_PROCESS);
        } else if (StringUtils.equals("1", radioGroupVal) && StringUtils.equals("0", envRadioGroupVal)) {
            this.getView().setVisible(true, ONLINE_CONFIG_AP, ONLINE_TRANS_PROCESS);
            this.getView().setVisible(false, OUT_CONFIG_AP, OUT_TARGET_AP, ONLINE_TARGET_AP, OFF_LINE_TRANS_PROCESS);
        } else if(StringUtils.equals("1", radioGroupVal) && StringUtils.equals("1", envRadioGroupVal)) {
            this.getView().setVisible(true, ONLINE_TARGET_AP, ONLINE_TRANS_PROCESS);
            this.getView().setVisible(false, OUT_CONFIG_AP, OUT_TARGET_AP, ONLINE_CONFIG_AP, OFF_LINE_TRANS_PROCESS);
        }

        // The operation-step panel is refreshed even when no combination matched.
        this.getView().updateView(OPERATE_STEP_AP);
    }

    // 打开离线操作指引 / 在线操作指引
    private void openInstructionUrl() {
        // Value "0" selects the offline link; any other value, not only "1", selects the online
        // link.
        String radioGroupField = this.getModel().getValue(RADIO_GROUP).toString();
        if (HRStringUtils.equals(radioGroupField, "0")) {
            // The base configuration value under off_line_instruction takes priority; the constant
            // is the fallback when the lookup comes back empty.
            String offLineInstruction =
                    baseConfigDomainService.queryBaseConfigValueByNumber("off_line_instruction");
            // 从基础数据中查，没有查到则使用默认常量
            if (HRStringUtils.isEmpty(offLineInstruction)) {
                this.getView().openUrl(OFF_LINE_INSTRUCTION);
            } else {
                this.getView().openUrl(offLineInstruction);
            }
        } else {
            // Same lookup for on_line_instruction, with its own fallback constant.
            String onLineInstruction =
                    baseConfigDomainService.queryBaseConfigValueByNumber("on_line_instruction");
            // 从基础数据中查，没有查到则使用默认常量
            if (HRStringUtils.isEmpty(onLineInstruction)) {
                this.getView().openUrl(ON_LINE_INSTRUCTION);
            } else {
                this.getView().openUrl(onLineInstruction);
            }
        }
    }
}
