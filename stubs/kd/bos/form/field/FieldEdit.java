package kd.bos.form.field;

import kd.bos.form.control.Control;

/**
 * Stand-in for the host platform's edit control of a field.
 */
public class FieldEdit extends Control {
}
