/*
 * Holds one page of file import tasks with the page position, the page size and the task counts,
 * as a serializable bean that callers fill through setters and read through getters. It does no
 * paging of its own, and nothing ties the list size to pageSize or the counts to total.
 */
package kd.hdtc.hrcc.business.domain.fileimport.model;

import java.io.Serializable;
import java.util.List;

/**
 * description: 文件导入任务列表分页数据
 */
public class FileImportTaskData implements Serializable {

    /**
     * Fixed so that serialized copies stay readable while the class keeps compatible fields.
     */
    private static final long serialVersionUID = 1L;

    /** 当前页任务 */
    private List<FileImportTaskBean> taskList;

    /** 分页索引，从0开始 */
    private int pageIndex;

    /** 每页大小 */
    private int pageSize;

    /** 任务总数 */
    private long total;

    /** 执行中任务数 */
    private long ingCount;

    /** 已完成任务数 */
    private long completeCount;

    /**
     * Returns the stored list itself, so a caller that changes it changes this object.
     */
    public List<FileImportTaskBean> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<FileImportTaskBean> taskList) {
        this.taskList = taskList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getIngCount() {
        return ingCount;
    }

    public void setIngCount(long ingCount) {
        this.ingCount = ingCount;
    }

    public long getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(long completeCount) {
        this.completeCount = completeCount;
    }
}
