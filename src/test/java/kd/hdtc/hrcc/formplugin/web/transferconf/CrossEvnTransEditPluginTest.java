/*
 * Checks the cross-environment transfer page embedded in the home page. Two radio groups,
 * radiogroup and envradiogroup, decide which config and process panels are visible, and
 * shownPanels replays every visibility effect on the page to find the panels showing now. Tests
 * also cover the buttons that open other forms, the instruction link read from hrcc_baseconfig
 * with a built-in fallback, and the error raised while ricc_initconfig holds no record.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.host.Effect;
import kd.hdtc.hrcc.HostSession;

/** The cross-environment transfer page. */
class CrossEvnTransEditPluginTest {
    /**
     * The panels that the radio groups drive, in the order shownPanels reports them.
     */
    private static final List<String> PANELS = Arrays.asList("outconfigap", "outtargetap", "onlineconfigap", "onlinetargetap",
            "offlinetransprocess", "onlinetransprocess");

    @Test
    void opensTheCardsShowsTheOfflinePanelsAndOpensTheButtonsForms() {
        HostSession session = new HostSession();
        session.open("hrcc_homepage");
        // The home page embeds both cards in their containers; on a default start only the offline
        // panels show and no error is raised.
        assertEquals("confitemcountcard", ((Map<?, ?>) session.last("showForm", "hrcc_confitemcountcard")).get("targetKey"));
        assertEquals("confquickopen", ((Map<?, ?>) session.last("showForm", "hrcc_confquickopen")).get("targetKey"));
        assertEquals(Arrays.asList("outconfigap", "offlinetransprocess"), shownPanels(session));
        assertTrue(session.values("error").isEmpty());
        // focus moves to the transfer page so that its buttons receive the clicks.
        session.clear().run("focus hrcc_tranconfigpage", "click basicconfigcenter2", "click transterpackagemanage3",
                "click thirdpartyapp", "click transconfigscheme1");
        assertEquals(Arrays.asList("ricc_configitems", "ricc_datapacket", "third_app", "hrcc_configitems"), session.values("showForm")
                .stream().map(shown -> ((Map<?, ?>) shown).get("billFormId")).collect(Collectors.toList()));
    }

    @Test
    void eachRadioChangeShowsThePanelsOfItsCombination() {
        HostSession session = new HostSession();
        session.open("hrcc_tranconfigpage");
        // radiogroup chooses offline (out) or online panels, and envradiogroup chooses the config
        // or target side; each change shows its combination's pair.
        session.run("focus hrcc_tranconfigpage", "set radiogroup 1");
        assertEquals(Arrays.asList("onlineconfigap", "onlinetransprocess"), shownPanels(session));
        session.run("set envradiogroup 1");
        assertEquals(Arrays.asList("onlinetargetap", "onlinetransprocess"), shownPanels(session));
        session.run("set radiogroup 0");
        assertEquals(Arrays.asList("outtargetap", "offlinetransprocess"), shownPanels(session));
        // 单选值为空时面板不变
        session.run("set envradiogroup null");
        assertEquals(Arrays.asList("outtargetap", "offlinetransprocess"), shownPanels(session));
    }

    @Test
    void instructionOpensTheConfiguredUrlElseTheBuiltInOne() {
        HostSession session = new HostSession();
        // Offline mode uses record 6002 and online mode the stored record 6001; once both are
        // deleted, each mode opens its built-in link.
        session.host.getStore().loadRecords(JSON.parseObject(
                "{\"hrcc_baseconfig\": [{\"id\": 6002, \"number\": \"off_line_instruction\", \"value\": \"https://guide.example/offline\"}]}"));
        session.open("hrcc_tranconfigpage");
        session.run("focus hrcc_tranconfigpage", "click instruction", "set radiogroup 1", "click instruction");
        session.host.getStore().delete("hrcc_baseconfig", Arrays.asList(6001L, 6002L));
        session.run("click instruction", "set radiogroup 0", "click instruction");
        assertEquals(Arrays.asList("https://guide.example/offline", "https://help.example/article/online-transfer-guide",
                "https://help.example/article/online-transfer", "https://help.example/article/offline-transfer"),
                session.values("openUrl"));
    }

    @Test
    void tellsToSetTheSystemParametersWhileNoInitConfigExists() {
        HostSession session = new HostSession();
        // Removing the only init config record, 7001, makes opening raise one error that points at
        // the parameter settings.
        session.host.getStore().delete("ricc_initconfig", Collections.singletonList(7001L));
        session.open("hrcc_tranconfigpage");
        assertEquals(1, session.values("error").size());
        assertTrue(session.values("error").get(0).toString().contains("【参数设置】"));
    }

    /** The panels visible now, after every visibility change of the transfer page. */
    private static List<String> shownPanels(HostSession session) {
        // Later effects overwrite earlier ones per key, so the map holds each panel's latest
        // value; only effects on the transfer page count, and one target may list several
        // comma-separated keys.
        Map<String, Object> visible = new HashMap<>();
        for (Effect effect : session.effects("visible")) {
            if ("hrcc_tranconfigpage".equals(effect.getForm())) {
                Arrays.stream(effect.getTarget().split(",")).forEach(key -> visible.put(key, effect.getValue()));
            }
        }
        return PANELS.stream().filter(key -> Boolean.TRUE.equals(visible.get(key))).collect(Collectors.toList());
    }
}
