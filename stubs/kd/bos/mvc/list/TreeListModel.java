package kd.bos.mvc.list;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.ITreeModel;

/**
 * Stand-in for the host platform's tree model of a tree list: the chosen node (the root at first)
 * and the query parameters of the nodes, such as "order". getQueryParas hands out a copy, so a
 * change counts only once it is set back.
 */
public class TreeListModel implements ITreeModel {
    /** The id of the tree's root node. */
    public static final String ROOT_ID = "8609760E-EF83-4775-A9FF-CCDEC7C0B689";
    private Map<String, Object> queryParas = new HashMap<>();
    private Object currentNodeId = ROOT_ID;

    public Map<String, Object> getQueryParas() {
        return new HashMap<>(queryParas);
    }

    public void setQueryParas(Map<String, Object> queryParas) {
        this.queryParas = new HashMap<>(queryParas);
    }

    @Override
    public Object getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(Object currentNodeId) {
        this.currentNodeId = currentNodeId;
    }
}
