/*
 * For each input bo, the code loads the configured record locally and from the chosen target data
 * center, pairs the two sides, then walks the relation rows to load and pair related records, and
 * stores the per-record result list on the bo. The main method uses read, keyFields and values to
 * build queries and hands each local and target array to compare. compare fills the per-bo locals
 * and targets maps, which later relation rows read from, and calls buildResult for each pairing.
 * The first error text returned stops the loop, so bos already processed keep their results and
 * later ones are not touched. text gives the one string form used both for match keys and for
 * field values.
 */
package kd.hdtc.hrcc.business.application.service.transferconf.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TargetDataCenterServiceHelper;
import kd.hdtc.hrcc.business.application.service.transferconf.ITransferConfigCompareDataApplication;
import kd.hdtc.hrcc.business.common.model.confitem.compare.TransferConfigCompareDataBo;
import kd.hdtc.hrcc.business.common.model.confitem.compare.TransferConfigCompareResultDataBo;
import kd.hdtc.hrcc.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrcc.common.enums.CompareDetailTypeEnum;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

/**
 * 传输方案配置数据比对应用服务实现。
 * <p>
 * 所选记录按配置项的关键字段(keyfields，逗号分隔)与目标数据中心的同一记录匹配；其关联记录由配置项的关联关系行
 * (relentityinfo) 按行序逐层取出：sourceentity 已取到的记录的 sourcerelfield 值，等于 targetentity 记录的
 * targetrelfield 值，两边各取一次，再按关键字段匹配（关联实体没有这些字段时按 id）。
 * 每条记录一个比对结果，明细按字段（传输即以本地值覆盖目标）：仅本地有值为 ADD，仅目标有值为 DELETE，两边的值
 * 不同为 MODIFY；因此仅本地有的记录其有值的字段全为 ADD，仅目标有的记录全为 DELETE。id、分录与排除字段
 * (excludecol，逗号分隔)不比对，基础资料按编码比对。
 */
public class TransferConfigCompareDataApplicationImpl implements ITransferConfigCompareDataApplication {

    @Override
    public String getConfigCompareDataByConfigInfo(List<TransferConfigCompareDataBo> boList) {
        // Each bo gets its own maps and result list; a null return means the loop reached every bo
        // and set its result.
        for (TransferConfigCompareDataBo bo : boList) {
            DynamicObject dataCenter = bo.getTargetDataCenter();
            if (dataCenter == null) {
                return ResManager.loadKDString("请先选择目标数据中心。", "TransferConfigCompareDataApplicationImpl_1", "hdtc-hrcc-business");
            }
            // The data center's primary key, as text, is what read uses to choose a target load
            // over a local one (null means local).
            String dataCenterId = String.valueOf(dataCenter.getPkValue());
            DynamicObject item = new CommonServiceImpl("hrcc_configitems").queryOne(new QFilter("id", "=", bo.getConfigId()));
            // A null keyfields is treated as empty rather than failing; entries are trimmed and
            // filtered per entity later by keyFields.
            String[] itemKeys = Objects.toString(item.getString("keyfields"), "").split(",");
            // Names are trimmed, so "name, number" excludes both name and number; a null or empty
            // excludeCol adds no exclusions beyond id and entry fields.
            List<String> excluded = Arrays.stream(StringUtils.isEmpty(bo.getExcludeCol()) ? new String[0] : bo.getExcludeCol().split(","))
                    .map(String::trim).collect(Collectors.toList());
            // 已取到的记录，按实体：关联关系行从这里取源记录
            Map<String, List<DynamicObject>> locals = new HashMap<>(8);
            // Target-side counterpart of locals, filled by compare in the same order; relation
            // rows take the values for their target query from here, so each side follows its own
            // links.
            Map<String, List<DynamicObject>> targets = new HashMap<>(8);
            // Collects the main record's results first, then those of each relation row in row
            // order.
            List<TransferConfigCompareResultDataBo> result = new ArrayList<>(8);
            String entity = bo.getEntityNumber();
            // Example: keyfields "number,name" on an entity that has only number gives [number];
            // an entity with neither gives [id].
            List<String> keys = keyFields(entity, itemKeys);
            // The local side is the one record whose id equals the unique key value; the target
            // side is then looked up with one "in" filter per match field, using values from that
            // local record, so a target record with another id but the same key values is still
            // found.
            DynamicObject[] local = read(null, entity, new QFilter("id", "=", bo.getUniqueKeyValue()));
            // 基础资料关键字段在目标中按编码过滤，与匹配一致
            DynamicObject[] target = read(dataCenterId, entity, keys.stream().map(key -> MetadataUtils.getMainEntityType(entity).getProperty(key) instanceof BasedataProp
                    ? new QFilter(key + ".number", "in", Arrays.stream(local).map(record -> text(record, key)).collect(Collectors.toList()))
                    : new QFilter(key, "in", values(Arrays.asList(local), key))).toArray(QFilter[]::new));
            // Only a null array signals that the data center could not be read; an empty array
            // just means no match, and the local record is then reported with all its valued
            // fields as ADD.
            if (target == null) {
                return String.format(Locale.ROOT, ResManager.loadKDString("无法获取目标数据中心“%s”的数据，请检查目标数据中心是否可用。",
                        "TransferConfigCompareDataApplicationImpl_0", "hdtc-hrcc-business"), dataCenter.getString("name"));
            }
            // The main entity is compared first so that locals and targets already hold its
            // records when the first relation row looks up its sourceentity.
            compare(bo, entity, local, target, keys, excluded, locals, targets, result);
            // Rows run in stored order, and each can only draw on entities loaded by the main
            // compare or by an earlier row; a sourceentity not loaded yet gives an empty value
            // list through values.
            for (Map<String, Object> row : relationRows(item)) {
                // String.valueOf turns a missing key into the text "null" rather than null.
                String sourceEntity = String.valueOf(row.get("sourceentity"));
                String sourceField = String.valueOf(row.get("sourcerelfield"));
                String relEntity = String.valueOf(row.get("targetentity"));
                String relField = String.valueOf(row.get("targetrelfield"));
                // Example: if the loaded local records have sourcerelfield values 101 and 102,
                // relLocal is every relEntity record whose relField is 101 or 102; for base data
                // fields, values supplies primary keys.
                DynamicObject[] relLocal = read(null, relEntity, new QFilter(relField, "in", values(locals.get(sourceEntity), sourceField)));
                // The target side uses values from the loaded target records, so related target
                // records are reached through the target's own links, not the local ones.
                DynamicObject[] relTarget = read(dataCenterId, relEntity, new QFilter(relField, "in", values(targets.get(sourceEntity), sourceField)));
                // Related records are matched on their own key fields, or id when the entity has
                // none of the item's keyfields; compare also adds them to locals and targets so
                // later rows can chain from this entity.
                compare(bo, relEntity, relLocal, relTarget, keyFields(relEntity, itemKeys), excluded, locals, targets, result);
            }
            bo.setResult(result);
        }
        return null;
    }

    /**
     * 读取记录：dataCenterId 为空时读本地，否则读目标数据中心（无法获取时为 null）
     */
    private DynamicObject[] read(String dataCenterId, String entity, QFilter... filters) {
        return dataCenterId == null ? new CommonServiceImpl(entity).query(null, filters)
                : TargetDataCenterServiceHelper.load(dataCenterId, entity, filters);
    }

    /**
     * 实体的匹配字段：配置项关键字段中实体有的字段，没有时为 id
     */
    private List<String> keyFields(String entity, String[] itemKeys) {
        DynamicObjectType type = MetadataUtils.getMainEntityType(entity);
        // Keeps the item's field order and drops fields this entity lacks, so a related entity can
        // end up with fewer match fields than the main one.
        List<String> keys = Arrays.stream(itemKeys).map(String::trim).filter(key -> type.getProperty(key) != null).collect(Collectors.toList());
        return keys.isEmpty() ? Collections.singletonList("id") : keys;
    }

    /**
     * 记录某字段的值（基础资料取主键），用作过滤条件
     */
    private List<Object> values(List<DynamicObject> records, String field) {
        // A null list (entity not loaded yet) gives no values; base data contributes its primary
        // key, and null field values are passed through unchanged.
        return records == null ? new ArrayList<>(0) : records.stream().map(record -> record.get(field))
                .map(value -> value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value).collect(Collectors.toList());
    }

    /**
     * 按匹配字段配对本地与目标记录，每条记录加一个比对结果
     */
    private void compare(TransferConfigCompareDataBo bo, String entity, DynamicObject[] local, DynamicObject[] target, List<String> keys,
            List<String> excluded, Map<String, List<DynamicObject>> locals, Map<String, List<DynamicObject>> targets,
            List<TransferConfigCompareResultDataBo> result) {
        // Every record compared, matched or not, is added under its entity so that later relation
        // rows can draw source values from it; an entity compared twice accumulates both sets.
        locals.computeIfAbsent(entity, k -> new ArrayList<>()).addAll(Arrays.asList(local));
        targets.computeIfAbsent(entity, k -> new ArrayList<>()).addAll(Arrays.asList(target));
        // Insertion order is kept, so target-only records are reported in load order; target
        // records with the same key string collapse to the last one loaded.
        Map<String, DynamicObject> targetByKey = new LinkedHashMap<>(8);
        for (DynamicObject record : target) {
            targetByKey.put(key(record, keys), record);
        }
        for (DynamicObject record : local) {
            String key = key(record, keys);
            // remove takes a matched target out of the map, so after this loop only target-only
            // records remain; a local record with no match gets null and its valued fields come
            // out as ADD.
            result.add(buildResult(bo, entity, key, record, targetByKey.remove(key), excluded));
        }
        // Each leftover target record gets a result with no local side, so each of its valued
        // fields is reported as DELETE.
        targetByKey.forEach((key, record) -> result.add(buildResult(bo, entity, key, null, record, excluded)));
    }

    /**
     * Joins the match fields' text in key order with commas; e.g. keys [number, name] with values
     * A01 and Alpha give "A01,Alpha", and a null field appears as the text "null".
     */
    private String key(DynamicObject record, List<String> keys) {
        return keys.stream().map(key -> text(record, key)).collect(Collectors.joining(","));
    }

    /**
     * 一条记录的比对结果：各字段的明细与新增、修改、删除数
     */
    private TransferConfigCompareResultDataBo buildResult(TransferConfigCompareDataBo bo, String entity, String key,
            DynamicObject local, DynamicObject target, List<String> excluded) {
        // Fields are walked on whichever side exists, preferring local; compare passes a non-null
        // local or a non-null target on every call.
        DynamicObject shown = local == null ? target : local;
        List<Map<String, Object>> details = new ArrayList<>(8);
        for (DynamicProperty property : shown.getDynamicObjectType().getProperties()) {
            String field = property.getName();
            String sourceValue = text(local, field);
            String targetValue = text(target, field);
            // A field is skipped if it is id, an entry collection, excluded, or has equal text on
            // both sides, so two blanks are equal and base data is equal when the codes match.
            if ("id".equals(field) || property instanceof EntryProp || excluded.contains(field) || Objects.equals(sourceValue, targetValue)) {
                continue;
            }
            Map<String, Object> detail = new HashMap<>(4);
            // Falls back to the field name when the display name has no value in the current
            // locale.
            detail.put("displayName", StringUtils.isEmpty(property.getDisplayName().getLocaleValue()) ? field : property.getDisplayName().getLocaleValue());
            // Example: local "A" with target null gives ADD, local null with target "B" gives
            // DELETE, and "A" against "B" gives MODIFY.
            detail.put("type", (sourceValue == null ? CompareDetailTypeEnum.DELETE : targetValue == null ? CompareDetailTypeEnum.ADD
                    : CompareDetailTypeEnum.MODIFY).name());
            detail.put("sourceValue", sourceValue);
            detail.put("targetValue", targetValue);
            details.add(detail);
        }
        TransferConfigCompareResultDataBo result = new TransferConfigCompareResultDataBo();
        // Entity number, entity name and unique key come from the bo, so related records' results
        // still point at the main record they were reached from.
        result.setEntityNumber(bo.getEntityNumber());
        result.setEntityName(MetadataUtils.getMainEntityType(bo.getEntityNumber()).getDisplayName().getLocaleValue());
        result.setUniqueKeyValue(bo.getUniqueKeyValue());
        result.setSubEntityNumber(entity);
        result.setSubEntityName(MetadataUtils.getMainEntityType(entity).getDisplayName().getLocaleValue());
        // The sub key is the joined match field text from key, such as "A01,Alpha", and not a
        // primary key unless the entity is matched by id.
        result.setSubEntityUniqueKeyValue(key);
        // Uses the name field of the shown side when it has one; otherwise uses the key string.
        result.setDisplayName(shown.containsProperty("name") ? shown.getString("name") : key);
        result.setDetails(details);
        // Counts are derived from the details list just built, so they match the listed rows.
        result.setAddNum(count(details, CompareDetailTypeEnum.ADD));
        result.setModifyNum(count(details, CompareDetailTypeEnum.MODIFY));
        result.setDeleteNum(count(details, CompareDetailTypeEnum.DELETE));
        return result;
    }

    private int count(List<Map<String, Object>> details, CompareDetailTypeEnum type) {
        return (int) details.stream().filter(detail -> type.name().equals(detail.get("type"))).count();
    }

    /**
     * 字段的比对文本：基础资料取编码（没有编码时取主键），空值为 null
     */
    private String text(DynamicObject record, String field) {
        // A null record (the missing side in buildResult), a null value and a value with empty
        // text all give null, so a missing value and a blank one compare equal.
        Object value = record == null ? null : record.get(field);
        if (value instanceof DynamicObject) {
            DynamicObject ref = (DynamicObject) value;
            // Base data with a number compares by that number, so references with different ids in
            // the two data centers still compare equal; otherwise the primary key is used.
            value = ref.containsProperty("number") ? ref.get("number") : ref.getPkValue();
        }
        return value == null || value.toString().isEmpty() ? null : value.toString();
    }

    /**
     * 配置项的关联关系行：relentityinfo 中的 JSON 数组，每行有 sourceentity、sourcerelfield、targetentity、targetrelfield
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> relationRows(DynamicObject item) {
        String info = item.getString("relentityinfo");
        // An empty relentityinfo gives no rows; otherwise each element of the JSON array becomes
        // one map, read by key in the main method.
        return StringUtils.isEmpty(info) ? Collections.emptyList() : SerializationUtils.fromJsonStringToList(info, Map.class);
    }
}
