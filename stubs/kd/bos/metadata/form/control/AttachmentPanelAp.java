package kd.bos.metadata.form.control;

import kd.bos.dataentity.entity.LocaleString;

/**
 * Stand-in for the host platform's attachment panel of a form's layout: its key, caption and the
 * limits of the files it holds.
 */
public class AttachmentPanelAp {
    private final String key;
    private final LocaleString name;
    private final int maxAtmCount;
    private final long maxAtmSize;
    private final String extendName;
    private final boolean checkDuplicateFileName;

    public AttachmentPanelAp(String key, LocaleString name, int maxAtmCount, long maxAtmSize, String extendName,
            boolean checkDuplicateFileName) {
        this.key = key;
        this.name = name;
        this.maxAtmCount = maxAtmCount;
        this.maxAtmSize = maxAtmSize;
        this.extendName = extendName;
        this.checkDuplicateFileName = checkDuplicateFileName;
    }

    public String getKey() {
        return key;
    }

    public LocaleString getName() {
        return name;
    }

    public int getMaxAtmCount() {
        return maxAtmCount;
    }

    public long getMaxAtmSize() {
        return maxAtmSize;
    }

    public String getExtendName() {
        return extendName;
    }

    public boolean getCheckDuplicateFileName() {
        return checkDuplicateFileName;
    }
}
