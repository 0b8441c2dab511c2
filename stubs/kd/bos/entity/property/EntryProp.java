package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * Stand-in for the host platform's entry property: a collection of rows of its own type. A tree
 * entry's rows also carry the id of their parent row in "pid".
 */
public class EntryProp extends DynamicProperty {
    private static final long serialVersionUID = 1L;
    private final DynamicObjectType itemType;
    private final boolean tree;
    private final int defaultRows;

    public EntryProp(String name, DynamicObjectType itemType, boolean tree, int defaultRows) {
        super(name, "entry");
        this.itemType = itemType;
        this.tree = tree;
        this.defaultRows = defaultRows;
    }

    public DynamicObjectType getItemType() {
        return itemType;
    }

    public boolean isTree() {
        return tree;
    }

    public int getDefaultRows() {
        return defaultRows;
    }
}
