/*
 * Builds dropdown option lists of entity fields for a file-import configuration form. It keeps
 * each list, and a detail record for every field, as JSON in the form view's page cache. The
 * public getters first work out which entities to scan from the form model: the main entity plus
 * the target entities of the tree entry rows. Each entity's list is then read from the cache or,
 * on a miss, built through EntityFieldDealUtils, whose per-field callback writes the detail
 * entries as a side effect. Detail lookups succeed only after the matching list has been built in
 * the same page cache, so a list getter must run before getFieldDetailFromCache or
 * getPropDetailFromCache for the same field kind.
 */
package kd.hdtc.hrcc.formplugin.web.handler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.IFormView;
import kd.bos.form.field.ComboItem;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportConfigCommonFieldBo;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportSubSceneBo;
import kd.hdtc.hrcc.business.domain.fileimport.utils.EntityFieldDealUtils;
import kd.hdtc.hrcc.common.enums.FileFieldTypeEnum;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

/**
 * description: 文件导入配置字段处理，字段下拉项及字段详情缓存在页面缓存中
 */
public class FileImportConfigFieldHandler {
    /**
     * 实体key
     */
    private static final String SINGLE_CACHE_KEY = "SINGLE_CACHE_KEY";
    /**
     * Paired with SINGLE_CACHE_KEY: that prefix keys one option list per entity, while this one
     * keys one detail record per field value key.
     */
    private static final String SINGLE_CACHE_KEY_DETAIL = "SINGLE_CACHE_KEY_DETAIL";

    /**
     * List and detail prefixes for the full field set across all entities; getFieldDetailFromCache
     * reads the detail prefix and nothing else.
     */
    private static final String PRE_CACHE_KEY_FULL = "PRE_CACHE_KEY_FULL";
    private static final String PRE_CACHE_KEY_FULL_DETAIL = "PRE_CACHE_KEY_FULL_DETAIL";

    /**
     * Prefixes for picture fields, whose detail records are FileImportSubSceneBo rather than
     * FileImportConfigCommonFieldBo.
     */
    private static final String PRE_CACHE_KEY_PICTURE = "PRE_CACHE_KEY_PICTURE";
    private static final String PRE_CACHE_KEY_PICTURE_DETAIL = "PRE_CACHE_KEY_PICTURE_DETAIL";

    /**
     * Prefixes for attachment fields, which also store FileImportSubSceneBo details.
     */
    private static final String PRE_CACHE_KEY_ATTACHMENT = "PRE_CACHE_KEY_ATTACHMENT";
    private static final String PRE_CACHE_KEY_ATTACHMENT_DETAIL = "PRE_CACHE_KEY_ATTACHMENT_DETAIL";

    /**
     * Prefixes for attachment panels, kept apart from attachment fields so the two kinds never
     * share cache entries.
     */
    private static final String PRE_CACHE_KEY_ATTACHMENT_AP = "PRE_CACHE_KEY_ATTACHMENT_AP";
    private static final String PRE_CACHE_KEY_ATTACHMENT_AP_DETAIL = "PRE_CACHE_KEY_ATTACHMENT_AP_DETAIL";


    /**
     * Source of both the page cache and the form model; every cache read and write goes through
     * it, so a handler works on one page's cache.
     */
    private IFormView formView;


    public FileImportConfigFieldHandler(IFormView view) {
        this.formView = view;
    }

    /**
     * 获取单实体字段
     * @param entityNumber 实体标识
     * @return List<ComboItem>
     */
    public List<ComboItem> getSingleEntityColList(String entityNumber){
        // Only the given entity is read or built; the entity number goes into the cache key and
        // the builder unchecked.
        return getComboItemListFromCache(entityNumber, SINGLE_CACHE_KEY);
    }

    /**
     * description：获取所有实体字段信息
     * @return List
     */
    public List<ComboItem> getAllEntityColList(){
        // When no main entity is chosen the set is empty and the result is an empty list, not
        // null.
        Set<String> numberList = getAllEntityNumberList();
        return getAllEntityColList(numberList);
    }

    /**
     * description：根据类型查询所有实体的文件字段
     * @return List
     */
    public List<ComboItem> getAllEntityFileColListByType(String type){
        // Null comes back for a blank type and, because itemList keeps its null start value, for
        // any type none of the three branches matches; this differs from the empty list returned
        // when no entity is set.
        if (StringUtils.isEmpty(type)) {
            return null;
        }
        Set<String> numberList = getAllEntityNumberList();
        List<ComboItem> itemList = null;
        // The type string picks the list prefix here, and getPropDetailFromCache picks the detail
        // prefix by the same mapping, so the two switches must stay in step.
        if (StringUtils.equals(FileFieldTypeEnum.PICTURE.getType(), type)) {
            itemList = getAllEntityFileColList(numberList, PRE_CACHE_KEY_PICTURE);
        } else if (StringUtils.equals(FileFieldTypeEnum.ATTACHMENT_FIELD.getType(), type)) {
            itemList = getAllEntityFileColList(numberList, PRE_CACHE_KEY_ATTACHMENT);
        } else if (StringUtils.equals(FileFieldTypeEnum.ATTACHMENT_PANEL.getType(), type)) {
            itemList = getAllEntityFileColList(numberList, PRE_CACHE_KEY_ATTACHMENT_AP);
        }
        return itemList;
    }

    /**
     * description：获取字段详情
     * @param bizKey String 字段标识
     * @return FileImportConfigCommonFieldBo
     */
    public FileImportConfigCommonFieldBo getFieldDetailFromCache(String bizKey) {
        // A miss returns null and does not trigger a build. For a base data field, bizKey must
        // carry a suffix such as org.id, because the builder writes no entry under the bare key.
        String propStr = formView.getPageCache().get(buildCacheKey(PRE_CACHE_KEY_FULL_DETAIL, bizKey));
        if (StringUtils.isEmpty(propStr)) {
            return null;
        }
        return SerializationUtils.fromJsonString(propStr, FileImportConfigCommonFieldBo.class);
    }

    /**
     * description：获取子场景-字段详情/系统详细信息
     * @param bizKey String 字段标识
     * @param type String 字段类型
     * @return FileImportSubSceneBo
     */
    public FileImportSubSceneBo getPropDetailFromCache(String bizKey, String type) {
        // Stays null when the type matches none of the three kinds, which makes the method return
        // null below.
        String propStr = null;
        if (StringUtils.equals(FileFieldTypeEnum.PICTURE.getType(), type)) {
            propStr = formView.getPageCache().get(buildCacheKey(PRE_CACHE_KEY_PICTURE_DETAIL, bizKey));
        } else if (StringUtils.equals(FileFieldTypeEnum.ATTACHMENT_FIELD.getType(), type)) {
            propStr = formView.getPageCache().get(buildCacheKey(PRE_CACHE_KEY_ATTACHMENT_DETAIL, bizKey));
        } else if (StringUtils.equals(FileFieldTypeEnum.ATTACHMENT_PANEL.getType(), type)) {
            propStr = formView.getPageCache().get(buildCacheKey(PRE_CACHE_KEY_ATTACHMENT_AP_DETAIL, bizKey));
        }
        if (StringUtils.isEmpty(propStr)) {
            return null;
        }
        return SerializationUtils.fromJsonString(propStr, FileImportSubSceneBo.class);
    }

    /**
     * description：构建缓存key
     * @param cachePre String 缓存前缀
     * @param bizKey String 业务标识
     * @return String
     */
    private String buildCacheKey(String cachePre, String bizKey) {
        // Example: prefix PRE_CACHE_KEY_PICTURE and identifier abc give PRE_CACHE_KEY_PICTURE&abc.
        // List keys and detail keys come from this same helper and are kept apart only by their
        // distinct prefixes.
        return new StringBuilder(cachePre).append("&").append(bizKey).toString();
    }

    /**
     * description：根据类型获取所有字段（主实体和所有子实体）
     * @param entityNumberList Set<String>
     * @param cacheKey String
     * @return List<ComboItem>
     */
    private List<ComboItem> getAllEntityFileColList(Set<String> entityNumberList, String cacheKey){
        // Lists from each entity are concatenated without removing duplicate items, and the set is
        // a HashSet, so the order of entities in the result is not fixed.
        List<ComboItem> itemList = new ArrayList<>(10);
        if (CollectionUtils.isEmpty(entityNumberList)) {
            return itemList;
        }
        // Any entity that misses the cache is built during this loop, so the first call may scan
        // every entity and fill many cache entries.
        entityNumberList.stream().forEach(entityNumber -> {
            List<ComboItem> currentEntityColList = getComboItemListFromCache(entityNumber, cacheKey);
            if (CollectionUtils.isNotEmpty(currentEntityColList)) {
                itemList.addAll(currentEntityColList);
            }
        });
        return itemList;
    }

    /**
     * description：获取所有字段
     * @param entityNumberList Set<String>
     * @return List<ComboItem>
     */
    private List<ComboItem> getAllEntityColList(Set<String> entityNumberList){
        // Same concatenation as getAllEntityFileColList but fixed to the full-field prefix, which
        // also fills the detail entries getFieldDetailFromCache reads.
        List<ComboItem> itemList = new ArrayList<>(10);
        if (CollectionUtils.isEmpty(entityNumberList)) {
            return itemList;
        }
        entityNumberList.stream().forEach(entityNumber -> {
            List<ComboItem> currentEntityColList = getComboItemListFromCache(entityNumber, PRE_CACHE_KEY_FULL);
            if (CollectionUtils.isNotEmpty(currentEntityColList)) {
                itemList.addAll(currentEntityColList);
            }
        });
        return itemList;
    }

    /**
     * description：从缓存中获取ComboItemList
     * @param entityNumber String
     * @param cacheKey String
     * @return List<ComboItem>
     */
    private List<ComboItem> getComboItemListFromCache(String entityNumber, String cacheKey){
        String relCacheKey = buildCacheKey(cacheKey, entityNumber);
        // A missing or empty cached string counts as a miss and leads to a rebuild.
        String cacheComboItemsStr = formView.getPageCache().get(relCacheKey);
        List<ComboItem> itemList ;
        if (StringUtils.isEmpty(cacheComboItemsStr)) {
            itemList = getComboItemListFromDbAndPutToCache(entityNumber, cacheKey);
        } else {
            // On a hit, the detail entries are expected to be in the cache already, because they
            // were written during the build that stored this list.
            itemList = SerializationUtils.fromJsonStringToList(cacheComboItemsStr, ComboItem.class);
        }
        return itemList;
    }

    /**
     * description：从数据库中获取ComboItemList,并且放入对应的缓存中
     * @param entityNumber String
     * @param cacheKey String
     * @return List<ComboItem>
     */
    private List<ComboItem> getComboItemListFromDbAndPutToCache(String entityNumber, String cacheKey){
        // If cacheKey matches none of the five branches, this empty list is what gets cached and
        // returned.
        List<ComboItem> itemList =  new ArrayList<>(10);
        String relCacheKey = buildCacheKey(cacheKey, entityNumber);
        if (StringUtils.equals(cacheKey, SINGLE_CACHE_KEY)) {
            // The callback runs once per field with its combo value key. Base data fields expand
            // into suffixed detail entries; any other field gets one record holding its name, its
            // localized display name when present, and the entity number.
            itemList = EntityFieldDealUtils.initComboFieldVal(entityNumber, (valueKey, prop) -> {
                if (prop instanceof BasedataProp) {
                    buildBaseDataPropBo(SINGLE_CACHE_KEY_DETAIL, valueKey, (BasedataProp)prop, entityNumber);
                } else {
                    FileImportConfigCommonFieldBo fileImportConfigCommonFieldBo = new FileImportConfigCommonFieldBo();
                    fileImportConfigCommonFieldBo.setShowColNumber(prop.getName());
                    if (prop.getDisplayName() != null) {
                        fileImportConfigCommonFieldBo.setShowColName(prop.getDisplayName().getLocaleValue());
                    }
                    fileImportConfigCommonFieldBo.setShowColEntity(entityNumber);
                    formView.getPageCache().put(buildCacheKey(SINGLE_CACHE_KEY_DETAIL, valueKey),
                            SerializationUtils.toJsonString(fileImportConfigCommonFieldBo));
                }
            });
        } else if (StringUtils.equals(cacheKey, PRE_CACHE_KEY_FULL)) {
            // Same record shape as the single-entity branch, but the fields come from
            // initComboFullFieldVal and are stored under the full-field detail prefix.
            itemList = EntityFieldDealUtils.initComboFullFieldVal(entityNumber, (valueKey, prop) -> {
                if (prop instanceof BasedataProp) {
                    buildBaseDataPropBo(PRE_CACHE_KEY_FULL_DETAIL, valueKey, (BasedataProp)prop, entityNumber);
                } else {
                    FileImportConfigCommonFieldBo fileImportConfigCommonFieldBo = new FileImportConfigCommonFieldBo();
                    fileImportConfigCommonFieldBo.setShowColNumber(prop.getName());
                    if (prop.getDisplayName() != null) {
                        fileImportConfigCommonFieldBo.setShowColName(prop.getDisplayName().getLocaleValue());
                    }
                    fileImportConfigCommonFieldBo.setShowColEntity(entityNumber);
                    formView.getPageCache().put(buildCacheKey(PRE_CACHE_KEY_FULL_DETAIL, valueKey),
                            SerializationUtils.toJsonString(fileImportConfigCommonFieldBo));
                }
            });
        } else if (StringUtils.equals(cacheKey, PRE_CACHE_KEY_PICTURE)) {
            itemList = EntityFieldDealUtils.getComboPictureVal(entityNumber, (valueKey, prop) -> {
                FileImportSubSceneBo fileImportSubSceneBo = new FileImportSubSceneBo();
                // Pictures have a fixed count of 1 and always allow single update; only the size
                // limit comes from the property.
                fileImportSubSceneBo.setNum(1);
                fileImportSubSceneBo.setSize(prop.getMaxImgSize());
                fileImportSubSceneBo.setSingleUpdate(true);
                fileImportSubSceneBo.setSpecialIde(prop.getName());
                formView.getPageCache().put(buildCacheKey(PRE_CACHE_KEY_PICTURE_DETAIL, valueKey),
                        SerializationUtils.toJsonString(fileImportSubSceneBo));
            });
        } else if (StringUtils.equals(cacheKey, PRE_CACHE_KEY_ATTACHMENT)) {
            itemList = EntityFieldDealUtils.getComboAttachmentVal(entityNumber, (valueKey, prop) -> {
                FileImportSubSceneBo fileImportSubSceneBo = new FileImportSubSceneBo();
                fileImportSubSceneBo.setNum(prop.getMaxAtmCount());
                fileImportSubSceneBo.setSize(prop.getMaxAtmSize());
                fileImportSubSceneBo.setFormat(prop.getExtendName());
                // supportSame is the inverse of the duplicate file name check: when the check is
                // off, files with the same name are allowed.
                fileImportSubSceneBo.setSupportSame(!prop.getCheckDuplicateFileName());
                fileImportSubSceneBo.setSpecialIde(prop.getName());
                formView.getPageCache().put(buildCacheKey(PRE_CACHE_KEY_ATTACHMENT_DETAIL, valueKey),
                        SerializationUtils.toJsonString(fileImportSubSceneBo));
            });
        } else if (StringUtils.equals(cacheKey, PRE_CACHE_KEY_ATTACHMENT_AP)) {
            // Attachment panels fill the same fields as attachment fields.
            itemList = EntityFieldDealUtils.getComboAttachmentApVal(entityNumber, (valueKey, prop) -> {
                FileImportSubSceneBo fileImportSubSceneBo = new FileImportSubSceneBo();
                fileImportSubSceneBo.setNum(prop.getMaxAtmCount());
                fileImportSubSceneBo.setSize(prop.getMaxAtmSize());
                fileImportSubSceneBo.setFormat(prop.getExtendName());
                fileImportSubSceneBo.setSupportSame(!prop.getCheckDuplicateFileName());
                // Unlike the other branches, the identifier here is the property's key rather than
                // its name.
                fileImportSubSceneBo.setSpecialIde(prop.getKey());
                formView.getPageCache().put(buildCacheKey(PRE_CACHE_KEY_ATTACHMENT_AP_DETAIL, valueKey),
                        SerializationUtils.toJsonString(fileImportSubSceneBo));
            });
        }
        // The list is cached only after every callback has run, so once a list is in the cache its
        // detail entries are too, and later hits never rebuild the details.
        formView.getPageCache().put(relCacheKey, SerializationUtils.toJsonString(itemList));
        return itemList;
    }

    /**
     * description：构建基础资料字段值
     * @param cachePre String 缓存前缀
     * @param valueKey String 字段标识
     * @param prop BasedataProp 基础资料属性
     * @param entityNumber String 实体标识
     */
    private void buildBaseDataPropBo(String cachePre, String valueKey, BasedataProp prop, String entityNumber) {
        // A missing display name becomes an empty string so the concatenated column names below
        // can still be built.
        String displayName = prop.getDisplayName() == null ? "" : prop.getDisplayName().getLocaleValue();
        // Example: valueKey org with display name Org gives key cachePre&org.id and column name
        // Orgid. This id entry is written for every base data field, whatever its number and
        // display properties are.
        StringBuilder valueId = new StringBuilder(valueKey).append(".").append("id");
        FileImportConfigCommonFieldBo fileImportConfigCommonFieldBoId = new FileImportConfigCommonFieldBo();
        fileImportConfigCommonFieldBoId.setShowColNumber(prop.getName());
        fileImportConfigCommonFieldBoId.setShowColName(new StringBuilder(displayName).append("id").toString());
        fileImportConfigCommonFieldBoId.setShowColEntity(entityNumber);
        formView.getPageCache().put(buildCacheKey(cachePre, valueId.toString()),
                SerializationUtils.toJsonString(fileImportConfigCommonFieldBoId));

        // Written only when a number property is set. With number property number, the key ends in
        // org.number. The column name is the field's display name plus the number property's
        // display name, or plus the raw property name when getNumbProp is null.
        if (StringUtils.isNotEmpty(prop.getNumberProp())) {
            StringBuilder valueNumber = new StringBuilder(valueKey).append(".").append(prop.getNumberProp());
            FileImportConfigCommonFieldBo fileImportConfigCommonFieldBoNumber = new FileImportConfigCommonFieldBo();
            fileImportConfigCommonFieldBoNumber.setShowColNumber(prop.getName());
            String dName = prop.getNumbProp() == null ? prop.getNumberProp() : prop.getNumbProp().getDisplayName().toString();
            fileImportConfigCommonFieldBoNumber.setShowColName(new StringBuilder(displayName).append(dName).toString());
            fileImportConfigCommonFieldBoNumber.setShowColEntity(entityNumber);
            formView.getPageCache().put(buildCacheKey(cachePre, valueNumber.toString()),
                    SerializationUtils.toJsonString(fileImportConfigCommonFieldBoNumber));
        }
        // Same pattern for the display property. With display property name, the key ends in
        // org.name and the column name is built from the display name the same way.
        if (StringUtils.isNotEmpty(prop.getDisplayProp())) {
            StringBuilder valueName = new StringBuilder(valueKey).append(".").append(prop.getDisplayProp());
            FileImportConfigCommonFieldBo fileImportConfigCommonFieldBoName = new FileImportConfigCommonFieldBo();
            fileImportConfigCommonFieldBoName.setShowColNumber(prop.getName());
            String dName = prop.getDispProp() == null ? prop.getDisplayProp() : prop.getDispProp().getDisplayName().toString();
            fileImportConfigCommonFieldBoName.setShowColName(new StringBuilder(displayName).append(dName).toString());
            fileImportConfigCommonFieldBoName.setShowColEntity(entityNumber);
            formView.getPageCache().put(buildCacheKey(cachePre, valueName.toString()),
                    SerializationUtils.toJsonString(fileImportConfigCommonFieldBoName));
        }
    }

    /**
     * description：获取所有的实体
     * @return Set<String>
     */
    private Set<String> getAllEntityNumberList(){
        Set<String> entitySet = new HashSet<>(16);
        // A blank main entity returns an empty set at once, and tree entry rows are then ignored
        // even if they name entities.
        String mainEntityNumber = formView.getModel().getDataEntity().getString("mainentity.id");
        if (StringUtils.isEmpty(mainEntityNumber)) {
            return entitySet;
        }
        entitySet.add(mainEntityNumber);
        // Each tree row contributes its target entity number. Blank numbers are skipped, and a row
        // naming the main entity again collapses into the set.
        DynamicObjectCollection treeEntry = formView.getModel().getEntryEntity("treeentryentity");
        if (CollectionUtils.isEmpty(treeEntry)) {
            return entitySet;
        }
        treeEntry.forEach(entry -> {
            String entryNumber = entry.getString("targetentity.number");
            if (StringUtils.isNotEmpty(entryNumber)) {
                entitySet.add(entryNumber);
            }
        });
        return entitySet;
    }


}
