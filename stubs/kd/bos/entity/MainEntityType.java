package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.metadata.form.control.AttachmentPanelAp;

/**
 * Stand-in for the host platform's main entity type: an entity with its table, model type, the
 * history and control flags, and the attachment panels of its form.
 */
public class MainEntityType extends DynamicObjectType {
    private static final long serialVersionUID = 1L;
    private LocaleString displayName;
    private String tableName;
    private String modelType;
    private boolean his;
    private boolean ctrl;
    private transient List<AttachmentPanelAp> attachmentPanels = new ArrayList<>();

    public MainEntityType(String name) {
        super(name);
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public boolean isHis() {
        return his;
    }

    public void setHis(boolean his) {
        this.his = his;
    }

    public boolean isCtrl() {
        return ctrl;
    }

    public void setCtrl(boolean ctrl) {
        this.ctrl = ctrl;
    }

    public List<AttachmentPanelAp> getAttachmentPanels() {
        return attachmentPanels;
    }
}
