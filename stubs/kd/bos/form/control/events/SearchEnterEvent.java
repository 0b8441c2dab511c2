package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Stand-in for the host platform's event that the user pressed enter in a search box.
 */
public class SearchEnterEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public SearchEnterEvent(Object source) {
        super(source);
    }
}
