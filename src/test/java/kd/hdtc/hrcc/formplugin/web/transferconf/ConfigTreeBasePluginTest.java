/*
 * Checks the config item tree list: rows are limited to items of enabled groups and ordered by
 * orderfield, and the group tree lists its nodes in tree order with the disabled group 1003 still
 * present. Picking a node filters the rows, while the enabled-group filter stays.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.hdtc.hrcc.HostSession;

/** The config item tree list. */
class ConfigTreeBasePluginTest {

    @Test
    void listsItemsOfEnabledGroupsOrderedByOrderFieldWithTreeNodesInOrder() {
        HostSession session = new HostSession();
        session.open("list:hrcc_configitems");
        // item 2004 sits in the disabled group 1003; orderfield of 2001..2003 is 3, 1, 2
        assertEquals(Arrays.asList("2002 c_demo_position 岗位", "2003 c_demo_employee 员工", "2001 c_demo_org 组织"),
                session.last("rows", null));
        assertEquals(Arrays.asList("1001 G001 组织管理", "1004 G001001 岗位管理", "1002 G002 二开配置", "1003 G003 已停用分组"),
                session.last("treeNodes", "hrcc_configgroup"));
    }

    @Test
    void aChosenNodeKeepsTheEnabledGroupFilter() {
        HostSession session = new HostSession();
        session.open("list:hrcc_configitems");
        // Node 1003 is disabled, so none of its items are listed; node 1004 shows its single item.
        session.run("node 1003");
        assertEquals(Arrays.asList(), session.last("rows", null));
        session.run("node 1004");
        assertEquals(Arrays.asList("2002 c_demo_position 岗位"), session.last("rows", null));
    }
}
