package kd.bos.list.plugin;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.TreeListView;

/**
 * Stand-in for the host platform's plug-in of a tree list: the tree view and its model, and the
 * event before rows are filtered by the chosen node.
 */
public class StandardTreeListPlugin extends AbstractListPlugin {
    public TreeListView getTreeListView() {
        return getView() instanceof ListView ? ((ListView) getView()).getTreeListView() : null;
    }

    public ITreeModel getTreeModel() {
        TreeListView treeListView = getTreeListView();
        return treeListView == null ? null : treeListView.getTreeModel();
    }

    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
    }
}
