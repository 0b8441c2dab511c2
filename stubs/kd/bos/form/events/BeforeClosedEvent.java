package kd.bos.form.events;

import java.util.EventObject;

/**
 * Stand-in for the host platform's event before a form closes.
 */
public class BeforeClosedEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public BeforeClosedEvent(Object source) {
        super(source);
    }
}
