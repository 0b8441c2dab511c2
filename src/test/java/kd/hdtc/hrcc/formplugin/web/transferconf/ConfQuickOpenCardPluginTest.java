/*
 * Clicks the three images of the quick-open card and checks, in click order, the billFormId each
 * one shows; the last form shown, the config items list, ends up in focus.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.hdtc.hrcc.HostSession;

/** The quick-open card. */
class ConfQuickOpenCardPluginTest {

    @Test
    void eachImageOpensItsForm() {
        HostSession session = new HostSession();
        session.open("hrcc_confquickopen");
        session.run("click basicconfigcenter", "click transterpackagemanage", "click transconfigscheme");
        assertEquals(Arrays.asList("ricc_configitems", "ricc_datapacket", "hrcc_configitems"), session.values("showForm")
                .stream().map(shown -> ((Map<?, ?>) shown).get("billFormId")).collect(Collectors.toList()));
        assertEquals("hrcc_configitems list", session.focus().getTitle());
    }
}
