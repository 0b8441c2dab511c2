package kd.bos.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

/**
 * The host stand-in's running part: the forms' metadata (from the classpath folder metadata/ and
 * the data file), the store of records, the data centers, the host's settings, the open pages with
 * the user's focus, pending message boxes and the log of every effect the views showed.
 */
public class Host {
    private static Host current;
    private final Map<String, FormMeta> forms = new LinkedHashMap<>();
    private final Store store = new Store(this);
    private final Map<String, Store> dataCenters = new HashMap<>();
    private final Map<String, Object> settings = new HashMap<>();
    private final List<Effect> effects = new ArrayList<>();
    private final Map<String, FormView> pages = new LinkedHashMap<>();
    private final SessionManager session = new SessionManager(this);
    private final Deque<Object[]> confirms = new ArrayDeque<>();
    private FormView focus;

    /** Starts a host with the project's metadata and the data file (none: no records). */
    public static Host start(Path dataFile) {
        Host host = new Host();
        current = host;
        try {
            JSONObject data = dataFile == null ? new JSONObject() : JSON.parseObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
            for (String resource : host.metadataResources()) {
                host.register(JSON.parseObject(resource));
            }
            JSONArray entities = data.getJSONArray("entities");
            if (entities != null) {
                entities.forEach(entity -> host.register((JSONObject) entity));
            }
            host.registerEntityObjects();
            if (data.getJSONObject("settings") != null) {
                host.settings.putAll(data.getJSONObject("settings"));
            }
            host.store.loadRecords(data.getJSONObject("records"));
            JSONObject centers = data.getJSONObject("datacenters");
            if (centers != null) {
                centers.forEach((id, center) -> {
                    Store target = new Store(host);
                    target.loadRecords(((JSONObject) center).getJSONObject("records"));
                    host.dataCenters.put(id, target);
                });
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return host;
    }

    public static Host current() {
        if (current == null) {
            throw new IllegalStateException("The host is not started");
        }
        return current;
    }

    private List<String> metadataResources() throws IOException {
        URL folder = Host.class.getClassLoader().getResource("metadata");
        if (folder == null) {
            return new ArrayList<>();
        }
        try {
            List<Path> files;
            try (java.util.stream.Stream<Path> list = Files.list(Paths.get(folder.toURI()))) {
                files = list.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList());
            }
            List<String> texts = new ArrayList<>();
            for (Path file : files) {
                texts.add(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            }
            return texts;
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private void register(JSONObject json) {
        String number = json.getString("number");
        MainEntityType type = new MainEntityType(number);
        type.setDisplayName(new LocaleString(json.getString("name")));
        type.setTableName(json.getString("table"));
        type.setModelType(json.getString("modeltype") == null ? "DynamicFormModel" : json.getString("modeltype"));
        type.setHis(json.getBooleanValue("his"));
        type.setCtrl(json.getBooleanValue("ctrl"));
        type.addProperty(new DynamicProperty("id", "long"));
        addFields(type, json.getJSONObject("fields"));
        JSONObject entries = json.getJSONObject("entries");
        if (entries != null) {
            entries.forEach((name, spec) -> {
                JSONObject entry = (JSONObject) spec;
                DynamicObjectType itemType = new DynamicObjectType(name);
                itemType.addProperty(new DynamicProperty("id", "long"));
                itemType.addProperty(new DynamicProperty("seq", "integer"));
                if (entry.getBooleanValue("tree")) {
                    itemType.addProperty(new DynamicProperty("pid", "long"));
                }
                addFields(itemType, entry.getJSONObject("fields"));
                type.addProperty(new EntryProp(name, itemType, entry.getBooleanValue("tree"), entry.getIntValue("rows")));
            });
        }
        JSONObject panels = json.getJSONObject("attachmentPanels");
        if (panels != null) {
            panels.forEach((key, spec) -> {
                JSONObject panel = (JSONObject) spec;
                type.getAttachmentPanels().add(new AttachmentPanelAp(key, new LocaleString(panel.getString("name")),
                        panel.getIntValue("maxAtmCount"), panel.getLongValue("maxAtmSize"), panel.getString("extendName"),
                        panel.getBooleanValue("checkDuplicateFileName")));
            });
        }
        FormMeta meta = new FormMeta(number, type);
        strings(json.getJSONArray("plugins"), meta.getPlugins());
        strings(json.getJSONArray("listPlugins"), meta.getListPlugins());
        if (json.getJSONObject("controls") != null) {
            json.getJSONObject("controls").forEach((key, value) -> meta.getControls().put(key, value.toString()));
        }
        if (json.getJSONObject("operations") != null) {
            json.getJSONObject("operations").forEach((key, value) -> meta.getOperations().put(key, value.toString()));
        }
        if (json.getJSONObject("opPlugins") != null) {
            json.getJSONObject("opPlugins").forEach((key, value) -> strings((JSONArray) value,
                    meta.getOpPlugins().computeIfAbsent(key, k -> new ArrayList<>())));
        }
        JSONObject tree = json.getJSONObject("tree");
        if (tree != null) {
            meta.setTree(new FormMeta.TreeMeta(tree.getString("entity"), tree.getString("field")));
        }
        JSONObject schemes = json.getJSONObject("filterSchemes");
        if (schemes != null) {
            schemes.forEach((id, conditions) -> meta.getFilterSchemes().put(id, ((JSONArray) conditions).stream()
                    .map(condition -> {
                        JSONArray parts = (JSONArray) condition;
                        return new QFilter(parts.getString(0), parts.getString(1), parts.get(2));
                    }).collect(Collectors.toList())));
        }
        forms.put(number, meta);
    }

    private static void strings(JSONArray array, List<String> target) {
        if (array != null) {
            array.forEach(item -> target.add(item.toString()));
        }
    }

    private static void addFields(DynamicObjectType type, JSONObject fields) {
        if (fields == null) {
            return;
        }
        fields.forEach((name, spec) -> {
            JSONObject field = spec instanceof JSONObject ? (JSONObject) spec : new JSONObject();
            String kind = spec instanceof JSONObject ? field.getString("type") : spec.toString();
            DynamicProperty property;
            if ("basedata".equals(kind)) {
                BasedataProp basedata = new BasedataProp(name, field.getString("entity"));
                if (field.containsKey("numberProp")) {
                    basedata.setNumberProp(field.getString("numberProp"));
                }
                if (field.containsKey("displayProp")) {
                    basedata.setDisplayProp(field.getString("displayProp"));
                }
                property = basedata;
            } else if ("picture".equals(kind)) {
                property = new PictureProp(name, field.getLongValue("maxImgSize"));
            } else if ("attachment".equals(kind)) {
                property = new AttachmentProp(name, field.getIntValue("maxAtmCount"), field.getLongValue("maxAtmSize"),
                        field.getString("extendName"), field.getBooleanValue("checkDuplicateFileName"));
            } else {
                property = new DynamicProperty(name, kind);
                property.setDefaultValue(field.get("default"));
            }
            property.setDisplayName(new LocaleString(field.getString("name")));
            type.addProperty(property);
        });
    }

    /** bos_entityobject: one record per loaded entity type, whose id is the entity number. */
    private void registerEntityObjects() {
        MainEntityType type = new MainEntityType("bos_entityobject");
        type.setDisplayName(new LocaleString("实体对象"));
        for (String field : new String[] {"id", "number", "name", "modeltype", "tablename"}) {
            DynamicProperty property = new DynamicProperty(field, "text");
            property.setDisplayName(new LocaleString(field));
            type.addProperty(property);
        }
        List<MainEntityType> types = forms.values().stream().map(FormMeta::getEntityType).collect(Collectors.toList());
        forms.put("bos_entityobject", new FormMeta("bos_entityobject", type));
        for (MainEntityType entityType : types) {
            DynamicObject record = new DynamicObject(type);
            record.set("id", entityType.getName());
            record.set("number", entityType.getName());
            record.set("name", entityType.getDisplayName().getLocaleValue());
            record.set("modeltype", entityType.getModelType());
            record.set("tablename", entityType.getTableName());
            store.put(record);
        }
    }

    public FormMeta getForm(String number) {
        return forms.get(number);
    }

    public MainEntityType getEntityType(String number) {
        FormMeta meta = forms.get(number);
        return meta == null ? null : meta.getEntityType();
    }

    public Store getStore() {
        return store;
    }

    /** The store of another data center (another running instance of the host), or null when it cannot be reached. */
    public Store getDataCenterStore(String dataCenterId) {
        return dataCenters.get(dataCenterId);
    }

    /** A setting of the host: a system property "hrcc.&lt;key&gt;" first, then the data file's settings. */
    public Object getSetting(String key) {
        String property = System.getProperty("hrcc." + key);
        return property != null ? property : settings.get(key);
    }

    public SessionManager getSession() {
        return session;
    }

    // ---- pages ----

    /** Opens the form of the show parameter as a child of the parent, when its metadata is known; else null. */
    public FormView show(FormShowParameter parameter, FormView parent) {
        FormView open = pages.get(parameter.getPageId());
        if (open != null) {
            focus = open;
            if (open instanceof ListView) {
                // a list shown again while its page is open queries its rows again
                ((ListView) open).refreshRows();
            }
            return open;
        }
        boolean list = parameter instanceof ListShowParameter;
        FormMeta meta = forms.get(list ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId());
        if (meta == null) {
            return null;
        }
        FormView view = list ? new ListView(this, meta, parameter, parent) : new FormView(this, meta, parameter, parent);
        pages.put(parameter.getPageId(), view);
        focus = view;
        view.open();
        return view;
    }

    public FormView getPage(String pageId) {
        return pages.get(pageId);
    }

    public List<FormView> getPages() {
        return new ArrayList<>(pages.values());
    }

    /** The form the user works on: the last opened, until it closes or another is focused. */
    public FormView getFocus() {
        return focus;
    }

    public void setFocus(FormView view) {
        this.focus = view;
    }

    public void closed(FormView view) {
        pages.remove(view.getPageId());
        if (focus == view) {
            focus = (FormView) view.getParentView();
        }
    }

    // ---- message boxes ----

    public void askConfirm(FormView view, ConfirmCallBackListener listener, String customValue) {
        confirms.push(new Object[] {view, listener, customValue});
    }

    /** The user answers the last message box; its plug-in hears the answer. */
    public void answer(MessageBoxResult result) {
        Object[] confirm = confirms.pop();
        ConfirmCallBackListener listener = (ConfirmCallBackListener) confirm[1];
        listener.getPlugin().confirmCallBack(new MessageBoxClosedEvent(confirm[0], listener.getCallBackId(), result, (String) confirm[2]));
    }

    // ---- operations ----

    /** Runs the operation plug-ins registered on the form's operation; one may cancel it with a message. */
    public void runOperationPlugins(FormMeta meta, AbstractOperate operate, DynamicObject[] data, OperationResult result) {
        // Each operation plug-in class is created anew and gets only beginOperationTransaction
        // here; the platform's operation service plug-ins also receive other events of the
        // operation, such as onAddValidators, beforeExecuteOperationTransaction and
        // afterExecuteOperationTransaction.
        for (String className : meta.getOpPlugins().getOrDefault(operate.getOperateKey(), new ArrayList<>())) {
            try {
                AbstractOperationServicePlugIn plugin = (AbstractOperationServicePlugIn) Class.forName(className).getDeclaredConstructor().newInstance();
                plugin.setOption(operate.getOption());
                BeginOperationTransactionArgs args = new BeginOperationTransactionArgs(data);
                plugin.beginOperationTransaction(args);
                if (args.isCancel()) {
                    result.setSuccess(false);
                    result.setMessage(args.getCancelMessage());
                    return;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create operation plug-in " + className, e);
            }
        }
    }

    // ---- effects ----

    public void record(IFormView view, String kind, String target, Object value) {
        effects.add(new Effect(view == null ? "" : ((FormView) view).getTitle(), kind, target, value));
    }

    public List<Effect> getEffects() {
        return effects;
    }

    /** Rows as "id number name", the way lists show them. */
    public List<String> summarize(List<DynamicObject> rows) {
        return rows.stream().map(row -> {
            StringBuilder text = new StringBuilder(String.valueOf(row.getPkValue()));
            for (String field : new String[] {"number", "name"}) {
                if (row.containsProperty(field)) {
                    text.append(' ').append(row.getString(field));
                }
            }
            return text.toString();
        }).collect(Collectors.toList());
    }

    /** Keeps a temporary file and returns the URL that reaches it. */
    public String saveTempFile(String name, InputStream in) {
        try {
            Path folder = Files.createTempDirectory("hrcc-tempfile");
            Path file = folder.resolve(name);
            Files.copy(in, file);
            return file.toUri().toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
