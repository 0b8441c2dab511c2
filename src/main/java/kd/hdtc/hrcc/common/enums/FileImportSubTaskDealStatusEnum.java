/*
 * Gives the stored code of a file import subtask's result, 1 for success and 2 for failure,
 * through getStatus for comparison with stored values.
 */
package kd.hdtc.hrcc.common.enums;

/**
 * description: 文件导入子任务处理状态
 */
public enum FileImportSubTaskDealStatusEnum {
    /** 成功 */
    SUCCESS("1"),
    /** 失败 */
    FAIL("2");

    private final String status;

    FileImportSubTaskDealStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
