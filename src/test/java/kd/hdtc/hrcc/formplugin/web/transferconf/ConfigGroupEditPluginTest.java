/*
 * Checks the config group form, opened from the config item tree list by show hrcc_configgroup
 * with the chosen node as its parent. A new group gets an orderfield one above the highest numeric
 * order among that node's children. An existing group has its parent disabled, a preset group
 * opens read-only, and without a list the form opens in VIEW.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.hdtc.hrcc.HostSession;

/** The config group form, opened from the config item tree list. */
class ConfigGroupEditPluginTest {

    @Test
    void aNewGroupUnderAGroupGetsTheNextOrderAndClosesOnSave() {
        HostSession session = new HostSession();
        session.open("list:hrcc_configitems");
        session.run("node 1001", "show hrcc_configgroup");
        // The highest order among node 1001's children is 1, so the new group gets 2; this preset
        // value does not mark the model as changed.
        assertEquals("2", session.focus().getModel().getValue("orderfield"));
        assertFalse(session.focus().getModel().isDataChanged());
        // Saving closes the form, and focus goes back to the list.
        session.run("set number G005", "set name 新分组", "op save");
        assertEquals("hrcc_configitems list", session.focus().getTitle());
    }

    @Test
    void theOrderValueIsTheNumericMaxAmongTheNodesChildrenPlusOne() {
        HostSession session = new HostSession();
        session.open("list:hrcc_configitems");
        // 根下含停用分组 1003（3）
        session.run("show hrcc_configgroup");
        assertEquals("4", session.focus().getModel().getValue("orderfield"));
        // Adding a root group with orderfield 10 makes the next value 11; compared as text, 10
        // would sort below 3, so the order is read as a number.
        session.host.getStore().loadRecords(JSON.parseObject(
                "{\"hrcc_configgroup\": [{\"id\": 1005, \"number\": \"G005\", \"parent\": 0, \"orderfield\": \"10\"}]}"));
        session.run("close", "show hrcc_configgroup");
        assertEquals("11", session.focus().getModel().getValue("orderfield"));
        // Node 1004 has no children, so the order starts at 1.
        session.run("close", "node 1004", "show hrcc_configgroup");
        assertEquals("1", session.focus().getModel().getValue("orderfield"));
    }

    @Test
    void anExistingGroupLocksItsParentAndAPresetOneIsReadOnly() {
        HostSession session = new HostSession();
        session.open("list:hrcc_configitems");
        // Editing group 1002 disables only its parent; group 1001 is preset, so its fields are
        // disabled and the form opens in VIEW.
        session.run("node 1001", "show hrcc_configgroup pk=1002");
        assertEquals(false, session.last("enable", "parent"));
        assertNull(session.last("enable", "number,name,orderfield"));
        assertEquals(OperationStatus.EDIT, session.focus().getStatus());
        session.run("close", "node 1002", "show hrcc_configgroup pk=1001");
        assertEquals(false, session.last("enable", "number,name,orderfield"));
        assertEquals(OperationStatus.VIEW, session.focus().getStatus());
    }

    @Test
    void openedWithoutAListTheFormIsReadOnly() {
        HostSession session = new HostSession();
        // Opened directly, the form is in VIEW and no enable change is sent for parent.
        session.open("hrcc_configgroup:1002");
        assertEquals(OperationStatus.VIEW, session.focus().getStatus());
        assertNull(session.last("enable", "parent"));
    }
}
