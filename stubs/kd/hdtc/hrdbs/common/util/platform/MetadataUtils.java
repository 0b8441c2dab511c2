package kd.hdtc.hrdbs.common.util.platform;

import kd.bos.entity.MainEntityType;
import kd.bos.host.Host;

/**
 * Stand-in for the HR base library's metadata helper: an entity's type, and whether it keeps
 * history versions or is base data under control.
 */
public class MetadataUtils {
    private MetadataUtils() {
    }

    public static MainEntityType getMainEntityType(String entityNumber) {
        return Host.current().getEntityType(entityNumber);
    }

    public static boolean hisEntity(String entityNumber) {
        MainEntityType type = getMainEntityType(entityNumber);
        return type != null && type.isHis();
    }

    public static boolean checkBaseDataCtrl(String entityNumber) {
        MainEntityType type = getMainEntityType(entityNumber);
        return type != null && type.isCtrl();
    }
}
