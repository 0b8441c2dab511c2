package kd.bos.host;

/**
 * Part of the host stand-in: one thing a view showed the user (a notification, a shown form, a
 * visibility change, a label text, ...), recorded in order so that the launcher prints it and
 * tests assert it.
 */
public class Effect {
    private final String form;
    private final String kind;
    private final String target;
    private final Object value;

    public Effect(String form, String kind, String target, Object value) {
        this.form = form;
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    public String getForm() {
        return form;
    }

    public String getKind() {
        return kind;
    }

    public String getTarget() {
        return target;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "[" + form + "] " + kind + (target == null ? "" : " " + target) + (value == null ? "" : ": " + value);
    }
}
