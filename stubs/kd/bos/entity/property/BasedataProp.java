package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.host.Host;

/**
 * Stand-in for the host platform's base data field: its value is a record of another entity,
 * which the host looks up when the field is set by id.
 */
public class BasedataProp extends DynamicProperty {
    private static final long serialVersionUID = 1L;
    private final String baseEntityId;
    private String numberProp = "number";
    private String displayProp = "name";

    public BasedataProp(String name, String baseEntityId) {
        super(name, "basedata");
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public String getNumberProp() {
        return numberProp;
    }

    public void setNumberProp(String numberProp) {
        this.numberProp = numberProp;
    }

    public String getDisplayProp() {
        return displayProp;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }

    /** The number property of the referenced entity, or null when that entity has none. */
    public DynamicProperty getNumbProp() {
        return refProperty(numberProp);
    }

    /** The display property of the referenced entity, or null when that entity has none. */
    public DynamicProperty getDispProp() {
        return refProperty(displayProp);
    }

    private DynamicProperty refProperty(String propName) {
        MainEntityType type = Host.current().getEntityType(baseEntityId);
        return type == null || propName == null ? null : type.getProperty(propName);
    }

    @Override
    public Object emptyValue() {
        return null;
    }

    @Override
    public Object convert(Object value) {
        if (value instanceof DynamicObject) {
            return value;
        }
        if (isBlank(value) || "0".equals(value.toString())) {
            return null;
        }
        return Host.current().getStore().loadSingle(baseEntityId, value);
    }
}
