package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

/**
 * Stand-in for the host platform's close callback: the plug-in whose closedCallBack hears, under
 * the action id, that a form it showed was closed.
 */
public class CloseCallBack {
    private final IFormPlugin plugin;
    private final String actionId;

    public CloseCallBack(IFormPlugin plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public IFormPlugin getPlugin() {
        return plugin;
    }

    public String getActionId() {
        return actionId;
    }
}
