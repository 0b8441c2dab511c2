package kd.bos.mvc.list;

import java.util.Collections;

import kd.bos.host.FormMeta;
import kd.bos.host.Host;

/**
 * Stand-in for the host platform's tree of a tree list: its nodes are the records of the tree
 * entity, in the order that the tree model's query parameters ask for.
 */
public class TreeListView {
    private final ListView listView;
    private final FormMeta.TreeMeta tree;
    private final TreeListModel treeModel = new TreeListModel();

    public TreeListView(ListView listView, FormMeta.TreeMeta tree) {
        this.listView = listView;
        this.tree = tree;
    }

    public TreeListModel getTreeModel() {
        return treeModel;
    }

    public FormMeta.TreeMeta getTree() {
        return tree;
    }

    /** Shows the nodes, as the host does when the tree list opens. */
    public void showNodes() {
        Object order = treeModel.getQueryParas().get("order");
        Host host = Host.current();
        host.record(listView, "treeNodes", tree.getEntity(), host.summarize(host.getStore().query(tree.getEntity(),
                Collections.emptyList(), order == null ? null : order.toString())));
    }
}
