/*
 * Drives the add-config-items form of the config item list through HostSession command strings,
 * then checks either the events the session recorded (through last) or the records the save wrote
 * to the host store (through savedItem). Most tests start from openAddForm, which opens the form
 * from the hrcc_configitems list for tree node 1002. Each test fills entry rows with an entity,
 * key fields and relation rows built in the relation dialog, and then runs an operation such as
 * save. Where a test needs other starting data, it changes the store before the step that reads
 * it: before the list opens, or between two entity picks.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf.scheme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.HostSession;

/** Adding config items from the config item tree list. */
class AddConfigItemsEditPluginTest {

    private static HostSession openAddForm() {
        HostSession session = new HostSession();
        session.open("list:hrcc_configitems");
        // clear() is called on the result of opening, so the tests' own steps start from a cleared
        // session.
        session.run("show hrcc_addconfigitems treeId=1002").clear();
        return session;
    }

    /**
     * Gives the first stored item with that config number, or null when none exists, so a test can
     * show that a refused save wrote nothing.
     */
    private static DynamicObject savedItem(HostSession session, String configNumber) {
        List<DynamicObject> items = session.host.getStore().query("hrcc_configitems",
                Collections.singletonList(new QFilter("confignumber", "=", configNumber)), null);
        return items.isEmpty() ? null : items.get(0);
    }

    @Test
    void addsOneItemPerRowInTheGroupWithItsRelationRows() {
        HostSession session = openAddForm();
        // Row 0 gets one relation row from the dialog (its businessdomain field linked to
        // hrcc_businessdomain.id) and has its keyfields combo opened; row 1 gets only an entity.
        session.run("op newentry", "set bizentity hrcc_fileimportconfig 0", "cell entryentity keyfields 0",
                "op addrelentity", "set sourcerelfield businessdomain 0", "set targetentity hrcc_businessdomain 0",
                "set targetrelfield id 0", "op confirm", "op newentry", "set bizentity ricc_destaccount 1", "op save");
        assertTrue(session.last("comboItems", "keyfields").toString().contains("businessdomain(业务领域)"));
        assertEquals("success", session.last("operation", "save"));
        List<?> rows = (List<?>) session.last("rows", null);
        assertTrue(rows.toString().contains("c_hrcc_fileimportconfig 文件导入配置"), rows::toString);
        assertTrue(rows.toString().contains("c_ricc_destaccount 数据中心"), rows::toString);
        // Row 0's item takes its group from tree node 1002 and its number as c_ plus the entity
        // number. Its key fields stay number although the combo was opened. Its related item is c_
        // plus the relation's target entity, and its relation rows are stored as JSON.
        DynamicObject item = savedItem(session, "c_hrcc_fileimportconfig");
        assertEquals("1002", item.getString("group.id"));
        assertEquals("number", item.getString("keyfields"));
        assertEquals("c_hrcc_businessdomain", item.getString("relconfigitem"));
        assertEquals("hrcc_businessdomain", item.getString("relentity"));
        assertTrue(item.getString("relentityinfo").contains("\"sourcerelfield\":\"businessdomain\""));
        // Row 1 had no relation rows, so nothing is stored for it.
        assertEquals(null, savedItem(session, "c_ricc_destaccount").getString("relentityinfo"));
    }

    @Test
    void relationRowsOfAnEntityAreSavedOnlyForARowThatKeepsThem() {
        HostSession session = openAddForm();
        // Row 0 gets relation rows for hrcc_fileimportconfig and then switches to
        // ricc_destaccount; row 1 then picks hrcc_fileimportconfig, so the save shows whether
        // those rows followed the entity.
        session.run("op newentry", "set bizentity hrcc_fileimportconfig 0", "op addrelentity", "set sourcerelfield businessdomain 0",
                "set targetentity hrcc_businessdomain 0", "set targetrelfield id 0", "op confirm", "set bizentity ricc_destaccount 0",
                "op newentry", "set bizentity hrcc_fileimportconfig 1", "op save");
        assertEquals("success", session.last("operation", "save"));
        assertEquals(null, savedItem(session, "c_hrcc_fileimportconfig").getString("relentityinfo"));
        // 行换掉实体时缓存随之去掉，再选回该实体的行只带出首行
        session.run("rows entryentity 1", "op addrelentity");
        // The reopened dialog for row 1 starts with an empty first row.
        assertEquals(null, session.focus().getModel().getValue("sourcerelfield", 0));
    }

    @Test
    void entityF7ListsOnlyBaseDataWithTableAndNoConfigItem() {
        HostSession session = new HostSession();
        // hrcc_configgroup loses its table name and item 2003 is removed before the list opens, so
        // both F7 rules can be seen: an entity without a table is hidden, and an entity whose item
        // is gone can be listed again.
        DynamicObject noTable = session.host.getStore().loadSingle("bos_entityobject", "hrcc_configgroup");
        noTable.set("tablename", null);
        session.host.getStore().put(noTable);
        session.host.getStore().delete("hrcc_configitems", Collections.singletonList(2003L));
        session.open("list:hrcc_configitems");
        // ricc_destaccount is taken on row 0, and the F7 is opened for row 1.
        session.run("show hrcc_addconfigitems treeId=1002", "op newentry", "set bizentity ricc_destaccount 0",
                "op newentry", "f7 bizentity 1");
        String listed = session.last("f7", "bizentity").toString();
        // 2003 was demo_employee's item; demo_org has one; ricc_destaccount is on the page
        assertTrue(listed.contains("demo_employee") && listed.contains("hrcc_fileimportconfig"), listed);
        for (String hidden : Arrays.asList("demo_org", "ricc_destaccount", "hrcc_configgroup", "ricc_initconfig",
                "hrcc_fileimporttaskinfo", "hrcc_addconfigitems")) {
            // The trailing space stops a listed number that merely starts with a hidden number
            // from failing the check.
            assertFalse(listed.contains(hidden + " "), hidden + " in " + listed);
        }
    }

    @Test
    void rowDefaultsFollowTheEntityAndItsReferencedItems() {
        HostSession session = openAddForm();
        IDataModel model = session.focus().getModel();
        // Row 0 takes demo_position with ishismod ticked; row 1 takes demo_employee, which
        // references it.
        session.run("op newentry", "set bizentity demo_position 0", "set ishismod true 0", "op newentry",
                "set bizentity demo_employee 1");
        // Ticking ishismod on row 0 enables its needallhis cell.
        assertEquals(true, session.last("enable", "needallhis[0]"));
        assertEquals(true, model.getValue("ishismod", 0));
        // Row 1 defaults its key fields to id, and its related item to the one on page row 0.
        assertEquals("id", model.getValue("keyfields", 1));
        assertEquals("c_demo_position", model.getValue("relconfigitem", 1));
        // the page row of demo_position counts as its item; without one the search goes on to demo_org
        session.host.getStore().delete("hrcc_configitems", Collections.singletonList(2002L));
        // Picking row 1's entity again makes the defaults compute anew; page row 0 still counts as
        // demo_position's item.
        session.run("set bizentity demo_org 1", "set bizentity demo_employee 1");
        assertEquals("c_demo_position", model.getValue("relconfigitem", 1));
        // Once row 0's number is cleared, it no longer counts, so the search reaches demo_org's
        // stored item.
        session.run("set confignumber null 0", "set bizentity demo_org 1", "set bizentity demo_employee 1");
        assertEquals("c_demo_org", model.getValue("relconfigitem", 1));
    }

    @Test
    void saveIsRefusedForEmptyPageRepeatedAndExistingNumbers() {
        HostSession session = openAddForm();
        session.run("op save");
        assertEquals("请至少添加一行配置项。", session.last("error", null));
        // Rows 0 and 1 end up with the same number c_hrcc_configgroup, row 2 takes c_demo_org,
        // which the store already holds, and row 3 is valid. All problems come back in one
        // operation result dialog, one line each with 1-based row numbers, and nothing is saved,
        // not even row 3.
        session.run("op newentry", "set bizentity hrcc_configgroup 0", "op newentry", "set bizentity hrcc_baseconfig 1",
                "set confignumber c_hrcc_configgroup 1", "op newentry", "set bizentity ricc_destaccount 2",
                "set confignumber c_demo_org 2", "op newentry", "set bizentity hrcc_configitems 3", "op save");
        Map<?, ?> shown = (Map<?, ?>) session.last("showForm", "bos_operationresult");
        assertEquals("配置项编码“c_hrcc_configgroup”在第1、2行重复。\r\n第3行：配置项编码“c_demo_org”已存在。\r\n",
                ((Map<?, ?>) shown.get("customParams")).get("errorMsg"));
        assertEquals("cancelled", session.last("operation", "save"));
        assertEquals(null, savedItem(session, "c_hrcc_configitems"));
        // With the clashes gone, a new row that has no entity still makes the save fail before any
        // item is written.
        session.run("rows entryentity 2", "op deleteentry", "rows entryentity 1", "set confignumber c_hrcc_baseconfig 1",
                "op newentry", "op save");
        assertEquals("failed: 请先填写实体对象。", session.last("operation", "save"));
        assertEquals(null, savedItem(session, "c_hrcc_configitems"));
    }
}
