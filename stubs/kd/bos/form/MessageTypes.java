package kd.bos.form;

/**
 * Stand-in for the host platform's message box kinds.
 */
public enum MessageTypes {
    Default, Commit
}
