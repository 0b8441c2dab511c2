package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Stand-in for the host platform's click listener; the event's source is the clicked control.
 */
public interface ClickListener {
    default void click(EventObject evt) {
    }
}
