package kd.bos.dataentity.resource;

/**
 * Stand-in for the host platform's resource manager: this host has one language, so the text that
 * the code gives is the text shown.
 */
public class ResManager {
    private ResManager() {
    }

    public static String loadKDString(String text, String resourceID, String systemType, Object... args) {
        return text;
    }
}
