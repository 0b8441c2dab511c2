/*
 * Flat serializable card for one file import task, filled by the task domain service's conversion
 * from a task record and read back through plain accessors.
 */
package kd.hdtc.hrcc.business.domain.fileimport.model;

import java.io.Serializable;

/**
 * description: 文件导入任务卡片（任务列表中的一条任务）
 */
public class FileImportTaskBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 任务主键 */
    private long id;

    /** 任务编码 */
    private String number;

    /** 导入配置名称 */
    private String configName;

    /** 任务状态 */
    private String taskStatus;

    /** 任务类型 */
    private String taskType;

    /** 成功条数 */
    private int successNum;

    /** 失败条数 */
    private int failNum;

    /** 创建时间 */
    private String createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    /**
     * The raw status string from the task record, which the service compares with the status codes
     * of its enum.
     */
    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * Counts the success entry rows whose deal status is success.
     */
    public int getSuccessNum() {
        return successNum;
    }

    public void setSuccessNum(int successNum) {
        this.successNum = successNum;
    }

    /**
     * Failed success-entry rows plus every fail-entry row, so it can exceed the number of success
     * entries.
     */
    public int getFailNum() {
        return failNum;
    }

    public void setFailNum(int failNum) {
        this.failNum = failNum;
    }

    /**
     * Text in the form yyyy-MM-dd HH:mm:ss (24-hour clock) when the record holds a Date; otherwise
     * the record's own string form.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
