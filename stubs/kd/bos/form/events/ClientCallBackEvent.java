package kd.bos.form.events;

import java.util.EventObject;

/**
 * Stand-in for the host platform's event of a client callback that a plug-in asked for by name.
 */
public class ClientCallBackEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String name;

    public ClientCallBackEvent(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
