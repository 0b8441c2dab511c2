package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.ext.form.control.CountDown;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageTypes;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeEntryGrid;
import kd.bos.form.control.Vector;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.host.FormMeta;
import kd.bos.host.Host;
import kd.bos.list.ListShowParameter;

/**
 * Stand-in for the host platform's view of an open form: it creates the plug-ins registered on
 * the form, raises their events in the host's order, runs operations by their type, and records
 * every effect it shows the user in the host's effect log.
 */
public class FormView implements IFormView {
    protected final Host host;
    protected final FormMeta meta;
    protected final FormShowParameter parameter;
    private final FormView parent;
    protected final List<IFormPlugin> plugins = new ArrayList<>();
    protected FormDataModel model;
    private final Map<String, Control> controls = new HashMap<>();
    private final PageCache pageCache = new PageCache();
    private OperationStatus status;
    private Object returnData;
    private boolean closed;

    public FormView(Host host, FormMeta meta, FormShowParameter parameter, FormView parent) {
        this.host = host;
        this.meta = meta;
        this.parameter = parameter;
        this.parent = parent;
    }

    /** Opens the form: preOpenForm, initialize, registerListener, new data or load, then binding. */
    public void open() {
        for (String className : pluginClasses()) {
            try {
                IFormPlugin plugin = (IFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create plug-in " + className, e);
            }
        }
        fire(plugin -> plugin.preOpenForm(new PreOpenFormEventArgs(this, parameter)));
        status = parameter.getStatus();
        host.record(this, "open", null, status);
        model = new FormDataModel(this, meta.getEntityType());
        fire(IFormPlugin::initialize);
        fire(plugin -> plugin.registerListener(new EventObject(this)));
        loadData();
        bindData();
    }

    protected List<String> pluginClasses() {
        List<String> classes = new ArrayList<>(meta.getPlugins());
        classes.addAll(parameter.getCustPlugins());
        return classes;
    }

    protected void loadData() {
        Object pk = parameter instanceof BaseShowParameter ? ((BaseShowParameter) parameter).getPkId() : null;
        DynamicObject record = pk == null ? null : host.getStore().loadSingle(meta.getNumber(), pk);
        if (record != null) {
            model.setDataEntity(record);
            fire(plugin -> plugin.afterLoadData(new EventObject(this)));
            return;
        }
        if (pk != null) {
            showErrorNotification("Data " + pk + " of " + meta.getNumber() + " does not exist.");
        }
        model.createNewData();
        fire(plugin -> plugin.afterCreateNewData(new EventObject(this)));
    }

    protected void bindData() {
        fire(plugin -> plugin.beforeBindData(new EventObject(this)));
        fire(plugin -> plugin.afterBindData(new EventObject(this)));
    }

    protected void fire(Consumer<IFormPlugin> event) {
        new ArrayList<>(plugins).forEach(event);
    }

    /** The name effects are recorded under: the form's number. */
    public String getTitle() {
        return meta.getNumber();
    }

    public void firePropertyChanged(PropertyChangedArgs args) {
        fire(plugin -> plugin.propertyChanged(args));
    }

    // ---- what the user does (the launcher and the tests call these) ----

    /** The user clicks a control. */
    public void click(String key) {
        Control control = getControl(key);
        if (control == null) {
            throw new IllegalArgumentException("No control " + key + " on " + getTitle());
        }
        control.click();
    }

    /** The user opens the F7 list of a base data field (of the row's entry when it is an entry field). */
    public void openF7(String fieldKey, int row) {
        DynamicProperty property = model.getProperty(fieldKey);
        if (!(property instanceof BasedataProp)) {
            throw new IllegalArgumentException(fieldKey + " is not a base data field of " + getTitle());
        }
        String entry = model.getEntryOf(fieldKey);
        if (entry != null) {
            model.setEntryCurrentRowIndex(entry, row);
        }
        ListShowParameter listParameter = new ListShowParameter();
        listParameter.setFormId("bos_listf7");
        listParameter.setBillFormId(((BasedataProp) property).getBaseEntityId());
        listParameter.setLookUp(true);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(getControl(fieldKey), property, row, listParameter);
        ((BasedataEdit) getControl(fieldKey)).fireBeforeF7Select(event);
        if (event.isCancel()) {
            host.record(this, "f7", fieldKey, "cancelled");
            return;
        }
        host.record(this, "f7", fieldKey, host.summarize(host.getStore().query(listParameter.getBillFormId(),
                listParameter.getListFilterParameter().getQFilters(), null)));
    }

    /** A custom control sends an event. */
    public void customEvent(String key, String eventName, String eventArgs) {
        fire(plugin -> plugin.customEvent(new CustomEventArgs(getControl(key), key, eventName, eventArgs)));
    }

    /** The client calls back under a name that a plug-in asked for. */
    public void clientCallBack(String name) {
        fire(plugin -> plugin.clientCallBack(new ClientCallBackEvent(this, name)));
    }

    // ---- IFormView ----

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public String getFormId() {
        return parameter.getFormId();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            control = createControl(key);
            if (control == null) {
                return null;
            }
            control.setKey(key);
            control.setView(this);
            controls.put(key, control);
        }
        return (T) control;
    }

    private Control createControl(String key) {
        String className = meta.getControls().get(key);
        if (className != null) {
            switch (className) {
                case "Label":
                    return new Label();
                case "Image":
                    return new Image();
                case "Vector":
                    return new Vector();
                case "Search":
                    return new Search();
                case "CountDown":
                    return new CountDown();
                case "CustomControl":
                    return new CustomControl();
                default:
                    return new Control();
            }
        }
        DynamicProperty property = model == null ? null : model.getProperty(key);
        if (property instanceof EntryProp) {
            return ((EntryProp) property).isTree() ? new TreeEntryGrid() : new EntryGrid();
        }
        if (property instanceof BasedataProp) {
            return new BasedataEdit();
        }
        if (property != null) {
            return "combo".equals(property.getType()) ? new ComboEdit() : new TextEdit();
        }
        return null;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public OperationStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(OperationStatus status) {
        this.status = status;
        host.record(this, "status", null, status);
    }

    @Override
    public void showForm(FormShowParameter showParameter) {
        if (showParameter.getParentPageId() == null) {
            showParameter.setParentPageId(getPageId());
        }
        Map<String, Object> shown = new LinkedHashMap<>();
        shown.put("showType", showParameter.getOpenStyle().getShowType());
        putIfSet(shown, "targetKey", showParameter.getOpenStyle().getTargetKey());
        putIfSet(shown, "status", showParameter.getStatus());
        putIfSet(shown, "caption", showParameter.getCaption());
        putIfSet(shown, "appId", showParameter.getAppId());
        if (showParameter instanceof BaseShowParameter) {
            putIfSet(shown, "pkId", ((BaseShowParameter) showParameter).getPkId());
        }
        if (showParameter instanceof ListShowParameter) {
            ListShowParameter listParameter = (ListShowParameter) showParameter;
            putIfSet(shown, "billFormId", listParameter.getBillFormId());
            putIfSet(shown, "filterSchemeId", listParameter.getFilterSchemeId());
            putIfSet(shown, "lookUp", listParameter.isLookUp() ? Boolean.TRUE : null);
            putIfSet(shown, "multiSelect", listParameter.isMultiSelect() ? Boolean.TRUE : null);
        }
        if (!showParameter.getCustomParams().isEmpty()) {
            shown.put("customParams", showParameter.getCustomParams());
        }
        host.record(this, "showForm", showParameter.getFormId(), shown);
        host.show(showParameter, this);
    }

    private static void putIfSet(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        host.record(this, "visible", String.join(",", keys), visible);
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        host.record(this, "enable", String.join(",", keys), enable);
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        host.record(this, "enable", String.join(",", keys) + "[" + row + "]", enable);
    }

    @Override
    public void showErrorNotification(String message) {
        host.record(this, "error", null, message);
    }

    @Override
    public void showTipNotification(String message) {
        host.record(this, "tip", null, message);
    }

    @Override
    public void showSuccessNotification(String message) {
        host.record(this, "success", null, message);
    }

    /**
     * The message type is ignored and only the message and detail are recorded, where the platform
     * shows a message box of that type.
     */
    @Override
    public void showMessage(String message, String detail, MessageTypes type) {
        host.record(this, "message", message, detail);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        showConfirm(message, null, options, null, listener, null, null);
    }

    /**
     * Detail, options, confirm types and button names are ignored; only the callback id and
     * message are recorded before the host answers, where the platform shows a confirm box built
     * from them.
     */
    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, Object confirmTypes,
            ConfirmCallBackListener listener, Map<Integer, String> buttonNames, String customValue) {
        host.record(this, "confirm", listener.getCallBackId(), message);
        host.askConfirm(this, listener, customValue);
    }

    @Override
    public void returnDataToParent(Object data) {
        this.returnData = data;
        host.record(this, "returnData", null, data);
    }

    /**
     * Unlike the platform, where a plug-in that cancels BeforeClosedEvent keeps the form open,
     * this stub closes whatever the plug-ins did with the event.
     */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        fire(plugin -> plugin.beforeClosed(new BeforeClosedEvent(this)));
        closed = true;
        host.record(this, "close", null, null);
        host.closed(this);
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        OperationResult result = new OperationResult();
        String type = meta.getOperations().get(operateKey);
        if (type == null) {
            result.setSuccess(false);
            host.record(this, "operation", operateKey, "not defined on this form");
            return result;
        }
        AbstractOperate operate = new AbstractOperate(operateKey, type);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(plugin -> plugin.beforeDoOperation(before));
        if (before.isCancel()) {
            result.setSuccess(false);
            host.record(this, "operation", operateKey, "cancelled");
            return result;
        }
        execute(operate, result);
        host.record(this, "operation", operateKey, (result.isSuccess() ? "success" : "failed: " + result.getMessage())
                + (operate.getOption().getVariables().isEmpty() ? "" : " " + operate.getOption().getVariables()));
        fire(plugin -> plugin.afterDoOperation(new AfterDoOperationEventArgs(this, operateKey, result)));
        return result;
    }

    /** Runs an operation by its type: save, delete, refresh, modify, close, entry rows or nothing. */
    protected void execute(AbstractOperate operate, OperationResult result) {
        String type = operate.getType();
        String entry = type.contains(":") ? type.substring(type.indexOf(':') + 1) : null;
        switch (entry == null ? type : type.substring(0, type.indexOf(':'))) {
            case "save":
                host.runOperationPlugins(meta, operate, new DynamicObject[] {model.getDataEntity()}, result);
                if (result.isSuccess() && meta.getEntityType().getTableName() != null) {
                    host.getStore().save(model.getDataEntity());
                }
                if (result.isSuccess()) {
                    model.setDataChanged(false);
                    status = OperationStatus.EDIT;
                }
                break;
            case "delete":
                // Unlike the platform's delete, no operation plug-ins run here: the record is
                // removed from the store straight away.
                host.getStore().delete(meta.getNumber(), java.util.Collections.singletonList(model.getDataEntity().getPkValue()));
                break;
            case "refresh":
                DynamicObject record = host.getStore().loadSingle(meta.getNumber(), model.getDataEntity().getPkValue());
                if (record != null) {
                    model.setDataEntity(record);
                }
                bindData();
                break;
            case "close":
                close();
                break;
            case "newentry":
                model.createNewEntryRow(entry);
                break;
            case "insertentry":
                model.insertChildRow(entry);
                break;
            case "deleteentry":
                model.deleteEntryRow(entry, model.getEntryCurrentRowIndex(entry));
                break;
            default:
                // modify and donothing change no data here; the plug-ins act on them
                break;
        }
    }

    @Override
    public void sendFormAction(IFormView view) {
        host.record(this, "sendFormAction", view == null ? null : ((FormView) view).getTitle(), null);
    }

    @Override
    public void updateView() {
        // this host has no client to redraw: what the view shows is recorded when it changes
    }

    @Override
    public void updateView(String key) {
        // as updateView()
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        host.record(this, "controlMetadata", key, metadata);
    }

    @Override
    public void openUrl(String url) {
        host.record(this, "openUrl", null, url);
    }

    @Override
    public void download(String url) {
        host.record(this, "download", null, url);
    }

    /**
     * Only IClientViewProxy is served, and it just records the action; every other service gives
     * null in this stub, where the platform provides its services.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == IClientViewProxy.class) {
            return (T) (IClientViewProxy) (name, param) -> host.record(this, "clientAction", name, param);
        }
        return null;
    }

    /** The page cache: text values kept for this page. */
    private static class PageCache implements IPageCache {
        private final Map<String, String> values = new HashMap<>();

        @Override
        public String get(String key) {
            return values.get(key);
        }

        @Override
        public void put(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void remove(String key) {
            values.remove(key);
        }
    }
}
