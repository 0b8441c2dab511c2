package kd.bos.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.ext.form.control.CountDown;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Search;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;

/**
 * The host stand-in's launcher: opens a form by its number with a data file, then reads one user
 * action a line from standard input and prints the effects each action had.
 *
 * <pre>
 * java kd.bos.host.Launcher DATA_FILE FORM        FORM: formId, formId:pk (a record), list:entity (its list)
 * </pre>
 * Actions: set FIELD VALUE [ROW] | click KEY | op KEY | rows ENTRY I,J | cell ENTRY FIELD ROW | select PK,PK |
 * node ID | f7 FIELD [ROW] | answer yes|no | custom KEY EVENT [ARGS] | countdown KEY | callback NAME |
 * search KEY TEXT | return [VALUE] | close | focus FORM | show FORM [pk=ID] [K=V ...] | data
 */
public class Launcher {
    private final Host host;
    private final PrintStream out;
    private int printed;

    public Launcher(Host host, PrintStream out) {
        this.host = host;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: Launcher DATA_FILE FORM   (FORM: formId, formId:pk or list:entity)");
            System.exit(2);
        }
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        Launcher launcher = new Launcher(Host.start(Paths.get(args[0])), out);
        launcher.open(args[1]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                out.println("> " + line.trim());
                launcher.run(line.trim());
            }
        }
    }

    /** Opens the first form: formId, formId:pk, or list:entity. */
    public FormView open(String form) {
        FormShowParameter parameter;
        if (form.startsWith("list:")) {
            ListShowParameter listParameter = new ListShowParameter();
            listParameter.setFormId("bos_list");
            listParameter.setBillFormId(form.substring(5));
            parameter = listParameter;
        } else if (form.contains(":")) {
            BaseShowParameter baseParameter = new BaseShowParameter();
            baseParameter.setFormId(form.substring(0, form.indexOf(':')));
            baseParameter.setPkId(value(form.substring(form.indexOf(':') + 1)));
            baseParameter.setStatus(OperationStatus.EDIT);
            parameter = baseParameter;
        } else {
            parameter = new FormShowParameter();
            parameter.setFormId(form);
        }
        FormView view = host.show(parameter, null);
        if (view == null) {
            throw new IllegalArgumentException("Unknown form " + form);
        }
        printEffects();
        return view;
    }

    /** Runs one action on the form in focus and prints its effects; a failing action prints its error. */
    public void run(String line) {
        String[] words = line.split("\\s+");
        FormView view = host.getFocus();
        try {
            switch (words[0]) {
                case "set":
                    if (words.length > 3) {
                        String entry = ((FormDataModel) view.getModel()).getEntryOf(words[1]);
                        if (entry != null) {
                            view.getModel().setEntryCurrentRowIndex(entry, Integer.parseInt(words[3]));
                        }
                        view.getModel().setValue(words[1], value(words[2]), Integer.parseInt(words[3]));
                    } else {
                        view.getModel().setValue(words[1], value(words[2]));
                    }
                    break;
                case "click":
                    view.click(words[1]);
                    break;
                case "op":
                    view.invokeOperation(words[1]);
                    break;
                case "rows":
                    ((EntryGrid) view.getControl(words[1])).selectRows(Arrays.stream(words[2].split(",")).mapToInt(Integer::parseInt).toArray());
                    break;
                case "cell":
                    ((EntryGrid) view.getControl(words[1])).cellClick(words[2], Integer.parseInt(words[3]));
                    break;
                case "select":
                    ((ListView) view).selectRows(Arrays.stream(words[1].split(",")).map(Launcher::value).toArray());
                    break;
                case "node":
                    ((ListView) view).selectNode(value(words[1]));
                    break;
                case "f7":
                    view.openF7(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                    break;
                case "answer":
                    host.answer("yes".equalsIgnoreCase(words[1]) ? MessageBoxResult.Yes : MessageBoxResult.No);
                    break;
                case "custom":
                    view.customEvent(words[1], words[2], rest(line, 3));
                    break;
                case "countdown":
                    ((CountDown) view.getControl(words[1])).end();
                    break;
                case "callback":
                    view.clientCallBack(words[1]);
                    break;
                case "search":
                    ((Search) view.getControl(words[1])).search(rest(line, 2));
                    break;
                case "return":
                    if (view instanceof ListView && words.length == 1) {
                        ((ListView) view).returnSelectedRows();
                    } else {
                        view.returnDataToParent(words.length > 1 ? value(words[1]) : null);
                        view.close();
                    }
                    break;
                case "close":
                    view.close();
                    break;
                case "focus":
                    host.setFocus(host.getPages().stream().filter(page -> page.getTitle().equals(rest(line, 1))).findFirst()
                            .orElseThrow(() -> new IllegalArgumentException("No open form " + rest(line, 1))));
                    break;
                case "show":
                    BaseShowParameter parameter = new BaseShowParameter();
                    parameter.setFormId(words[1]);
                    for (int i = 2; i < words.length; i++) {
                        String key = words[i].substring(0, words[i].indexOf('='));
                        Object param = value(words[i].substring(words[i].indexOf('=') + 1));
                        if ("pk".equals(key)) {
                            parameter.setPkId(param);
                            parameter.setStatus(OperationStatus.EDIT);
                        } else {
                            parameter.setCustomParam(key, param);
                        }
                    }
                    view.showForm(parameter);
                    break;
                case "data":
                    out.println(JSON.toJSONString(toMap(view.getModel().getDataEntity()), SerializerFeature.PrettyFormat));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown action " + words[0]);
            }
        } catch (RuntimeException e) {
            out.println("! " + e);
        }
        printEffects();
    }

    private void printEffects() {
        List<Effect> effects = host.getEffects();
        for (; printed < effects.size(); printed++) {
            out.println(effects.get(printed));
        }
        FormView focus = host.getFocus();
        out.println("  (focus: " + (focus == null ? "none" : focus.getTitle()) + ")");
    }

    private static String rest(String line, int skipWords) {
        String[] parts = line.split("\\s+", skipWords + 1);
        return parts.length > skipWords ? parts[skipWords] : "";
    }

    /** A typed value: null, true/false, a whole number, or text. */
    static Object value(String text) {
        if ("null".equals(text)) {
            return null;
        }
        if ("true".equals(text) || "false".equals(text)) {
            return Boolean.valueOf(text);
        }
        return text.matches("-?\\d{1,18}") ? (Object) Long.valueOf(text) : text;
    }

    /** The data entity as plain values: base data by id, entries as lists of rows. */
    static Map<String, Object> toMap(DynamicObject data) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (DynamicProperty property : data.getDynamicObjectType().getProperties()) {
            Object value = data.get(property.getName());
            if (value instanceof DynamicObjectCollection) {
                value = ((DynamicObjectCollection) value).stream().map(Launcher::toMap).collect(Collectors.toList());
            } else if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            }
            map.put(property.getName(), value);
        }
        return map;
    }
}
