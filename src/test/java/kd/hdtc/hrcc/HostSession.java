package kd.hdtc.hrcc;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.host.Effect;
import kd.bos.host.Host;
import kd.bos.host.Launcher;
import kd.bos.mvc.form.FormView;

/**
 * Test helper: a host started on the sample data file, driven through the launcher as a user
 * drives it, with the recorded effects to assert on.
 */
public class HostSession {
    /**
     * Each session starts its own host. The path is relative to the working directory.
     */
    public final Host host = Host.start(Paths.get("stubs/sample-data.json"));
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Launcher launcher = new Launcher(host, new PrintStream(output));

    /** Opens a form as the launcher does: formId, formId:pk or list:entity. */
    public FormView open(String form) {
        return launcher.open(form);
    }

    /** Runs launcher actions on the form in focus; an action that throws fails the test. */
    public HostSession run(String... actions) {
        for (String action : actions) {
            // Reset per action so the check below sees only this action's output.
            output.reset();
            launcher.run(action);
            // The launcher reports a failed action with output starting "! ".
            if (output.toString().startsWith("! ")) {
                throw new AssertionError(action + ": " + output);
            }
        }
        return this;
    }

    public FormView focus() {
        return host.getFocus();
    }

    /** The values of the effects of that kind, in order. */
    public List<Object> values(String kind) {
        return effects(kind).stream().map(Effect::getValue).collect(Collectors.toList());
    }

    public List<Effect> effects(String kind) {
        return host.getEffects().stream().filter(effect -> effect.getKind().equals(kind)).collect(Collectors.toList());
    }

    /** The last value recorded for that kind and target, or null. */
    public Object last(String kind, String target) {
        // Targets are compared through String.valueOf, so a null target matches a null target.
        List<Effect> matching = host.getEffects().stream()
                .filter(effect -> effect.getKind().equals(kind) && String.valueOf(target).equals(String.valueOf(effect.getTarget())))
                .collect(Collectors.toList());
        // Latest in recording order.
        return matching.isEmpty() ? null : matching.get(matching.size() - 1).getValue();
    }

    /** Forgets the effects so far. */
    public HostSession clear() {
        // Clears the host's own list, so values, effects and last see only later effects.
        host.getEffects().clear();
        return this;
    }
}
