/*
 * Holds the comparison outcome for one record: the main request it belongs to, the entity and key
 * of the record itself, a per-field detail list, and the add, modify and delete tallies derived
 * from that list. buildPageRenderData flattens a list of these into plain maps for display and
 * leaves the details out, so field-level differences are only available from each bo. The
 * accessors store and return values unchanged and perform no checks.
 */
package kd.hdtc.hrcc.business.common.model.confitem.compare;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 传输方案配置数据比对结果（一条比对记录）
 */
public class TransferConfigCompareResultDataBo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 实体编码 */
    private String entityNumber;

    /** 实体名称 */
    private String entityName;

    /** 唯一键值 */
    private Object uniqueKeyValue;

    /** 子实体编码 */
    private String subEntityNumber;

    /** 子实体名称 */
    private String subEntityName;

    /** 子实体唯一键值 */
    private Object subEntityUniqueKeyValue;

    /** 展示名称 */
    private String displayName;

    /** 比对明细，key：displayName、type（CompareDetailTypeEnum 名称）、sourceValue、targetValue */
    private List<Map<String, Object>> details;

    /** 新增数 */
    private int addNum;

    /** 修改数 */
    private int modifyNum;

    /** 删除数 */
    private int deleteNum;

    /**
     * 构造自定义控件的行数据（不含比对明细）
     *
     * @param list 比对结果
     * @return 行数据
     */
    public static List<Map<String, Object>> buildPageRenderData(List<TransferConfigCompareResultDataBo> list) {
        // Null and empty input both give a new empty list rather than null, so a caller can render
        // without a null check.
        if (list == null || list.isEmpty()) {
            return new ArrayList<>(0);
        }
        // One row per result, kept in the same order as the input.
        List<Map<String, Object>> rows = new ArrayList<>(list.size());
        for (TransferConfigCompareResultDataBo bo : list) {
            // Each row holds exactly the ten summary keys below; the detail list is not copied
            // into it.
            Map<String, Object> row = new HashMap<>(16);
            row.put("entityNumber", bo.getEntityNumber());
            row.put("entityName", bo.getEntityName());
            row.put("uniqueKeyValue", bo.getUniqueKeyValue());
            row.put("subEntityNumber", bo.getSubEntityNumber());
            row.put("subEntityName", bo.getSubEntityName());
            row.put("subEntityUniqueKeyValue", bo.getSubEntityUniqueKeyValue());
            row.put("displayName", bo.getDisplayName());
            // The three counts go into the map as boxed Integer values.
            row.put("addNum", bo.getAddNum());
            row.put("modifyNum", bo.getModifyNum());
            row.put("deleteNum", bo.getDeleteNum());
            rows.add(row);
        }
        return rows;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /**
     * For related records this is still the main record's key, so rows reached through relations
     * group under the main record they came from.
     */
    public Object getUniqueKeyValue() {
        return uniqueKeyValue;
    }

    public void setUniqueKeyValue(Object uniqueKeyValue) {
        this.uniqueKeyValue = uniqueKeyValue;
    }

    public String getSubEntityNumber() {
        return subEntityNumber;
    }

    public void setSubEntityNumber(String subEntityNumber) {
        this.subEntityNumber = subEntityNumber;
    }

    public String getSubEntityName() {
        return subEntityName;
    }

    public void setSubEntityName(String subEntityName) {
        this.subEntityName = subEntityName;
    }

    /**
     * The joined match field text of the record itself, such as "A01,Alpha", as set by the
     * comparison service.
     */
    public Object getSubEntityUniqueKeyValue() {
        return subEntityUniqueKeyValue;
    }

    public void setSubEntityUniqueKeyValue(Object subEntityUniqueKeyValue) {
        this.subEntityUniqueKeyValue = subEntityUniqueKeyValue;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the stored list itself, so changes made by a caller alter this result; the three
     * counts are not recomputed from it.
     */
    public List<Map<String, Object>> getDetails() {
        return details;
    }

    public void setDetails(List<Map<String, Object>> details) {
        this.details = details;
    }

    /**
     * Set once from the detail list by the comparison service; changing details afterwards does
     * not update this count or the other two.
     */
    public int getAddNum() {
        return addNum;
    }

    public void setAddNum(int addNum) {
        this.addNum = addNum;
    }

    public int getModifyNum() {
        return modifyNum;
    }

    public void setModifyNum(int modifyNum) {
        this.modifyNum = modifyNum;
    }

    public int getDeleteNum() {
        return deleteNum;
    }

    public void setDeleteNum(int deleteNum) {
        this.deleteNum = deleteNum;
    }
}
