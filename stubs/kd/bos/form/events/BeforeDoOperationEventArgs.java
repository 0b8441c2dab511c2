package kd.bos.form.events;

import java.util.EventObject;

/**
 * Stand-in for the host platform's event before an operation runs; its source is the operation,
 * and a plug-in may cancel it.
 */
public class BeforeDoOperationEventArgs extends EventObject {
    private static final long serialVersionUID = 1L;
    private boolean cancel;

    public BeforeDoOperationEventArgs(Object operate) {
        super(operate);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
