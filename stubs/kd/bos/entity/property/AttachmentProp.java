package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * Stand-in for the host platform's attachment field metadata: how many files, how large, which
 * extensions, and whether duplicate file names are refused.
 */
public class AttachmentProp extends DynamicProperty {
    private static final long serialVersionUID = 1L;
    private final int maxAtmCount;
    private final long maxAtmSize;
    private final String extendName;
    private final boolean checkDuplicateFileName;

    public AttachmentProp(String name, int maxAtmCount, long maxAtmSize, String extendName, boolean checkDuplicateFileName) {
        super(name, "attachment");
        this.maxAtmCount = maxAtmCount;
        this.maxAtmSize = maxAtmSize;
        this.extendName = extendName;
        this.checkDuplicateFileName = checkDuplicateFileName;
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
