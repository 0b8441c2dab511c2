/*
 * Checks the task list page, whose custom control customcontrolap receives a JSON payload of
 * showData cards and paging fields. Commands send custom events to it (continueTask, showDetail,
 * changePageInfo, changConfig), and three labels show the total, executed and succeeded counts for
 * the current filter. Some tests change tasks through the Store and then reload with the countdown
 * or refresh, so the counts follow the stored data.
 */
package kd.hdtc.hrcc.formplugin.web.fileimport;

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

/** The task list with its pages, config filter, counts and actions. */
class FileImportTaskListPluginTest {

    /**
     * Parses the last data payload sent to customcontrolap.
     */
    private static JSONObject shown(HostSession session) {
        return JSON.parseObject((String) session.last("data", "customcontrolap"));
    }

    /**
     * Ids of the cards on the current page, in display order.
     */
    private static List<Long> ids(JSONObject data) {
        return data.getJSONArray("showData").stream().map(t -> ((JSONObject) t).getLong("id")).collect(Collectors.toList());
    }

    /**
     * Total, executed and success counts, as label texts.
     */
    private static List<Object> labels(HostSession session) {
        return Arrays.asList(session.last("text", "tasksumlabel"), session.last("text", "executedlabel"), session.last("text", "successlabel"));
    }

    @Test
    void showsTasksOpensOneAndContinuesAnother() {
        HostSession session = new HostSession();
        session.open("hrcc_tasklist");
        JSONObject data = shown(session);
        assertEquals(Arrays.asList(5001L, 5002L, 5003L, 5004L), ids(data));
        assertEquals(Arrays.asList(1, 20, 4), Arrays.asList(data.get("currentPage"), data.get("pageSize"), data.get("totalPage")));
        assertEquals(Arrays.asList("4", "1", "1"), labels(session));
        // Continuing task 5003 after a yes raises the executed count from 1 to 2; showDetail opens
        // the info page of 5002, whose number is T002.
        session.run("custom customcontrolap continueTask 5003", "answer yes");
        assertEquals(Arrays.asList("4", "2", "1"), labels(session));
        session.run("custom customcontrolap showDetail 5002");
        assertEquals("T002", session.focus().getModel().getDataEntity().getString("number"));
    }

    @Test
    void pagesAndCountsHoldOnlyTasksOfEnabledConfigs() {
        HostSession session = new HostSession();
        Store store = session.host.getStore();
        // A copy of task 5001, saved as 5009 under the disabled config 3003, must be neither
        // counted nor listed.
        DynamicObject disabled = store.loadSingle("hrcc_fileimporttaskinfo", 5001L);
        disabled.set("id", 5009L);
        disabled.set("config", store.loadSingle("hrcc_fileimportconfig", 3003L));
        store.save(disabled);
        session.open("hrcc_tasklist");
        assertEquals(Arrays.asList("4", "1", "1"), labels(session));
        // Page 2 at page size 3 holds only the fourth task, 5004.
        session.run("custom customcontrolap changePageInfo {\"currentPage\":2,\"pageSize\":3}");
        JSONObject data = shown(session);
        assertEquals(Arrays.asList(5004L), ids(data));
        assertEquals(Arrays.asList(2, 3, 4), Arrays.asList(data.get("currentPage"), data.get("pageSize"), data.get("totalPage")));
        // the last card of task 5002: success and failure numbers
        session.run("custom customcontrolap changePageInfo {\"currentPage\":2,\"pageSize\":1}");
        JSONObject card = shown(session).getJSONArray("showData").getJSONObject(0);
        assertEquals(Arrays.asList(5002L, 2, 2, "岗位照片导入"),
                Arrays.asList(card.getLong("id"), card.get("successNum"), card.get("failNum"), card.get("configName")));
    }

    @Test
    void configFilterGoesBackToPageOneAndReloadsSeeChanges() {
        HostSession session = new HostSession();
        session.open("hrcc_tasklist");
        // Filtering on one config name goes back to page 1 and leaves task 5003; the number entry
        // with value x does not remove it.
        session.run("custom customcontrolap changePageInfo {\"currentPage\":2,\"pageSize\":1}",
                "custom customcontrolap changConfig [{\"code\":\"configName\",\"filter\":[\"岗位附件导入\"]},{\"code\":\"number\",\"filter\":[\"x\"]}]");
        assertEquals(Arrays.asList(5003L), ids(shown(session)));
        assertEquals(1, shown(session).get("currentPage"));
        // The counts follow the filter: two tasks, none executed or succeeded.
        assertEquals(Arrays.asList("2", "0", "0"), labels(session));
        Store store = session.host.getStore();
        DynamicObject task = store.loadSingle("hrcc_fileimporttaskinfo", 5004L);
        task.set("taskstatus", "2");
        store.save(task);
        // Task 5004 is saved with status 2 straight to the store, and the countdown reload raises
        // the success count to 1.
        session.run("countdown countdownap");
        assertEquals(Arrays.asList("2", "0", "1"), labels(session));
        // Answering no leaves 5004 unchanged; clearing the filter goes back to page 1 at page size
        // 1, so only 5001 shows, and the counts cover all four tasks again.
        session.run("custom customcontrolap continueTask 5004", "answer no", "custom customcontrolap changConfig []", "click refresh");
        assertEquals(Arrays.asList(5001L), ids(shown(session)));
        assertEquals(Arrays.asList("4", "1", "2"), labels(session));
    }
}
