/*
 * Opens the list of enabled import configs, imports config 3002 and runs handle_task twice. The
 * selected pk reaches the task op form as both confPkId and id in its customParams. The second
 * handle_task, run after focus returns to the config list, leaves the task list in focus with one
 * open effect recorded.
 */
package kd.hdtc.hrcc.formplugin.web.fileimport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.hdtc.hrcc.HostSession;

/** The import config list. */
class FileImportOpListPluginTest {

    @Test
    void listsEnabledConfigsImportsTheSelectedOneAndOpensTheTaskListOnce() {
        HostSession session = new HostSession();
        session.open("list:hrcc_fileimportconfig");
        // 3003 is disabled
        assertEquals(Arrays.asList("3001 FIC001 岗位照片导入", "3002 FIC002 岗位附件导入"), session.last("rows", null));
        session.run("select 3002", "op importzip");
        Map<?, ?> shown = (Map<?, ?>) session.last("showForm", "hrcc_fileimporttaskop");
        assertEquals(3002L, ((Map<?, ?>) shown.get("customParams")).get("confPkId"));
        assertEquals(3002L, ((Map<?, ?>) shown.get("customParams")).get("id"));
        session.run("op handle_task", "focus hrcc_fileimportconfig list", "op handle_task");
        assertEquals("hrcc_tasklist", session.focus().getTitle());
        assertEquals(1, session.effects("open").stream().filter(e -> e.getForm().equals("hrcc_tasklist")).count());
    }
}
