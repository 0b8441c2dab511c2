package kd.bos.ext.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ext.form.control.events.CountDownEvent;
import kd.bos.ext.form.control.events.CountDownListener;
import kd.bos.form.control.Control;

/**
 * Stand-in for the host platform's countdown control: its duration in seconds, started on the
 * client; when it ends, its listeners hear it.
 */
public class CountDown extends Control {
    private final List<CountDownListener> listeners = new ArrayList<>();

    public void addCountDownListener(CountDownListener listener) {
        listeners.add(listener);
    }

    public void setDuration(int duration) {
        record("duration", duration);
    }

    public void start() {
        record("countdown", "start");
    }

    /** The countdown reaches zero on the client. */
    public void end() {
        CountDownEvent event = new CountDownEvent(this);
        new ArrayList<>(listeners).forEach(listener -> listener.onCountDownEnd(event));
    }
}
