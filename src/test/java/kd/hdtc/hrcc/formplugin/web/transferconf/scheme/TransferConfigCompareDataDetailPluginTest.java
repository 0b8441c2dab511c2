/*
 * Checks the compare-result detail for position P02 against target data center 9001. openP02Detail
 * edits P02 in the target store before the compare form opens, so the query sees a different name,
 * an org only in the source and a photo only in the target. shown reads the custom control's last
 * data as sorted "displayName type" strings. The second test then combines the search text with
 * the type boxes.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf.scheme;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.hdtc.hrcc.HostSession;

/** The compare detail of P02, whose target record has another name, no org and a photo. */
class TransferConfigCompareDataDetailPluginTest {

    static HostSession openP02Detail() {
        HostSession session = new HostSession();
        Store target = session.host.getDataCenterStore("9001");
        DynamicObject p02 = target.loadSingle("demo_position", 202);
        // A null org in the target makes the org an ADD, and a photo only in the target makes it a
        // DELETE.
        p02.set("org", null);
        p02.set("photo", "p02.jpg");
        target.put(p02);
        session.open("hrcc_transferconfigcompare");
        // Picks record 202 in item 2002's F7 list, then sends the detail event kept in
        // TransferConfigCompareDataPluginTest.
        return session.run("set targetdatacenter 9001", "set configitem 2002 0", "click uniquekeyitem", "select 202", "return",
                "op query", TransferConfigCompareDataPluginTest.SHOW_P02);
    }

    /** The rows the detail's custom control shows now, as "displayName type", sorted (fields come in metadata order). */
    static List<String> shown(HostSession session) {
        // Sorting keeps the assertions free of the metadata order of the fields.
        return JSON.parseObject((String) session.last("data", "customcontrolap")).getJSONArray("dataList").stream()
                .map(row -> ((JSONObject) row).getString("displayName") + " " + ((JSONObject) row).getString("type"))
                .sorted().collect(Collectors.toList());
    }

    @Test
    void showsEachFieldDifferenceWithTheCountsPerType() {
        HostSession session = openP02Detail();
        assertEquals("hrcc_compareresult", session.focus().getTitle());
        assertEquals(Arrays.asList("名称 MODIFY", "所属组织 ADD", "照片 DELETE"), shown(session));
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(session.focus().getModel().getValue("newcount"),
                session.focus().getModel().getValue("updatecount"), session.focus().getModel().getValue("deletecount")));
    }

    @Test
    void searchTextAndTypeBoxesFilterTheRows() {
        HostSession session = openP02Detail();
        session.run("search searchap 名称");
        assertEquals(Arrays.asList("名称 MODIFY"), shown(session));
        // An empty search drops the text filter; ticking a type box unticks "all".
        session.run("search searchap ", "set new true");
        assertEquals(Arrays.asList("所属组织 ADD"), shown(session));
        assertEquals(false, session.focus().getModel().getValue("all"));
        session.run("set delete true");
        assertEquals(Arrays.asList("所属组织 ADD", "照片 DELETE"), shown(session));
        // Ticked type boxes add their rows together; a search text then narrows them, so with
        // update and delete ticked only the photo row holds the search text.
        session.run("set new false", "set update true");
        assertEquals(Arrays.asList("名称 MODIFY", "照片 DELETE"), shown(session));
        session.run("search searchap 照片");
        assertEquals(Arrays.asList("照片 DELETE"), shown(session));
        // no type box left ticked: all rows again, "all" ticked
        session.run("search searchap ", "set update false", "set delete false");
        assertEquals(Arrays.asList("名称 MODIFY", "所属组织 ADD", "照片 DELETE"), shown(session));
        assertEquals(true, session.focus().getModel().getValue("all"));
    }
}
