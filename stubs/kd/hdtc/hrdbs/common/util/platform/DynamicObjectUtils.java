package kd.hdtc.hrdbs.common.util.platform;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the HR base library's data entity helper: the text of a big-text field.
 */
public class DynamicObjectUtils {
    private DynamicObjectUtils() {
    }

    public static String getBigText(DynamicObject dynamicObject, String field) {
        return dynamicObject == null ? null : dynamicObject.getString(field);
    }
}
