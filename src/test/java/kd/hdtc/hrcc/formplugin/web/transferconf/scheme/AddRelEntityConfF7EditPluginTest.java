/*
 * Exercises the relation-entity dialog opened from a row of the add-config-items form: filling its
 * tree rows, confirming or closing, and what the parent row keeps. openDialog leaves row 0 of the
 * add form holding demo_position, with the dialog in focus. Confirm hands the rows back to that
 * row and puts focus back on the add form. Each reopening shows the rows that the row last got
 * back.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf.scheme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.mvc.form.FormView;
import kd.hdtc.hrcc.HostSession;

/** The relation entity dialog of a config item row. */
class AddRelEntityConfF7EditPluginTest {

    /** The add form with one row of demo_position and its relation dialog open. */
    private static HostSession openDialog() {
        HostSession session = new HostSession();
        session.open("list:hrcc_configitems");
        // After this step, session.focus() is the dialog, and its parent view is the add form.
        session.run("show hrcc_addconfigitems treeId=1002", "op newentry", "set bizentity demo_position 0", "op addrelentity");
        return session;
    }

    /**
     * A full first row: source field, target entity and target field; its source entity comes
     * preset from the page row.
     */
    private static final String[] FILL_FIRST_ROW = {"set sourcerelfield org 0", "set targetentity demo_org 0", "set targetrelfield id 0"};

    @Test
    void confirmReturnsTheRowsToTheEntryRowAndOtherCloseChangesNothing() {
        HostSession session = openDialog();
        FormView addForm = (FormView) session.focus().getParentView();
        assertEquals("demo_position", session.focus().getModel().getEntryRowEntity("treeentryentity", 0).getString("sourceentity.id"));
        session.run(FILL_FIRST_ROW).run("op confirm");
        assertEquals(addForm, session.focus());
        assertEquals("demo_org", addForm.getModel().getValue("relentity", 0));
        // Closing without confirm gives true as return data and leaves relentity as it was;
        // reopening shows the confirmed target, not demo_employee.
        session.run("op addrelentity", "set targetentity demo_employee 0", "close");
        assertEquals(true, session.last("returnData", null));
        assertEquals("demo_org", addForm.getModel().getValue("relentity", 0));
        session.run("op addrelentity");
        assertEquals("demo_org", session.focus().getModel().getEntryRowEntity("treeentryentity", 0).getString("targetentity.id"));
    }

    @Test
    void confirmNamesTheMissingFieldsOfEachRow() {
        HostSession session = openDialog();
        // Row 1 has only a source field, and the inserted row 2 only a target entity. The message
        // lists each row's missing required fields, 1-based, and the confirm is cancelled, so the
        // dialog keeps focus.
        session.run("set sourcerelfield org 0", "op insertrelentry", "set targetentity demo_org 1", "op confirm");
        assertEquals("第1行：关联实体、关联实体字段\r\n第2行：依赖实体、依赖实体字段、关联实体字段\r\n", session.last("message", "请填写必填项。"));
        assertEquals("cancelled", session.last("operation", "confirm"));
        assertEquals("hrcc_addrelentityconff7", session.focus().getTitle());
    }

    @Test
    void returnedRowsKeepTheTreeAndReopenLockedUntilTheRowIsDeleted() {
        HostSession session = openDialog();
        // The inserted row becomes a child of the first row: it gets pid equal to the first row's
        // id, while the first row has pid 0 and seq 1.
        session.run(FILL_FIRST_ROW).run("op insertrelentry", "set sourceentity demo_org 1", "set sourcerelfield id 1",
                "set targetentity hrcc_businessdomain 1", "set targetrelfield id 1", "op confirm");
        List<?> returned = (List<?>) session.last("returnData", null);
        Map<?, ?> parent = (Map<?, ?>) returned.get(0);
        Map<?, ?> child = (Map<?, ?>) returned.get(1);
        assertEquals("demo_position org demo_org id 0 1", String.join(" ", String.valueOf(parent.get("sourceentity")),
                String.valueOf(parent.get("sourcerelfield")), String.valueOf(parent.get("targetentity")),
                String.valueOf(parent.get("targetrelfield")), String.valueOf(parent.get("pid")), String.valueOf(parent.get("seq"))));
        assertEquals(parent.get("id"), child.get("pid"));
        assertEquals("demo_org", child.get("sourceentity"));
        // relentity joins the target entities of the returned rows with commas, in row order.
        assertEquals("demo_org,hrcc_businessdomain", session.focus().getModel().getValue("relentity", 0));

        session.clear().run("op addrelentity");
        IDataModel dialog = session.focus().getModel();
        DynamicObjectCollection rows = dialog.getEntryEntity("treeentryentity");
        assertEquals(2, rows.size());
        assertEquals(rows.get(0).getLong("id"), rows.get(1).getLong("pid"));
        assertEquals("id", dialog.getValue("targetrelfield", 1));
        // Row 0's target and field columns come back disabled; for row 1, last gives null.
        assertEquals(false, session.last("enable", "targetentity,sourcerelfield,targetrelfield[0]"));
        assertEquals(null, session.last("enable", "targetentity,sourcerelfield,targetrelfield[1]"));

        // Deleting the entry row and adding a new one with the same entity gives a dialog with one
        // empty row, so the returned rows stayed with the deleted row.
        session.run("close", "op deleteentry", "op newentry", "set bizentity demo_position 0", "op addrelentity");
        assertEquals(1, session.focus().getModel().getEntryEntity("treeentryentity").size());
        assertNull(session.focus().getModel().getValue("targetentity", 0));
    }
}
