package kd.bos.form;

/**
 * Stand-in for the host platform's answers to a message box.
 */
public enum MessageBoxResult {
    Yes, No, Cancel
}
