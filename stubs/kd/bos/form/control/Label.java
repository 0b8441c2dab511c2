package kd.bos.form.control;

/**
 * Stand-in for the host platform's label: a text.
 */
public class Label extends Control {
    public void setText(String text) {
        record("text", text);
    }
}
