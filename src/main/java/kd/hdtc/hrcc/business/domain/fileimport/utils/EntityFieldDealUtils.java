/*
 * Turns a form entity's metadata into drop-down items for field pickers, with one item per header
 * field, picture field, attachment field or attachment panel. Each public method loads the main
 * entity type by number and walks its header properties, skipping entries, or its attachment
 * panels. It adds a ComboItem whose value is the field key and passes each key with its property
 * to the caller's callback, in the same order. A missing entity gives an empty list and no
 * callbacks, and captions fall back to the key when the display name is absent or blank.
 */
package kd.hdtc.hrcc.business.domain.fileimport.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.form.field.ComboItem;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

/**
 * 实体字段下拉项：读取实体元数据，每个字段生成一个下拉项，并把字段标识和字段交给回调
 */
public class EntityFieldDealUtils {

    private EntityFieldDealUtils() {
    }

    /**
     * 实体表头字段，值为字段标识
     */
    public static List<ComboItem> initComboFieldVal(String entityNumber, BiConsumer<String, DynamicProperty> consumer) {
        List<ComboItem> items = new ArrayList<>(16);
        for (DynamicProperty prop : headerProperties(entityNumber)) {
            items.add(new ComboItem(caption(prop.getDisplayName(), prop.getName()), prop.getName()));
            // The callback runs once for each header field, after that field's item is added, so a
            // caller can build a key-to-property map that matches the list.
            consumer.accept(prop.getName(), prop);
        }
        return items;
    }

    /**
     * 实体表头字段，基础资料字段展开为 字段.id、字段.编码属性、字段.名称属性
     */
    public static List<ComboItem> initComboFullFieldVal(String entityNumber, BiConsumer<String, DynamicProperty> consumer) {
        List<ComboItem> items = new ArrayList<>(16);
        for (DynamicProperty prop : headerProperties(entityNumber)) {
            // The caption is resolved once in the current locale and, for a base data field,
            // serves as the prefix of each expanded caption.
            String name = caption(prop.getDisplayName(), prop.getName()).getLocaleValue();
            if (prop instanceof BasedataProp) {
                BasedataProp basedataProp = (BasedataProp) prop;
                // Example: a base data field org with caption Org, number property number and
                // display property name gives Orgid to org.id, Orgnumber to org.number and Orgname
                // to org.name. The .id item is always added and the other two only when that
                // property is set.
                items.add(new ComboItem(new LocaleString(name + "id"), prop.getName() + ".id"));
                if (StringUtils.isNotEmpty(basedataProp.getNumberProp())) {
                    items.add(new ComboItem(new LocaleString(name + basedataProp.getNumberProp()), prop.getName() + "." + basedataProp.getNumberProp()));
                }
                if (StringUtils.isNotEmpty(basedataProp.getDisplayProp())) {
                    items.add(new ComboItem(new LocaleString(name + basedataProp.getDisplayProp()), prop.getName() + "." + basedataProp.getDisplayProp()));
                }
            } else {
                items.add(new ComboItem(new LocaleString(name), prop.getName()));
            }
            // Called once per field with the plain key, not once per expanded item.
            consumer.accept(prop.getName(), prop);
        }
        return items;
    }

    /**
     * 实体的图片字段
     */
    public static List<ComboItem> getComboPictureVal(String entityNumber, BiConsumer<String, PictureProp> consumer) {
        return getComboTypedVal(entityNumber, PictureProp.class, consumer);
    }

    /**
     * 实体的附件字段
     */
    public static List<ComboItem> getComboAttachmentVal(String entityNumber, BiConsumer<String, AttachmentProp> consumer) {
        return getComboTypedVal(entityNumber, AttachmentProp.class, consumer);
    }

    private static <T extends DynamicProperty> List<ComboItem> getComboTypedVal(String entityNumber, Class<T> propType,
            BiConsumer<String, T> consumer) {
        List<ComboItem> items = new ArrayList<>(4);
        for (DynamicProperty prop : headerProperties(entityNumber)) {
            // isInstance also accepts subclasses of the requested type, and cast gives the
            // callback the typed property.
            if (propType.isInstance(prop)) {
                items.add(new ComboItem(caption(prop.getDisplayName(), prop.getName()), prop.getName()));
                consumer.accept(prop.getName(), propType.cast(prop));
            }
        }
        return items;
    }

    /**
     * 实体表单的附件面板
     */
    public static List<ComboItem> getComboAttachmentApVal(String entityNumber, BiConsumer<String, AttachmentPanelAp> consumer) {
        List<ComboItem> items = new ArrayList<>(4);
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(entityNumber);
        // Panels are read from the entity type directly, not through headerProperties, so the null
        // check is repeated here.
        if (mainEntityType == null) {
            return items;
        }
        for (AttachmentPanelAp panel : mainEntityType.getAttachmentPanels()) {
            items.add(new ComboItem(caption(panel.getName(), panel.getKey()), panel.getKey()));
            consumer.accept(panel.getKey(), panel);
        }
        return items;
    }

    private static List<DynamicProperty> headerProperties(String entityNumber) {
        List<DynamicProperty> props = new ArrayList<>(16);
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(entityNumber);
        if (mainEntityType != null) {
            // Entry properties are dropped, so only header-level fields are offered.
            mainEntityType.getProperties().stream().filter(prop -> !(prop instanceof EntryProp)).forEach(props::add);
        }
        return props;
    }

    private static LocaleString caption(LocaleString displayName, String name) {
        // A null display name, or one whose current-locale value is empty, falls back to the key:
        // a field remark without a caption shows as remark.
        return displayName == null || StringUtils.isEmpty(displayName.getLocaleValue()) ? new LocaleString(name) : displayName;
    }
}
