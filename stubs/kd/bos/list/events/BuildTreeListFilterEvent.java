package kd.bos.list.events;

import java.util.EventObject;

/**
 * Stand-in for the host platform's event before a tree list filters its rows by the chosen node.
 */
public class BuildTreeListFilterEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public BuildTreeListFilterEvent(Object source) {
        super(source);
    }
}
