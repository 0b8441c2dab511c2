package kd.bos.ext.form.control.events;

/**
 * Stand-in for the host platform's countdown listener.
 */
public interface CountDownListener {
    default void onCountDownEnd(CountDownEvent evt) {
    }
}
