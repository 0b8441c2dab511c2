/*
 * Reads and writes configuration items in hrcc_configitems for the add-configuration-items page
 * and its relation tree. The counting and lookup methods each run a fresh query through a new
 * CommonServiceImpl. handleRelConfigItem builds a map from entity to item number out of the saved
 * items and the page rows, then follows base data references depth first to collect related item
 * numbers. The relation tree methods check rows, turn them into maps and list their target
 * entities. saveAddConfigItems stores lists of such row maps, per entity and read from the page
 * header, as JSON.
 */
package kd.hdtc.hrcc.business.domain.transfer.configitem.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.domain.common.entity.ICommonEntityService;
import kd.hdtc.hrcc.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrcc.business.domain.transfer.configitem.IConfigItemDomainService;
import kd.hdtc.hrcc.common.MsgEnum.BizModeMsgEnum;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

/**
 * 配置项领域服务实现
 */
public class ConfigItemDomainServiceImpl implements IConfigItemDomainService {

    /**
     * 业务关联配置项向下查找引用实体的最大层级
     */
    private static final int REL_CONFIG_ITEM_MAX_LAYER = 5;

    /**
     * 关联关系行的必填字段
     */
    private static final String[] REL_ENTITY_FIELDS = {"sourceentity", "sourcerelfield", "targetentity", "targetrelfield"};

    @Override
    public int queryExtendConfigNumber() {
        return new CommonServiceImpl("hrcc_configitems").count(new QFilter("ispreset", "=", false));
    }

    @Override
    public int queryPresetConfigNumber() {
        return new CommonServiceImpl("hrcc_configitems").count(new QFilter("ispreset", "=", true));
    }

    @Override
    public DynamicObject[] getConfigItemInfoByConfigItemNumbers(Set<String> configItemNumbers) {
        return new CommonServiceImpl("hrcc_configitems").query(null, new QFilter("confignumber", "in", configItemNumbers));
    }

    @Override
    public Set<String> getConfigItemNumber() {
        // Collects each item's entity id, which the rest of this class compares with entity
        // numbers, and skips items without one. A HashSet is used so the caller may add to the
        // result.
        return Arrays.stream(new CommonServiceImpl("hrcc_configitems").query(null))
                .map(item -> item.getString("bizentity.id")).filter(Objects::nonNull).collect(Collectors.toCollection(HashSet::new));
    }

    @Override
    public DynamicObject getBosEntityObjectByNumber(String entityNumber) {
        return new CommonServiceImpl("bos_entityobject").queryOne(new QFilter("number", "=", entityNumber));
    }

    /**
     * 主实体的业务关联配置项：主实体表头基础资料字段引用的其他实体已有配置项（已保存的，或页面其他行的）时，
     * 取该配置项编码；被引用实体还没有配置项时，继续查找它引用的实体，最多查找 REL_CONFIG_ITEM_MAX_LAYER 层。
     *
     * @param entityNumber 主实体编码
     * @param dataEntity   新增配置项页面的数据，其分录行的实体和配置项编码也算作配置项
     * @param index        本次查找的引用层级，主实体为 0
     * @return 配置项编码，按字段顺序去重后以逗号分隔；没有时为空串
     */
    @Override
    public String handleRelConfigItem(String entityNumber, DynamicObject dataEntity, int index) {
        Map<String, String> entityItemMap = new HashMap<>(16);
        // Saved items go in first with put, so when one entity has several items the last one
        // returned wins.
        Arrays.stream(new CommonServiceImpl("hrcc_configitems").query(null))
                .forEach(item -> entityItemMap.put(item.getString("bizentity.id"), item.getString("confignumber")));
        // Page rows only fill gaps: putIfAbsent keeps a saved item's number over a row's, and rows
        // without an entity or a number are skipped.
        dataEntity.getDynamicObjectCollection("entryentity").stream()
                .filter(row -> row.getDynamicObject("bizentity") != null && StringUtils.isNotEmpty(row.getString("confignumber")))
                .forEach(row -> entityItemMap.putIfAbsent(row.getString("bizentity.id"), row.getString("confignumber")));
        // 主实体自身的配置项不算关联配置项
        entityItemMap.remove(entityNumber);
        // LinkedHashSet keeps the order in which numbers are found and drops a number reached
        // through several fields or paths.
        Set<String> relConfigItems = new LinkedHashSet<>(16);
        collectRelConfigItems(entityNumber, entityItemMap, index, relConfigItems);
        // Empty string when nothing is found, otherwise for example B01,C01.
        return String.join(",", relConfigItems);
    }

    private void collectRelConfigItems(String entityNumber, Map<String, String> entityItemMap, int index, Set<String> relConfigItems) {
        MainEntityType entityType = MetadataUtils.getMainEntityType(entityNumber);
        // Started at index 0, the search looks at most at five entity levels, indexes 0 to 4, and
        // returns at index 5. An entity with no metadata also ends its branch.
        if (entityType == null || index >= REL_CONFIG_ITEM_MAX_LAYER) {
            return;
        }
        for (DynamicProperty prop : entityType.getProperties()) {
            String refEntity = prop instanceof BasedataProp ? ((BasedataProp) prop).getBaseEntityId() : null;
            // Non-base-data fields and references to the entity itself are skipped; references
            // that loop through other entities are cut only by the layer limit.
            if (refEntity == null || StringUtils.equals(refEntity, entityNumber)) {
                continue;
            }
            // Example: main entity A has a field referring to B, which has no item, and B refers
            // to C, which has item C01, so the search on B at index 1 adds C01. Had B owned item
            // B01, B01 would be added and C not visited.
            if (entityItemMap.containsKey(refEntity)) {
                relConfigItems.add(entityItemMap.get(refEntity));
            } else {
                collectRelConfigItems(refEntity, entityItemMap, index + 1, relConfigItems);
            }
        }
    }

    /**
     * 关联实体编码，按行顺序去重后以逗号分隔
     */
    @Override
    public String getWriteBackRelEntity(List<Map<String, Object>> resultTreeList) {
        // Rows without targetentity are skipped, and repeats keep their first position: B, C, B
        // gives B,C.
        return resultTreeList.stream().map(row -> (String) row.get("targetentity")).filter(Objects::nonNull).distinct()
                .collect(Collectors.joining(","));
    }

    /**
     * 每个缺少必填字段的行一行提示：行号和缺少的字段名称
     */
    @Override
    public String getRelEntityRequireMsgTip(DynamicObjectCollection treeEntry) {
        StringBuilder sb = new StringBuilder();
        for (DynamicObject row : treeEntry) {
            // A field counts as missing when ObjectUtils.isEmpty holds for its value. Captions
            // come from the entry type in the current locale and are joined with the Chinese
            // enumeration comma.
            String missFields = Stream.of(REL_ENTITY_FIELDS).filter(field -> ObjectUtils.isEmpty(row.get(field)))
                    .map(field -> treeEntry.getDynamicObjectType().getProperty(field).getDisplayName().getLocaleValue())
                    .collect(Collectors.joining("、"));
            if (StringUtils.isNotEmpty(missFields)) {
                // Example: row 3 lacking both relation fields adds the REL_ENTITY_ROW_MISS_TIP
                // text filled with 3 and the two captions, then CRLF. The result is empty when
                // every row is complete.
                sb.append(String.format(Locale.ROOT, BizModeMsgEnum.REL_ENTITY_ROW_MISS_TIP.get(), row.getInt("seq"), missFields)).append("\r\n");
            }
        }
        return sb.toString();
    }

    /**
     * 每行一个 Map：id、pid、seq、两个关联字段，两个实体取实体编码，按行顺序
     */
    @Override
    public List<Map<String, Object>> assembleReturnInfo(DynamicObjectCollection treeEntry) {
        List<Map<String, Object>> resultTreeList = new ArrayList<>(treeEntry.size());
        for (DynamicObject row : treeEntry) {
            Map<String, Object> rowMap = new HashMap<>(8);
            // Plain fields are copied as stored; the two entity fields are base data, so only
            // their ids go in, and getWriteBackRelEntity reads that targetentity value.
            Stream.of("id", "pid", "seq", "sourcerelfield", "targetrelfield").forEach(field -> rowMap.put(field, row.get(field)));
            rowMap.put("sourceentity", row.getString("sourceentity.id"));
            rowMap.put("targetentity", row.getString("targetentity.id"));
            resultTreeList.add(rowMap);
        }
        return resultTreeList;
    }

    /**
     * 配置项编码、名称、实体、各配置取自分录行；关联关系行取自表头 relentityinfo（实体编码到关联关系行的 Map，
     * Base64 序列化），按行的实体存为 JSON，行的关联关系实体为空时不取；排序号接在已有配置项之后
     */
    @Override
    public void saveAddConfigItems(DynamicObject addConfigItemsData) {
        String resultTreeMapStr = addConfigItemsData.getString("relentityinfo");
        // The header holds a Base64-serialized map keyed by entity number; an empty header gives
        // an empty map, so every item gets null relation rows.
        Map<String, List<Map<String, Object>>> resultTreeMap = StringUtils.isEmpty(resultTreeMapStr) ? new HashMap<>(0)
                : (Map<String, List<Map<String, Object>>>) SerializationUtils.deSerializeFromBase64(resultTreeMapStr);
        ICommonEntityService configItemService = new CommonServiceImpl("hrcc_configitems");
        DynamicObject[] lastItems = configItemService.query("orderfield desc");
        // Sorted descending, the first item holds the current maximum; with no items numbering
        // starts at 1, and a maximum of 7 with three rows gives 8, 9 and 10.
        int orderField = lastItems.length == 0 ? 0 : lastItems[0].getInt("orderfield");
        for (DynamicObject row : addConfigItemsData.getDynamicObjectCollection("entryentity")) {
            DynamicObject item = configItemService.generateEmptyDynamicObject();
            DynamicObject bizEntity = row.getDynamicObject("bizentity");
            item.set("number", row.getString("confignumber"));
            // bizEntity is not null here because AddConfigItemsSaveOpPlugin cancels the save when
            // any row lacks it.
            item.set("name", bizEntity.getString("name"));
            item.set("group", addConfigItemsData.getDynamicObject("group"));
            Stream.of("bizentity", "confignumber", "keyfields", "ishismod", "needallhis", "iscontrolentity", "relconfigitem", "relentity")
                    .forEach(field -> item.set(field, row.get(field)));
            // Relation rows are looked up only when the row's relentity text is not empty; an
            // entity missing from the map also gives null.
            List<Map<String, Object>> relRows = StringUtils.isEmpty(row.getString("relentity")) ? null
                    : resultTreeMap.get(bizEntity.getString("number"));
            item.set("relentityinfo", relRows == null ? null : SerializationUtils.toJsonString(relRows));
            item.set("orderfield", ++orderField);
            configItemService.save(item);
        }
    }
}
