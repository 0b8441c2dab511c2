/*
 * Checks the task info page: its labels, which status label shows, the generated result columns,
 * the delete-file and continue operations, and the export of failures to an xlsx download. Tests
 * open the stored tasks 5001 to 5004, sometimes after first editing them through the host Store,
 * so the page reads the changed record. The two static helpers read back the shown labels from
 * recorded effects and the rows of a downloaded workbook.
 */
package kd.hdtc.hrcc.formplugin.web.fileimport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.hdtc.hrcc.HostSession;

/** The task info page and the export of its failures. */
class FileImportTaskInfoEditPluginTest {

    private static final String TASK = "hrcc_fileimporttaskinfo";

    /**
     * Targets of every visible effect whose value is TRUE, in emission order; effects that set
     * false are dropped.
     */
    private static List<String> visibleLabels(HostSession session) {
        return session.effects("visible").stream().filter(e -> Boolean.TRUE.equals(e.getValue()))
                .map(e -> e.getTarget()).collect(Collectors.toList());
    }

    /**
     * Reads the first sheet of the workbook at a file URI into rows of cell strings; POI's
     * getStringCellValue throws on numeric cells, so every exported cell is expected to be text.
     */
    private static List<List<String>> workbookRows(String url) throws Exception {
        List<List<String>> rows = new ArrayList<>();
        try (Workbook workbook = new XSSFWorkbook(new File(new URI(url)))) {
            for (Row row : workbook.getSheetAt(0)) {
                List<String> cells = new ArrayList<>();
                for (Cell cell : row) {
                    cells.add(cell.getStringCellValue());
                }
                rows.add(cells);
            }
        }
        return rows;
    }

    @Test
    void showsTheTaskHandsOverSelectedRowsAndContinuesIt() {
        HostSession session = new HostSession();
        session.open(TASK + ":5002");
        // Task 5002 has 2 successes and 2 failures, and its status shows only successlabel.
        assertEquals(Arrays.asList("岗位照片导入", "T002", "2", "2"), Arrays.asList(session.last("text", "tasknamelabel"),
                session.last("text", "tasknumberlabel"), session.last("text", "successnumlabel"), session.last("text", "failnumlabel")));
        assertEquals(Arrays.asList("successlabel"), visibleLabels(session));
        // deletefile passes the primary keys of the selected success rows 0 and 2 on as
        // successEntryPkIdList.
        session.run("rows successentryentity 0,2", "op deletefile");
        assertEquals("success {successEntryPkIdList=[50021,50023]}", session.last("operation", "deletefile"));
        // clear() drops the effects of opening, so visibleLabels sees only the change made by the
        // confirmed continueimport, which also stores taskstatus 1.
        session.clear().run("op continueimport", "answer yes");
        assertEquals(Arrays.asList("inglabel"), visibleLabels(session));
        assertEquals("1", session.host.getStore().loadSingle(TASK, 5002L).getString("taskstatus"));
    }

    @Test
    void onlyTheLabelOfTheTasksStatusIsVisible() {
        // Tasks 5001 to 5004 hold the four statuses, in this label order.
        String[] expected = {"inglabel", "successlabel", "faillabel", "abortedlabel"};
        for (int i = 0; i < expected.length; i++) {
            HostSession session = new HostSession();
            session.open(TASK + ":" + (5001 + i));
            assertEquals(Arrays.asList(expected[i]), visibleLabels(session));
        }
        HostSession session = new HostSession();
        // An unknown status 9 shows no label, and all four labels are hidden in one effect.
        DynamicObject task = session.host.getStore().loadSingle(TASK, 5001L);
        task.set("taskstatus", "9");
        session.host.getStore().save(task);
        session.open(TASK + ":5001");
        assertEquals(Arrays.asList(), visibleLabels(session));
        assertEquals(false, session.last("visible", "successlabel,inglabel,faillabel,abortedlabel"));
    }

    @Test
    void showFieldsGiveColumnsInTheirOrderUpToTheFirstUnknownField() {
        HostSession session = new HostSession();
        Store store = session.host.getStore();
        DynamicObject task = store.loadSingle(TASK, 5002L);
        // Columns follow the array order: org.name becomes field1 and number becomes field2, while
        // the unknown nofield ends the list, so name after it gets no column and shownum is 2.
        task.set("showfield", "[{\"entityNumber\":\"demo_position\",\"filedNumber\":\"org.name\"},"
                + "{\"entityNumber\":\"demo_position\",\"filedNumber\":\"number\"},"
                + "{\"entityNumber\":\"demo_position\",\"filedNumber\":\"nofield\"},"
                + "{\"entityNumber\":\"demo_position\",\"filedNumber\":\"name\"}]");
        store.save(task);
        session.open(TASK + ":5002");
        assertEquals(Arrays.asList("field1 = 名称", "field2 = 编码"), session.values("column header"));
        DynamicObject shown = session.focus().getModel().getDataEntity();
        assertEquals(2, shown.getInt("shownum"));
        // Success row 1 holds the related org name and the number; field3 reads as empty because
        // no third column was made.
        DynamicObject row = shown.getDynamicObjectCollection("successentryentity").get(1);
        assertEquals(Arrays.asList("华东分部", "P02", ""), Arrays.asList(row.getString("field1"), row.getString("field2"), row.getString("field3")));
    }

    @Test
    void refusesToDeleteFilesWithoutRowsOrFromADeleteTask() {
        HostSession session = new HostSession();
        // With no rows selected, deletefile raises an error; on task 5004, a delete task, it is
        // cancelled with another error.
        session.open(TASK + ":5001");
        session.run("op deletefile");
        assertEquals(Arrays.asList("请先选择数据。"), session.values("error"));
        session.clear().open(TASK + ":5004");
        session.run("rows successentryentity 0", "op deletefile");
        assertEquals(Arrays.asList("删除附件的任务不能重复删除。"), session.values("error"));
        assertEquals("cancelled", session.last("operation", "deletefile"));
    }

    @Test
    void exportsValidationFailuresThenFailedSubTasks() throws Exception {
        HostSession session = new HostSession();
        session.open(TASK + ":5002");
        // A header row comes first, then the unmatched number P99 and then the size-limit failure,
        // each row holding the zip name, the file name and the message.
        session.run("op exportfailmsg");
        assertEquals(Arrays.asList(Arrays.asList("zip包", "文件名", "错误信息"),
                Arrays.asList("position_0505.zip", "P99.jpg", "未找到编码为P99的岗位"),
                Arrays.asList("position_0505.zip", "P03.jpg", "图片超过大小限制")),
                workbookRows((String) session.last("download", null)));
    }

    @Test
    void tipsWhenThereIsNothingToExportOrTheTaskIsNotSaved() {
        HostSession session = new HostSession();
        // Task 5001 has nothing to export and a new unsaved form has no task, so each gives a tip
        // and no download is recorded.
        session.open(TASK + ":5001");
        session.run("op exportfailmsg");
        session.open(TASK);
        session.run("op exportfailmsg");
        assertEquals(Arrays.asList("没有失败数据，无需下载。", "任务数据无效，无法下载。"), session.values("tip"));
        assertEquals(Arrays.asList(), session.values("download"));
    }
}
