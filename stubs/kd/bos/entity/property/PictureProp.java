package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * Stand-in for the host platform's picture field metadata: the largest image it takes.
 */
public class PictureProp extends DynamicProperty {
    private static final long serialVersionUID = 1L;
    private final long maxImgSize;

    public PictureProp(String name, long maxImgSize) {
        super(name, "picture");
        this.maxImgSize = maxImgSize;
    }

    public long getMaxImgSize() {
        return maxImgSize;
    }
}
