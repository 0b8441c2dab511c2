package kd.bos.list.plugin;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Stand-in for the host platform's base of list plug-ins: before the list queries its rows,
 * setFilter lets the plug-in add filters and the order.
 */
public abstract class AbstractListPlugin extends AbstractFormPlugin {
    public void setFilter(SetFilterEvent e) {
    }
}
