/*
 * Drives the file-import config edit form through HostSession commands and checks the relation
 * tree (treeentryentity), the field combos, the show-field entry and the confirm dialogs raised by
 * entity changes. Each test opens a fresh session, either on the stored config 3001 or on a new
 * form. It then runs commands such as set, op, rows, cell and answer, and reads results back
 * through session.last, session.values or the focused model. The four private helpers turn model
 * values and recorded combo items into plain lists, so assertions can compare them with
 * Arrays.asList.
 */
package kd.hdtc.hrcc.formplugin.web.fileimport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.ComboItem;
import kd.bos.host.Effect;
import kd.hdtc.hrcc.HostSession;

/** The file-import config edit form with its field handler. */
class FileImportConfigEditPluginTest {

    /**
     * Enable keys of the relation fields of the first tree row: false is recorded when that row
     * gets a child and true when its last child goes, while null means no enable change was sent.
     */
    private static final String LOCK = "targetentity,sourcerelfield,targetrelfield[0]";

    @Test
    void opensReadOnlyThenChainsAChildAndGuardsTheChildDomainF7() {
        HostSession session = new HostSession();
        session.open("hrcc_fileimportconfig:3001");
        assertEquals(OperationStatus.VIEW, session.last("open", null));
        // The stored config opens in VIEW, so op modify comes first; rows selects tree row 0 as
        // the parent for insertrelentry.
        session.run("op modify", "rows treeentryentity 0", "op insertrelentry");
        assertEquals(OperationStatus.EDIT, session.last("status", null));
        // the child of the demo_position -> demo_org row starts from demo_org; the parent is locked
        assertEquals(Arrays.asList("0", "30011"), column(session, "treeentryentity", "pid"));
        assertEquals("demo_org", value(session, "sourceentity", 1));
        assertEquals(false, session.last("enable", LOCK));
        // The child domain F7 lists two records as id, number and name; once businessdomain is
        // cleared, the F7 is cancelled and a single error is raised.
        session.run("f7 childbusinessdomain");
        assertEquals(Arrays.asList("8001 BD01 组织发展", "8002 BD0101 岗位管理"), session.last("f7", "childbusinessdomain"));
        session.run("set businessdomain null", "f7 childbusinessdomain");
        assertEquals("cancelled", session.last("f7", "childbusinessdomain"));
        assertEquals(Arrays.asList("请先选择业务领域。"), session.values("error"));
    }

    @Test
    void relationTreeRefusesWithoutMainEntityNamesMissingFieldsAndStopsAtTheFifthLevel() {
        HostSession session = new HostSession();
        session.open("hrcc_fileimportconfig");
        // With no mainentity set, newrelentry is cancelled and one error is raised.
        session.run("op newrelentry");
        assertEquals("cancelled", session.last("operation", "newrelentry"));
        assertEquals(Arrays.asList("请先选择主实体。"), session.values("error"));
        // newrelentry makes the root row, with sourceentity taken from mainentity; insertrelentry
        // on it is refused while its relation fields are empty, and the tip names the missing
        // ones.
        session.run("set mainentity demo_position", "op newrelentry", "op insertrelentry");
        assertEquals("demo_position", value(session, "sourceentity", 0));
        assertEquals("请填写：依赖实体字段,关联实体,关联实体字段", session.last("tip", null));
        // Filling targetentity drops it from the tip, which now lists only the two relation
        // fields.
        session.run("set targetentity demo_org 0", "op insertrelentry");
        assertEquals("请填写：依赖实体字段,关联实体字段", session.last("tip", null));
        assertEquals("cancelled", session.last("operation", "insertrelentry"));
        // Each pass fills the relation fields of the current row and inserts a child: passes 0 to
        // 3 succeed and add rows 1 to 4, and pass 4 on the fifth row is cancelled. clear() drops
        // earlier effects, so last() reads only this pass.
        for (int row = 0; row < 5; row++) {
            session.clear().run("set sourcerelfield id " + row, "set targetentity demo_org " + row,
                    "set targetrelfield id " + row, "op insertrelentry");
            assertEquals(row < 4 ? "success" : "cancelled", session.last("operation", "insertrelentry"));
        }
        assertEquals("最多只能添加5层关联关系。", session.last("tip", null));
        // five levels, each row under the one before
        List<String> ids = column(session, "treeentryentity", "id");
        // subList(1, 5) skips the root's pid 0, so id n must equal pid n+1 for all four links.
        assertEquals(ids.subList(0, 4), column(session, "treeentryentity", "pid").subList(1, 5));
    }

    @Test
    void aParentStaysLockedUntilItsLastChildIsDeleted() {
        HostSession session = new HostSession();
        session.open("hrcc_fileimportconfig:3001");
        // Selecting row 0 before each insert puts two children under the stored row 30011, so the
        // entry holds three rows.
        session.run("rows treeentryentity 0", "op insertrelentry", "rows treeentryentity 0", "op insertrelentry");
        assertEquals(3, session.focus().getModel().getEntryEntity("treeentryentity").size());
        // Deleting one child sends no enable change, because the parent still has a child.
        session.clear().run("op deleterelentry");
        assertNull(session.last("enable", LOCK));
        // Deleting the remaining child at index 1 re-enables the LOCK fields and leaves only the
        // stored row.
        session.run("rows treeentryentity 1", "op deleterelentry");
        assertEquals(true, session.last("enable", LOCK));
        assertEquals(Arrays.asList("30011"), column(session, "treeentryentity", "id"));
    }

    @Test
    void fieldCombosCoverTheMainAndRelatedEntitiesAndAFileFieldFillsItsRow() {
        HostSession session = new HostSession();
        session.open("hrcc_fileimportconfig");
        // The sourcerelfield combo lists the fields of the main entity demo_employee; cell names
        // the cell whose combo is filled.
        session.run("set mainentity demo_employee", "op newrelentry", "cell treeentryentity sourcerelfield 0");
        assertEquals(Arrays.asList("id", "name", "position"), combo(session, "sourcerelfield"));
        // Once targetentity is set, targetrelfield lists demo_position's fields, and keyfields
        // also offers dotted paths such as position.name and org.name.
        session.run("set targetentity demo_position 0", "cell treeentryentity targetrelfield 0");
        assertEquals(Arrays.asList("id", "number", "org", "name", "photo", "files"), combo(session, "targetrelfield"));
        assertEquals(true, combo(session, "keyfields").containsAll(Arrays.asList("position.name", "org.name")));
        // fieldtype 1 with field photo fills the row: num 1, size 1048576, specialide photo and
        // issingleupdate true.
        session.run("op newcfgentry", "set fieldtype 1 0", "cell cfgentryentity fieldnumber 0", "set fieldnumber photo 0");
        assertEquals(Arrays.asList("photo"), combo(session, "fieldnumber"));
        assertEquals(Arrays.asList(1, 1048576L, "photo", true), row(session, "num", "size", "specialide", "issingleupdate"));
        // Switching fieldtype to 3 resets the row to fieldnumber null, num 0, an empty specialide
        // and issingleupdate false.
        session.run("set fieldtype 3 0");
        assertEquals(Arrays.asList(null, 0, "", false), row(session, "fieldnumber", "num", "specialide", "issingleupdate"));
        // Under type 3 the combo offers only attachmentpanel, which sets num 10, an empty format
        // and supportsame false.
        session.run("cell cfgentryentity fieldnumber 0", "set fieldnumber attachmentpanel 0");
        assertEquals(Arrays.asList("attachmentpanel"), combo(session, "fieldnumber"));
        assertEquals(Arrays.asList(10, "", false, "attachmentpanel", false),
                row(session, "num", "format", "issupportsame", "specialide", "issingleupdate"));
        // fieldtype 2 with the files field gives num 5, the format list pdf,jpg,png and
        // issupportsame true.
        session.run("set fieldtype 2 0", "cell cfgentryentity fieldnumber 0", "set fieldnumber files 0");
        assertEquals(Arrays.asList(5, "pdf,jpg,png", true, false), row(session, "num", "format", "issupportsame", "issingleupdate"));
    }

    @Test
    void keyFieldsLeadTheShowEntryKeepHandAddedRowsAndCannotBeDeleted() {
        HostSession session = new HostSession();
        session.open("hrcc_fileimportconfig:3001");
        // A hand-added show row for photo takes its display name and entity from demo_position,
        // the main entity of config 3001.
        session.run("op newcolentry", "cell showfieldentryentity showcolnumber 0", "set showcolnumber photo 0");
        assertEquals(Arrays.asList("照片", "demo_position"), Arrays.asList(value(session, "showcolname", 0), value(session, "showcolentity", 0)));
        // Key fields come first, in keyfields order, ahead of hand-added rows; each keyfields
        // change rebuilds those rows and their names.
        session.run("set keyfields number,org.name");
        assertEquals(Arrays.asList("number", "org.name", "photo"), column(session, "showfieldentryentity", "showcolnumber"));
        session.run("set keyfields org.name");
        assertEquals(Arrays.asList("org.name", "photo"), column(session, "showfieldentryentity", "showcolnumber"));
        assertEquals(Arrays.asList("所属组织名称", "照片"), column(session, "showfieldentryentity", "showcolname"));
        // Deleting a key row is cancelled with an error, while the hand-added photo row at index 1
        // can be deleted.
        session.run("rows showfieldentryentity 0", "op deletecolentry");
        assertEquals("cancelled", session.last("operation", "deletecolentry"));
        assertEquals(Arrays.asList("唯一键字段不能删除。"), session.values("error"));
        session.run("rows showfieldentryentity 1", "op deletecolentry");
        assertEquals(Arrays.asList("org.name"), column(session, "showfieldentryentity", "showcolnumber"));
        // The combo of the new row leaves out org.name, which is already listed, and still offers
        // photo.
        session.run("op newcolentry", "cell showfieldentryentity showcolnumber 1");
        assertEquals(false, combo(session, "showcolnumber").contains("org.name"));
        assertEquals(true, combo(session, "showcolnumber").contains("photo"));
        // clearing the keys keeps the hand-added row; a hand-added row that becomes a key is listed once
        session.run("set showcolnumber photo 1", "set keyfields null");
        assertEquals(Arrays.asList("photo"), column(session, "showfieldentryentity", "showcolnumber"));
        // photo was hand-added and is now a key, so it appears once, after name, in key order.
        session.run("set keyfields name,photo");
        assertEquals(Arrays.asList("name", "photo"), column(session, "showfieldentryentity", "showcolnumber"));
    }

    @Test
    void changedEntitiesAreConfirmedYesClearsTheDependentEntriesNoPutsTheOldValueBack() {
        HostSession session = new HostSession();
        session.open("hrcc_fileimportconfig:3001");
        // The stored tree row targets demo_org; changing it asks for confirmation, and answering
        // no puts demo_org back and keeps the new cfg row.
        session.run("op newcfgentry", "set keyfields number", "set targetentity demo_employee 0", "answer no");
        assertEquals("demo_org", value(session, "targetentity", 0));
        assertEquals(1, session.focus().getModel().getEntryEntity("cfgentryentity").size());
        // Answering yes keeps demo_employee and empties cfgentryentity, showfieldentryentity and
        // keyfields.
        session.run("set targetentity demo_employee 0", "answer yes");
        assertEquals("demo_employee", value(session, "targetentity", 0));
        assertEquals(Arrays.asList(0, 0), Arrays.asList(session.focus().getModel().getEntryEntity("cfgentryentity").size(),
                session.focus().getModel().getEntryEntity("showfieldentryentity").size()));
        assertNull(session.focus().getModel().getValue("keyfields"));
        // A mainentity change follows the same pattern: no restores demo_position and keeps the
        // show rows, and yes empties the tree and keyfields.
        session.run("set keyfields name", "set mainentity demo_employee", "answer no");
        assertEquals("demo_position", value(session, "mainentity", -1));
        assertEquals(Arrays.asList("name"), column(session, "showfieldentryentity", "showcolnumber"));
        session.run("set mainentity demo_employee", "answer yes");
        assertEquals("demo_employee", value(session, "mainentity", -1));
        assertEquals(0, session.focus().getModel().getEntryEntity("treeentryentity").size());
        assertNull(session.focus().getModel().getValue("keyfields"));
        // Each of the four entity changes raised exactly one confirm, and its callback id tells
        // which field changed.
        assertEquals(Arrays.asList("CHANGE_TARGET_ENTITY_CALL_BACK", "CHANGE_TARGET_ENTITY_CALL_BACK", "CHANGE_MAIN_ENTITY_CALL_BACK",
                "CHANGE_MAIN_ENTITY_CALL_BACK"), session.effects("confirm").stream().map(Effect::getTarget).collect(Collectors.toList()));
    }

    /**
     * Reads a field at a row of the focused model; reference fields come back as DynamicObject and
     * are reduced to their primary key, so assertions compare ids such as demo_org.
     */
    private static Object value(HostSession session, String field, int row) {
        Object value = session.focus().getModel().getValue(field, row);
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    /**
     * Reads the given fields of row 0, in the order given.
     */
    private static List<Object> row(HostSession session, String... fields) {
        return Arrays.stream(fields).map(field -> value(session, field, 0)).collect(Collectors.toList());
    }

    /**
     * Reads one field of every row of an entry as strings, in row order.
     */
    private static List<String> column(HostSession session, String entry, String field) {
        return session.focus().getModel().getEntryEntity(entry).stream().map(row -> row.getString(field)).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static List<String> combo(HostSession session, String field) {
        return ((List<ComboItem>) session.last("comboItems", field)).stream().map(ComboItem::getValue).collect(Collectors.toList());
    }
}
