package kd.bos.ext.form.control.events;

import java.util.EventObject;

/**
 * Stand-in for the host platform's event that a countdown reached zero.
 */
public class CountDownEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public CountDownEvent(Object source) {
        super(source);
    }
}
