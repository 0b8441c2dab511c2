/*
 * Loads task records through the generic entity service and turns each into a task card with
 * toBean. The list and single-task reads both apply the enabled-config condition, and the list is
 * paged in memory after one full load. continueTask is the only write: it resets the task status
 * and saves the record.
 */
package kd.hdtc.hrcc.business.domain.fileimport.impl;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.domain.common.entity.ICommonEntityService;
import kd.hdtc.hrcc.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrcc.business.domain.fileimport.IFileImportTaskDomainService;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportTaskBean;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportTaskData;
import kd.hdtc.hrcc.common.enums.FileImportSubTaskDealStatusEnum;
import kd.hdtc.hrcc.common.enums.FileImportTaskDealStatusEnum;

/**
 * 文件导入任务领域服务实现（实体 hrcc_fileimporttaskinfo）。
 * 有效任务：所属导入配置存在且已启用（config.enable = "1"），与导入配置列表只列出启用配置一致。
 */
public class FileImportTaskDomainServiceImpl implements IFileImportTaskDomainService {

    private static final String TASK_ENTITY = "hrcc_fileimporttaskinfo";

    private final ICommonEntityService taskService = new CommonServiceImpl(TASK_ENTITY);

    /**
     * 按创建时间倒序分页；总数、执行中数、已完成数均按同一条件统计
     */
    @Override
    public FileImportTaskData getAllValidTaskInfoList(QFilter filter, int pageIndex, int pageSize) {
        // The caller's filter is added alongside the validity filter and never replaces it.
        QFilter[] filters = filter == null ? new QFilter[] {validFilter()} : new QFilter[] {validFilter(), filter};
        // All matching tasks are loaded at once, newest first; paging happens in memory
        // afterwards, so the counts cover the whole result and not just one page.
        List<DynamicObject> tasks = Arrays.asList(taskService.query("createtime desc", filters));
        FileImportTaskData data = new FileImportTaskData();
        data.setPageIndex(pageIndex);
        data.setPageSize(pageSize);
        data.setTotal(tasks.size());
        // Example: 25 matching tasks, 4 executing and 20 complete, give total 25, ingCount 4 and
        // completeCount 20, whatever page is requested.
        data.setIngCount(countByStatus(tasks, FileImportTaskDealStatusEnum.EXECUTING));
        data.setCompleteCount(countByStatus(tasks, FileImportTaskDealStatusEnum.COMPLETE));
        // The product is computed as a long so large page numbers cannot overflow an int; e.g.
        // pageIndex 2 and pageSize 10 skip 20 tasks and return tasks 21 to 30, and a page past the
        // end is empty.
        data.setTaskList(tasks.stream().skip((long) pageIndex * pageSize).limit(pageSize)
                .map(this::toBean).collect(Collectors.toList()));
        return data;
    }

    @Override
    public FileImportTaskBean getValidTaskInfoById(long taskId) {
        // Both the validity filter and the id must match, so a task whose config is disabled comes
        // back null, just like a missing one.
        DynamicObject task = taskService.queryOne(validFilter(), new QFilter("id", "=", taskId));
        return task == null ? null : toBean(task);
    }

    /**
     * 任务重新置为执行中，由导入引擎继续处理
     */
    @Override
    public void continueTask(long taskId) {
        // The task is found by id alone, without the validity filter; an unknown id does nothing.
        DynamicObject task = taskService.queryOne(new QFilter("id", "=", taskId));
        if (task != null) {
            task.set("taskstatus", FileImportTaskDealStatusEnum.EXECUTING.getStatus());
            taskService.save(task);
        }
    }

    private static QFilter validFilter() {
        // Compares the linked config's enable field with the text "1".
        return new QFilter("config.enable", "=", "1");
    }

    private static long countByStatus(List<DynamicObject> tasks, FileImportTaskDealStatusEnum status) {
        // Statuses are compared as strings; a task with a null status is counted under no status.
        return tasks.stream().filter(task -> status.getStatus().equals(task.getString("taskstatus"))).count();
    }

    /**
     * 成功条数：成功分录中处理成功的子任务；失败条数：处理失败的子任务加校验失败分录
     */
    private FileImportTaskBean toBean(DynamicObject task) {
        FileImportTaskBean bean = new FileImportTaskBean();
        bean.setId(task.getLong("id"));
        bean.setNumber(task.getString("number"));
        bean.setConfigName(task.getString("config.name"));
        bean.setTaskStatus(task.getString("taskstatus"));
        bean.setTaskType(task.getString("tasktype"));
        // Each success entry row contributes its dealstatus; rows with any other status count
        // toward neither number.
        List<String> dealStatuses = task.getDynamicObjectCollection("successentryentity").stream()
                .map(row -> row.getString("dealstatus")).collect(Collectors.toList());
        bean.setSuccessNum((int) dealStatuses.stream()
                .filter(FileImportSubTaskDealStatusEnum.SUCCESS.getStatus()::equals).count());
        // Example: success entries with SUCCESS, SUCCESS and FAIL plus 2 fail entries give
        // successNum 2 and failNum 3.
        bean.setFailNum((int) dealStatuses.stream().filter(FileImportSubTaskDealStatusEnum.FAIL.getStatus()::equals).count()
                + task.getDynamicObjectCollection("failentryentity").size());
        Object createTime = task.get("createtime");
        // A new SimpleDateFormat is built on each call, so no formatter state is shared between
        // calls; a createtime that is not a Date falls back to its string form.
        bean.setCreateTime(createTime instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(createTime)
                : task.getString("createtime"));
        return bean;
    }
}
