package kd.bos.servicehelper;

import kd.bos.host.Host;

/**
 * Stand-in for the host platform's ISV helper: whether this environment is the platform's own ISV,
 * a host setting (platformIsv) that is false unless set.
 */
public class ISVServiceHelper {
    private ISVServiceHelper() {
    }

    public static boolean isKingdeeISV() {
        Object value = Host.current().getSetting("platformIsv");
        return value != null && Boolean.parseBoolean(value.toString());
    }
}
