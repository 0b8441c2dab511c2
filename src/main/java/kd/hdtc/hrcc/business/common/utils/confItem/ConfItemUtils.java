/*
 * Holds a static metadata check; the private constructor keeps the class from being instantiated.
 */
package kd.hdtc.hrcc.business.common.utils.confItem;

import kd.bos.entity.MainEntityType;

/**
 * 配置项工具
 */
public class ConfItemUtils {

    private ConfItemUtils() {
    }

    /**
     * 实体是否有编码字段 number
     */
    public static boolean entityContainsNumber(MainEntityType mainEntityType) {
        // A null entity type gives false instead of failing.
        return mainEntityType != null && mainEntityType.getProperty("number") != null;
    }
}
