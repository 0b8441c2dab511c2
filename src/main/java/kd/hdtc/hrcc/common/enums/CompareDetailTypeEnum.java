package kd.hdtc.hrcc.common.enums;

/**
 * description: 配置数据比对明细类型
 */
public enum CompareDetailTypeEnum {
    /** 新增 */
    ADD,
    /** 修改 */
    MODIFY,
    /** 删除 */
    DELETE
}
