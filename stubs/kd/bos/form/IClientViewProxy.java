package kd.bos.form;

/**
 * Stand-in for the host platform's channel of actions to the browser.
 */
public interface IClientViewProxy {
    void addAction(String actionName, Object param);
}
