package kd.bos.form.control;

/**
 * Stand-in for the host platform's vector icon: a clickable control.
 */
public class Vector extends Control {
}
