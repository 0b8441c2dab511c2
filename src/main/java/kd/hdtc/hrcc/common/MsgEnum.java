/*
 * Holds the configuration center's user-facing messages as two enums, one for file import and one
 * for the configuration item pages. Each constant pairs a default Chinese text with a resource id.
 * get() loads the text for the current language through ResManager under the resource project
 * SYSTEM_TYPE, passing the default text along. The caller fills the %1$s and %2$s placeholders.
 */
package kd.hdtc.hrcc.common;

import kd.bos.dataentity.resource.ResManager;

/**
 * description: 配置中心提示信息（多语言）
 */
public class MsgEnum {

    /**
     * Resource project passed with every lookup in both enums.
     */
    private static final String SYSTEM_TYPE = "hdtc-hrcc-common";

    private MsgEnum() {
    }

    /**
     * 文件导入提示信息
     */
    public enum FileImportMsgEnum {
        /** %1$s：最大层级 */
        INSERT_UP_TO_MAX_LAYERS("最多只能添加%1$s层关联关系。", "FileImportMsgEnum_0"),
        CANNOT_DELETE_KEY_FIELD("唯一键字段不能删除。", "FileImportMsgEnum_1"),
        CHANGE_MAIN_ENTITY_CONFIRM("修改实体将清空已配置的相关信息，是否继续？", "FileImportMsgEnum_2"),
        SELECT_BUSINESS_DOMAIN("请先选择业务领域。", "FileImportMsgEnum_3"),
        ENTITY_FIELD_TIP("依赖实体字段", "FileImportMsgEnum_4"),
        REL_ENTITY_NAME_TIP("关联实体", "FileImportMsgEnum_5"),
        REL_ENTITY_FIELD_TIP("关联实体字段", "FileImportMsgEnum_6"),
        /** 前缀，调用方在后面拼接字段名称 */
        PLEASE_WRITE_TIP("请填写：", "FileImportMsgEnum_7"),
        MAIN_ENTITY_EMPTY("请先选择主实体。", "FileImportMsgEnum_8"),
        CONTINUE_TASK_CONFIRM("确定继续执行该任务吗？", "FileImportMsgEnum_9"),
        DOWNLOAD_DATA_IS_INVALID("任务数据无效，无法下载。", "FileImportMsgEnum_10"),
        DOWNLOAD_DATA_IS_NULL("没有失败数据，无需下载。", "FileImportMsgEnum_11");

        /**
         * Default text passed to ResManager together with the resource id.
         */
        private final String text;

        private final String resourceId;

        FileImportMsgEnum(String text, String resourceId) {
            this.text = text;
            this.resourceId = resourceId;
        }

        /**
         * Looks the text up on each call rather than keeping it, so the result follows the
         * language in effect at the time of the call.
         */
        public String get() {
            return ResManager.loadKDString(text, resourceId, SYSTEM_TYPE);
        }
    }

    /**
     * 业务模型（配置项）提示信息
     */
    public enum BizModeMsgEnum {
        WRITE_ENTITY_NAME_TIP("请先填写实体对象。", "BizModeMsgEnum_0"),
        ENTRY_ENTITY_IS_EMPTY("请至少添加一行配置项。", "BizModeMsgEnum_1"),
        SUCCESS("成功", "BizModeMsgEnum_2"),
        SAVE_FAIL("保存失败", "BizModeMsgEnum_3"),
        /** %1$s：配置项编码，%2$s：重复的行号 */
        CONFIG_ITEM_REPEAT_TIP("配置项编码“%1$s”在第%2$s行重复。", "BizModeMsgEnum_4"),
        /** %1$s：行号，%2$s：配置项编码 */
        DB_CONFIG_ITEM_REPEAT_TIP("第%1$s行：配置项编码“%2$s”已存在。", "BizModeMsgEnum_5"),
        REL_ENTITY_TITLE("关联实体配置", "BizModeMsgEnum_6"),
        ENTITY_OBJECT_LIST("实体对象列表", "BizModeMsgEnum_7"),
        MISS_REQUIERD_TIP("请填写必填项。", "BizModeMsgEnum_8"),
        /** %1$s：行号，%2$s：未填写的字段名称 */
        REL_ENTITY_ROW_MISS_TIP("第%1$s行：%2$s", "BizModeMsgEnum_9");

        private final String text;

        private final String resourceId;

        BizModeMsgEnum(String text, String resourceId) {
            this.text = text;
            this.resourceId = resourceId;
        }

        /**
         * Same lookup as FileImportMsgEnum.get; the BizModeMsgEnum_ prefix keeps these ids apart
         * from the file import ids in the shared project.
         */
        public String get() {
            return ResManager.loadKDString(text, resourceId, SYSTEM_TYPE);
        }
    }
}
