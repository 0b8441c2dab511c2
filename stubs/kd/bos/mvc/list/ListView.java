package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.host.FormMeta;
import kd.bos.host.Host;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's list view: the records of an entity that the list plug-ins'
 * filters, the list's filter scheme and filters, and the chosen tree node select, in the order the
 * plug-ins set; the user selects rows, and a lookup list returns them to its parent.
 */
public class ListView extends FormView {
    private final TreeListView treeListView;
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private List<DynamicObject> rows = new ArrayList<>();

    public ListView(Host host, FormMeta meta, FormShowParameter parameter, FormView parent) {
        super(host, meta, parameter, parent);
        this.treeListView = meta.getTree() == null ? null : new TreeListView(this, meta.getTree());
    }

    @Override
    protected List<String> pluginClasses() {
        List<String> classes = new ArrayList<>(meta.getListPlugins());
        classes.addAll(parameter.getCustPlugins());
        return classes;
    }

    @Override
    public String getTitle() {
        return meta.getNumber() + " list";
    }

    @Override
    protected void loadData() {
        model.createNewData();
        if (treeListView != null) {
            treeListView.showNodes();
        }
        refreshRows();
    }

    public TreeListView getTreeListView() {
        return treeListView;
    }

    /** Queries the rows again, as the list does when it opens or refreshes. */
    public void refreshRows() {
        SetFilterEvent event = new SetFilterEvent(this);
        fire(plugin -> {
            if (plugin instanceof AbstractListPlugin) {
                ((AbstractListPlugin) plugin).setFilter(event);
            }
        });
        List<QFilter> filters = new ArrayList<>(event.getQFilters());
        if (parameter instanceof ListShowParameter) {
            ListShowParameter listParameter = (ListShowParameter) parameter;
            filters.addAll(listParameter.getListFilterParameter().getQFilters());
            if (listParameter.getFilterSchemeId() != null) {
                filters.addAll(meta.getFilterSchemes().getOrDefault(listParameter.getFilterSchemeId(), new ArrayList<>()));
            }
        }
        Object nodeId = treeListView == null ? null : treeListView.getTreeModel().getCurrentNodeId();
        if (nodeId != null && !TreeListModel.ROOT_ID.equals(nodeId)) {
            BuildTreeListFilterEvent treeEvent = new BuildTreeListFilterEvent(this);
            fire(plugin -> {
                if (plugin instanceof StandardTreeListPlugin) {
                    ((StandardTreeListPlugin) plugin).buildTreeListFilter(treeEvent);
                }
            });
            filters.add(new QFilter(treeListView.getTree().getField(), "=", nodeId));
        }
        rows = host.getStore().query(meta.getNumber(), filters, event.getOrderBy());
        host.record(this, "rows", null, host.summarize(rows));
    }

    /** The user selects rows by their primary keys. */
    public void selectRows(Object... primaryKeys) {
        selectedRows.clear();
        Arrays.stream(primaryKeys).forEach(pk -> selectedRows.add(new ListSelectedRow(pk)));
    }

    /** The user chooses a tree node. */
    public void selectNode(Object nodeId) {
        treeListView.getTreeModel().setCurrentNodeId(nodeId);
        refreshRows();
    }

    /** The row the user selected last, or null. */
    public ListSelectedRow getCurrentSelectedRowInfo() {
        return selectedRows.isEmpty() ? null : selectedRows.get(selectedRows.size() - 1);
    }

    /** A lookup list hands its selected rows to the form that showed it, and closes. */
    public void returnSelectedRows() {
        ListSelectedRowCollection returned = new ListSelectedRowCollection();
        returned.addAll(selectedRows);
        returnDataToParent(returned);
        close();
    }

    @Override
    protected void execute(AbstractOperate operate, OperationResult result) {
        if ("refresh".equals(operate.getType())) {
            refreshRows();
        } else if ("delete".equals(operate.getType())) {
            // The selected rows are removed from the store directly; unlike the platform's delete,
            // no operation plug-ins run.
            host.getStore().delete(meta.getNumber(),
                    selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList()));
            selectedRows.clear();
            refreshRows();
        } else if ("close".equals(operate.getType())) {
            close();
        }
    }
}
