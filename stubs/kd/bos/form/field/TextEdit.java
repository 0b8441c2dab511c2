package kd.bos.form.field;

/**
 * Stand-in for the host platform's text field control.
 */
public class TextEdit extends FieldEdit {
}
