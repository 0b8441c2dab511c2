package kd.bos.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/**
 * Part of the host stand-in: the metadata of one form with its main entity, as read from its JSON
 * file: plug-ins, list plug-ins, controls, operations and their plug-ins, the tree of a tree list
 * and the list's filter schemes.
 */
public class FormMeta {
    private final String number;
    private final MainEntityType entityType;
    private final List<String> plugins = new ArrayList<>();
    private final List<String> listPlugins = new ArrayList<>();
    private final Map<String, String> controls = new HashMap<>();
    private final Map<String, String> operations = new LinkedHashMap<>();
    private final Map<String, List<String>> opPlugins = new HashMap<>();
    private final Map<String, List<QFilter>> filterSchemes = new HashMap<>();
    private TreeMeta tree;

    public FormMeta(String number, MainEntityType entityType) {
        this.number = number;
        this.entityType = entityType;
    }

    public String getNumber() {
        return number;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    public List<String> getPlugins() {
        return plugins;
    }

    public List<String> getListPlugins() {
        return listPlugins;
    }

    public Map<String, String> getControls() {
        return controls;
    }

    public Map<String, String> getOperations() {
        return operations;
    }

    public Map<String, List<String>> getOpPlugins() {
        return opPlugins;
    }

    public Map<String, List<QFilter>> getFilterSchemes() {
        return filterSchemes;
    }

    public TreeMeta getTree() {
        return tree;
    }

    public void setTree(TreeMeta tree) {
        this.tree = tree;
    }

    /** The tree of a tree list: the entity of its nodes and the row field that holds the node. */
    public static class TreeMeta {
        private final String entity;
        private final String field;

        public TreeMeta(String entity, String field) {
            this.entity = entity;
            this.field = field;
        }

        public String getEntity() {
            return entity;
        }

        public String getField() {
            return field;
        }
    }
}
