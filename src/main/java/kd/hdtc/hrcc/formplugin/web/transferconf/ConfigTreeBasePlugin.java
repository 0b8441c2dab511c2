/*
 * Base tree-list plugin for configuration items: it sorts by orderfield ascending and limits list
 * rows to those whose group is enabled.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf;

import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.mvc.list.TreeListModel;
import kd.bos.orm.query.QFilter;

/**
 * @description: 配置项树插件基类
 */
public class ConfigTreeBasePlugin extends StandardTreeListPlugin {

    @Override
    public void initialize() {
        super.initialize();
        // Without a tree list view there is no tree model to configure, so initialisation stops
        // after the base call.
        if (this.getTreeListView() == null) {
            return;
        }
        ITreeModel treeModel = this.getTreeModel();
        if (treeModel instanceof TreeListModel) {
            TreeListModel treeListModel = (TreeListModel) treeModel;
            Map<String, Object> queryParas = treeListModel.getQueryParas();
            // The query parameters are written back with setQueryParas instead of relying on the
            // returned map being the one in use.
            queryParas.put("order", "orderfield asc");
            treeListModel.setQueryParas(queryParas);
        }
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
    }

    public void setFilter(SetFilterEvent e) {
        List<QFilter> filters = e.getQFilters();
        // Adds the enabled-group condition to the list's own filter collection in place and sets
        // the same ascending order used for the tree.
        filters.add(new QFilter("group.enable", "=", "1"));
        e.setOrderBy("orderfield asc");
    }

    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
        super.buildTreeListFilter(e);
    }
}
