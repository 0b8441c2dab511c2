/*
 * Checks the config item count card: its extension and preset counts, how clicks open the template
 * tree list with a filter scheme, and how refreshcount hides the counts until the refreshCard
 * callback recounts from the store. The tests add or delete hrcc_configitems records in the Store
 * to make the counts change.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.hdtc.hrcc.HostSession;

/** The config item count card. */
class ConfItemCountCardPluginTest {

    @Test
    void showsTheCountsAndOpensTheExtensionItems() {
        HostSession session = new HostSession();
        session.open("hrcc_confitemcountcard");
        // Two extension items and two preset items are stored; clicking extcount lists only the
        // extension item 2003.
        assertEquals("2", session.last("text", "extcount"));
        assertEquals("2", session.last("text", "presetcount"));
        session.run("click extcount");
        assertEquals("3ZUOQ2HNFPGU", ((Map<?, ?>) session.last("showForm", "bos_templatetreelist")).get("filterSchemeId"));
        assertEquals(Arrays.asList("2003 c_demo_employee 员工"), session.last("rows", null));
    }

    @Test
    void countsExtensionAndPresetItemsApartAndRecountsOnTheRefreshCallback() {
        HostSession session = new HostSession();
        // Adding the non-preset enabled item 2005 raises the extension count to 3.
        session.host.getStore().loadRecords(JSON.parseObject(
                "{\"hrcc_configitems\": [{\"id\": 2005, \"number\": \"c_x\", \"group\": 1002, \"ispreset\": false, \"enable\": \"1\"}]}"));
        session.open("hrcc_confitemcountcard");
        assertEquals("3", session.last("text", "extcount"));
        assertEquals("2", session.last("text", "presetcount"));
        // refreshcount hides presetcount, shows extimg and sends no count text; refreshCard then
        // recounts after preset item 2001 is deleted and swaps the visibility back.
        session.clear().run("click refreshcount");
        assertEquals("{vi=false}", String.valueOf(session.last("controlMetadata", "presetcount")));
        assertEquals("{vi=true}", String.valueOf(session.last("controlMetadata", "extimg")));
        assertNull(session.last("text", "presetcount"));
        session.host.getStore().delete("hrcc_configitems", Collections.singletonList(2001L));
        session.run("callback refreshCard");
        assertEquals("3", session.last("text", "extcount"));
        assertEquals("1", session.last("text", "presetcount"));
        assertEquals("{vi=true}", String.valueOf(session.last("controlMetadata", "presetcount")));
        assertEquals("{vi=false}", String.valueOf(session.last("controlMetadata", "extimg")));
    }

    @Test
    void eachControlOpensItsSchemeAndReusesItsPageWhileOpen() {
        HostSession session = new HostSession();
        session.open("hrcc_confitemcountcard");
        // Keys containing ext open the extension scheme and the others the preset scheme; focus
        // returns to the card before each click.
        for (String key : new String[] {"extname", "jumpext", "presetcount", "presetname", "jumpreset"}) {
            session.run("focus hrcc_confitemcountcard", "click " + key);
            assertEquals(key.contains("ext") ? "3ZUOQ2HNFPGU" : "3ZUONWL36=FA",
                    ((Map<?, ?>) session.last("showForm", "bos_templatetreelist")).get("filterSchemeId"), key);
        }
        // Rows of the preset list, ordered by orderfield.
        assertEquals(Arrays.asList("2002 c_demo_position 岗位", "2001 c_demo_org 组织"), session.last("rows", null));
        // While the list page is open, another click opens nothing new; after close, the next
        // click opens it once.
        session.clear().run("focus hrcc_confitemcountcard", "click jumpreset");
        assertEquals(0, session.effects("open").size());
        session.run("close", "click jumpreset");
        assertEquals(1, session.effects("open").size());
    }
}
