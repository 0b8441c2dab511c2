/*
 * Gives the stored codes 1 to 3 for the three kinds of file field a file import can target:
 * picture, attachment field and attachment panel.
 */
package kd.hdtc.hrcc.common.enums;

/**
 * description: 文件导入的文件字段类型
 */
public enum FileFieldTypeEnum {
    /** 图片字段 */
    PICTURE("1"),
    /** 附件字段 */
    ATTACHMENT_FIELD("2"),
    /** 附件面板 */
    ATTACHMENT_PANEL("3");

    private final String type;

    FileFieldTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
