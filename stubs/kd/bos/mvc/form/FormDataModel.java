/*
 * Keeps one data entity for a form and edits its header and entry fields. The constructor maps
 * each entry field name to its entry key, so getValue and setValue called with only a name use
 * that entry's current row (0 until one is set), while header fields ignore the row. setValue
 * compares the old and new values, comparing base data objects by their primary keys as text, then
 * sets the changed flag and calls the view's firePropertyChanged only while no beginInit is open.
 * The row methods add, insert or remove rows, renumber seq from 1, take new ids from the host
 * store and move the current row. A row with a pid property marks a tree entry, where pid links
 * each child to its parent and deleting a row also removes its descendants. createNewData and
 * setDataEntity both reset the current rows and clear the changed flag.
 */
package kd.bos.mvc.form;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.host.Host;

/**
 * Stand-in for the host platform's data model of a form: one data entity of the form's entity
 * type. Entry rows get ids and 1-based seq numbers; a tree entry's new rows are roots (pid 0)
 * unless inserted under the current row.
 */
public class FormDataModel implements IDataModel {
    private final FormView view;
    private final MainEntityType type;
    private final Map<String, String> entryOfField = new HashMap<>();
    private final Map<String, Integer> currentRows = new HashMap<>();
    private DynamicObject data;
    private int initLevel;
    private boolean dataChanged;

    public FormDataModel(FormView view, MainEntityType type) {
        this.view = view;
        this.type = type;
        for (DynamicProperty property : type.getProperties()) {
            if (property instanceof EntryProp) {
                ((EntryProp) property).getItemType().getProperties()
                        .forEach(field -> entryOfField.put(field.getName(), property.getName()));
            }
        }
        this.data = new DynamicObject(type);
    }

    public MainEntityType getEntityType() {
        return type;
    }

    /** Starts new data: defaults, and the default rows of each entry. */
    public void createNewData() {
        data = new DynamicObject(type);
        currentRows.clear();
        for (DynamicProperty property : type.getProperties()) {
            if (property instanceof EntryProp) {
                for (int i = 0; i < ((EntryProp) property).getDefaultRows(); i++) {
                    appendRow(property.getName());
                }
            }
        }
        dataChanged = false;
    }

    /** Shows a loaded record. */
    public void setDataEntity(DynamicObject record) {
        data = record;
        currentRows.clear();
        dataChanged = false;
    }

    /** The entry that holds this field, or null for a header field. */
    public String getEntryOf(String field) {
        return entryOfField.get(field);
    }

    /** The property of a header or entry field, or null when the form has no such field. */
    public DynamicProperty getProperty(String field) {
        String entry = entryOfField.get(field);
        if (entry == null) {
            return type.getProperty(field);
        }
        return getEntryEntity(entry).getDynamicObjectType().getProperty(field);
    }

    @Override
    public Object getValue(String name) {
        String entry = entryOfField.get(name);
        return entry == null ? data.get(name) : getValue(name, getEntryCurrentRowIndex(entry));
    }

    @Override
    public Object getValue(String name, int row) {
        String entry = entryOfField.get(name);
        if (entry == null) {
            return data.get(name);
        }
        DynamicObject rowData = getEntryRowEntity(entry, row);
        return rowData == null ? null : rowData.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        String entry = entryOfField.get(name);
        setValue(name, value, entry == null ? -1 : getEntryCurrentRowIndex(entry));
    }

    @Override
    public void setValue(String name, Object value, int row) {
        String entry = entryOfField.get(name);
        DynamicObject target = entry == null ? data : getEntryRowEntity(entry, row);
        if (target == null) {
            return;
        }
        Object oldValue = target.get(name);
        target.set(name, value);
        Object newValue = target.get(name);
        if (sameValue(oldValue, newValue)) {
            return;
        }
        dataChanged = true;
        if (initLevel == 0) {
            view.firePropertyChanged(new PropertyChangedArgs(target.getDynamicObjectType().getProperty(name),
                    new ChangeData[] {new ChangeData(entry == null ? -1 : row, oldValue, newValue)}));
        }
    }

    private static boolean sameValue(Object oldValue, Object newValue) {
        if (oldValue instanceof DynamicObject || newValue instanceof DynamicObject) {
            Object oldPk = oldValue instanceof DynamicObject ? ((DynamicObject) oldValue).getPkValue() : null;
            Object newPk = newValue instanceof DynamicObject ? ((DynamicObject) newValue).getPkValue() : null;
            return oldValue != null && newValue != null && Objects.equals(String.valueOf(oldPk), String.valueOf(newPk));
        }
        return Objects.equals(oldValue, newValue);
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return data;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        int row = appendRow(entryKey);
        setEntryCurrentRowIndex(entryKey, row);
        return row;
    }

    private int appendRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.add(newRow(rows));
        renumber(rows);
        dataChanged = true;
        return rows.size() - 1;
    }

    /** Inserts a row at the index; in a tree entry it becomes a sibling of the row that was there. */
    @Override
    public int insertEntryRow(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int index = Math.max(0, Math.min(row, rows.size()));
        DynamicObject newRow = newRow(rows);
        if (index < rows.size() && newRow.containsProperty("pid")) {
            newRow.set("pid", rows.get(index).get("pid"));
        }
        rows.add(index, newRow);
        renumber(rows);
        setEntryCurrentRowIndex(entryKey, index);
        dataChanged = true;
        return index;
    }

    /** Adds a child row under the current row of a tree entry, after the parent's last descendant. */
    public int insertChildRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        DynamicObject parent = getEntryRowEntity(entryKey, getEntryCurrentRowIndex(entryKey));
        if (parent == null) {
            return createNewEntryRow(entryKey);
        }
        int index = rows.indexOf(parent) + 1;
        while (index < rows.size() && isDescendant(rows, rows.get(index), parent.getLong("id"))) {
            index++;
        }
        DynamicObject child = newRow(rows);
        child.set("pid", parent.get("id"));
        rows.add(index, child);
        renumber(rows);
        setEntryCurrentRowIndex(entryKey, index);
        dataChanged = true;
        return index;
    }

    private static boolean isDescendant(DynamicObjectCollection rows, DynamicObject row, long ancestorId) {
        long pid = row.getLong("pid");
        while (pid != 0L) {
            if (pid == ancestorId) {
                return true;
            }
            long parentId = pid;
            pid = rows.stream().filter(r -> r.getLong("id") == parentId).findFirst().map(r -> r.getLong("pid")).orElse(0L);
        }
        return false;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        int[] created = new int[count];
        for (int i = 0; i < count; i++) {
            created[i] = appendRow(entryKey);
        }
        return created;
    }

    /** Deletes the row; in a tree entry also its descendants, and the parent becomes the current row. */
    @Override
    public void deleteEntryRow(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        DynamicObject deleted = getEntryRowEntity(entryKey, row);
        if (deleted == null) {
            return;
        }
        boolean tree = deleted.containsProperty("pid");
        long id = deleted.getLong("id");
        rows.removeIf(r -> r == deleted || tree && isDescendant(rows, r, id));
        renumber(rows);
        int current = Math.min(row, rows.size() - 1);
        if (tree && deleted.getLong("pid") != 0L) {
            long pid = deleted.getLong("pid");
            current = rows.indexOf(rows.stream().filter(r -> r.getLong("id") == pid).findFirst().orElse(null));
        }
        setEntryCurrentRowIndex(entryKey, Math.max(current, 0));
        dataChanged = true;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        setEntryCurrentRowIndex(entryKey, 0);
        dataChanged = true;
    }

    private static DynamicObject newRow(DynamicObjectCollection rows) {
        DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
        row.set("id", Host.current().getStore().nextId());
        return row;
    }

    private static void renumber(DynamicObjectCollection rows) {
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).set("seq", i + 1);
        }
    }

    @Override
    public void beginInit() {
        initLevel++;
    }

    @Override
    public void endInit() {
        initLevel = Math.max(0, initLevel - 1);
    }

    @Override
    public boolean isDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }
}
