/*
 * Checks the compare form, which matches chosen config records against a target data center and
 * reports add/modify/delete counts per record and the field differences for one record. choose
 * opens the form, sets the data center and row 0's item, and picks keys in that item's F7 list.
 * Tests then run query and read the counts sent to the custom control through counts. A record's
 * detail opens through a custom showPage event, whose key showPage swaps. Where a test needs other
 * data, it edits the host or target store directly.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf.scheme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrcc.HostSession;

/** Comparing config data with target data center 9001 (ORG02/P02 changed there, ORG03/P03 missing, P04 only there). */
class TransferConfigCompareDataPluginTest {

    /**
     * The custom event payload names the entity, its caption and the unique key of the record to
     * detail; the detail test reuses it.
     */
    static final String SHOW_P02 = "custom customcontrolap showPage {\"subEntityNumber\":\"demo_position\",\"subEntityName\":\"岗位\",\"subEntityUniqueKeyValue\":\"P02\"}";

    /** The compare form with the data center chosen and the keys picked in the F7 list of the row's item. */
    static HostSession choose(String dataCenter, String item, String keys) {
        HostSession session = new HostSession();
        session.open("hrcc_transferconfigcompare");
        // Clicking the key field opens the item's F7 list; select picks ids and return brings them
        // back to the row.
        return session.run("set targetdatacenter " + dataCenter, "set configitem " + item + " 0", "click uniquekeyitem",
                "select " + keys, "return");
    }

    /** The last rows sent to the custom control, as "key add/modify/delete". */
    static List<String> counts(HostSession session) {
        // Each row is turned into its key plus add/modify/delete counts in the order sent, such as
        // "P04 0/0/3" for three deleted fields.
        return JSON.parseObject((String) session.last("data", "customcontrolap")).getJSONArray("dataList").stream()
                .map(row -> (JSONObject) row)
                .map(row -> row.getString("subEntityUniqueKeyValue") + " " + row.get("addNum") + "/" + row.get("modifyNum") + "/" + row.get("deleteNum"))
                .collect(Collectors.toList());
    }

    @Test
    void comparesTheChosenRecordsWithTheirRelatedOnesAndOpensADetail() {
        HostSession session = choose("9001", "2001", "101,102,103");
        Map<?, ?> f7 = (Map<?, ?>) session.last("showForm", "bos_listf7");
        assertEquals("demo_org", f7.get("billFormId"));
        assertEquals(true, f7.get("multiSelect"));
        assertEquals("101,102,103", session.focus().getModel().getValue("uniquekeyitem"));

        session.run("op query");
        // Each chosen org is followed by its positions. P04 exists only in the target, so its
        // three valued fields count as deletes. ORG03 and P03 exist only in the source and count 2
        // and 3 adds.
        assertEquals(Arrays.asList("ORG01 0/0/0", "P01 0/0/0", "P04 0/0/3", "ORG02 0/1/0", "P02 0/1/0", "ORG03 2/0/0", "P03 3/0/0"),
                counts(session));

        session.run(SHOW_P02);
        Map<?, ?> shown = (Map<?, ?>) session.last("showForm", "hrcc_compareresult");
        assertEquals("数据差异对比--岗位", shown.get("caption"));
        Map<?, ?> params = (Map<?, ?>) shown.get("customParams");
        // MapSortField fixes the key order of the JSON, so the string comparison does not depend
        // on map order.
        assertEquals(Arrays.asList(0, 1, 0), Arrays.asList(params.get("newNum"), params.get("modifyNum"), params.get("deleteNum")));
        assertEquals("[{\"displayName\":\"名称\",\"sourceValue\":\"人事专员\",\"targetValue\":\"人事主管\",\"type\":\"MODIFY\"}]",
                JSON.toJSONString(params.get("details"), com.alibaba.fastjson.serializer.SerializerFeature.MapSortField));
        assertEquals(1, session.focus().getModel().getValue("updatecount"));
    }

    @Test
    void addedAndDeletedRecordsListTheirValuedFieldsAndExcludedFieldsAreLeftOut() {
        // A record found only in the target lists its valued fields with target values; one found
        // only in the source lists them with source values.
        HostSession session = choose("9001", "2001", "101,103").run("op query", showPage("P04"));
        assertEquals("[{\"displayName\":\"名称\",\"targetValue\":\"研发工程师\",\"type\":\"DELETE\"}, {\"displayName\":\"所属组织\",\"targetValue\":\"ORG01\",\"type\":\"DELETE\"},"
                + " {\"displayName\":\"编码\",\"targetValue\":\"P04\",\"type\":\"DELETE\"}]", details(session));
        session.run("close", showPage("P03"));
        assertEquals("[{\"displayName\":\"名称\",\"sourceValue\":\"销售代表\",\"type\":\"ADD\"}, {\"displayName\":\"所属组织\",\"sourceValue\":\"ORG03\",\"type\":\"ADD\"},"
                + " {\"displayName\":\"编码\",\"sourceValue\":\"P03\",\"type\":\"ADD\"}]", details(session));

        // Leaving out name and org removes every change to ORG02 and P02, and leaves ORG03 and P03
        // one added field each.
        session = choose("9001", "2001", "102,103").run("set excludecol name,org", "op query");
        assertEquals(Arrays.asList("ORG02 0/0/0", "P02 0/0/0", "ORG03 1/0/0", "P03 1/0/0"), counts(session));
    }

    @Test
    void refusesRowsWithoutItemOrKeysAndATargetDataCenterThatCannotBeReached() {
        HostSession session = new HostSession();
        session.open("hrcc_transferconfigcompare");
        // Row 0 gets no item and row 1 gets an item but no keys. One tip is recorded, and the
        // error gives one line per row.
        session.run("click uniquekeyitem", "op newentry", "set configitem 2002 1", "set targetdatacenter 9001", "op query");
        assertEquals(Arrays.asList("请先选择传输方案"), session.values("tip"));
        assertEquals(Arrays.asList("第1请正确添加配置项或唯一键值\n第2请正确添加配置项或唯一键值\n"), session.values("error"));

        // Data center 9002 cannot be reached, so the query reports it by name and sends nothing to
        // the custom control.
        session = choose("9002", "2002", "201").run("op query");
        assertEquals(Arrays.asList("无法获取目标数据中心“停用环境数据中心”的数据，请检查目标数据中心是否可用。"), session.values("error"));
        assertNull(session.last("data", "customcontrolap"));
    }

    @Test
    void refusesACompareWithoutTargetAndMatchesBaseDataKeysInTheTargetByNumber() {
        // The data center is set to "null", and item 2002 gets key fields number,org, so its key
        // becomes composite.
        HostSession session = choose("null", "2002", "203");
        DynamicObject item = session.host.getStore().loadSingle("hrcc_configitems", 2002);
        item.set("keyfields", "number,org");
        session.host.getStore().save(item);
        session.run("op query");
        assertEquals(Arrays.asList("请先选择目标数据中心。"), session.values("error"));
        assertNull(session.last("data", "customcontrolap"));

        // the target holds ORG03 and P03 under other ids
        session.host.getDataCenterStore("9001").loadRecords(JSON.parseObject("{\"demo_org\":[{\"id\":113,\"number\":\"ORG03\",\"name\":\"华南分部\"}],"
                + "\"demo_position\":[{\"id\":213,\"number\":\"P03\",\"name\":\"销售主管\",\"org\":113}]}"));
        // Target ids 113 and 213 differ from the source ids, yet the records match by number.
        // P03's key is its number then its org's number, and only its name differs, so it counts
        // 0/1/0.
        session.run("set targetdatacenter 9001", "op query");
        assertEquals(Arrays.asList("P03,ORG03 0/1/0", "ORG03 0/0/0"), counts(session));
    }

    @Test
    void eachRowKeepsItsChosenKeysAndChangingTheItemOrClearingTheFieldDropsThem() {
        // Changing the row's item empties its chosen keys.
        HostSession session = choose("9001", "2001", "101").run("set configitem 2002 0");
        assertEquals("", session.focus().getModel().getValue("uniquekeyitem"));
        // Keys set by value instead of picked in the F7 are not kept, so the query sends nothing.
        session.run("set configitem 2001 0", "set uniquekeyitem 101", "op query");
        assertNull(session.last("data", "customcontrolap"));

        // Clearing the keys and setting them by value again gives no data and no error.
        session = choose("9001", "2001", "101").run("set uniquekeyitem null", "set uniquekeyitem 101", "op query");
        assertNull(session.last("data", "customcontrolap"));
        assertTrue(session.values("error").isEmpty());

        // Two rows of one item keep their own keys, and the results list row 0's records before
        // row 1's.
        session = choose("9001", "2001", "101").run("op newentry", "set configitem 2001 1", "click uniquekeyitem", "select 102", "return", "op query");
        assertEquals(Arrays.asList("ORG01 0/0/0", "P01 0/0/0", "P04 0/0/3", "ORG02 0/1/0", "P02 0/1/0"), counts(session));
    }

    static String showPage(String key) {
        // Only the key changes; the entity and caption stay those of demo_position.
        return SHOW_P02.replace("P02", key);
    }

    /** The details the last shown compare result got, with sorted keys, sorted. */
    static String details(HostSession session) {
        // Sorting both the keys and the details makes the string independent of field order.
        Map<?, ?> params = (Map<?, ?>) ((Map<?, ?>) session.last("showForm", "hrcc_compareresult")).get("customParams");
        return ((List<?>) params.get("details")).stream()
                .map(detail -> JSON.toJSONString(detail, com.alibaba.fastjson.serializer.SerializerFeature.MapSortField))
                .sorted().collect(Collectors.toList()).toString();
    }
}
