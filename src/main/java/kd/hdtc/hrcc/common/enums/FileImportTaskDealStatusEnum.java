/*
 * Gives the stored status code of a file import task, 1 executing, 2 complete, 3 failed and 4
 * aborted, through getStatus for comparison with stored values.
 */
package kd.hdtc.hrcc.common.enums;

/**
 * description: 文件导入任务处理状态
 */
public enum FileImportTaskDealStatusEnum {
    /** 执行中 */
    EXECUTING("1"),
    /** 已完成 */
    COMPLETE("2"),
    /** 失败 */
    FAIL("3"),
    /** 已终止 */
    ABORTED("4");

    private final String status;

    FileImportTaskDealStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
