/*
 * Lists the model type names that mark an entity as base data, as an immutable list that callers
 * can read but not change.
 */
package kd.hdtc.hrcc.common.constants;

import java.util.List;

import com.google.common.collect.ImmutableList;

/**
 * description: 配置项常量
 */
public final class ConfigItemConstants {

    /**
     * 基础资料实体的模型类型
     */
    public static final List<String> BASEDATA_TYPE_LIST = ImmutableList.of("BaseFormModel", "HRBaseFormModel");

    private ConfigItemConstants() {
    }
}
