package kd.bos.mvc;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.host.Host;

/**
 * Stand-in for the host platform's user session: text values kept across pages, and the pages
 * still open.
 */
public class SessionManager {
    private final Host host;
    private final Map<String, String> values = new HashMap<>();

    public SessionManager(Host host) {
        this.host = host;
    }

    public static SessionManager getCurrent() {
        return Host.current().getSession();
    }

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    /** The open page with that id, or null once it is closed. */
    public IFormView getView(String pageId) {
        return host.getPage(pageId);
    }

    public FormShowParameter getFormShowParameter(String pageId) {
        IFormView view = host.getPage(pageId);
        return view == null ? null : view.getFormShowParameter();
    }
}
