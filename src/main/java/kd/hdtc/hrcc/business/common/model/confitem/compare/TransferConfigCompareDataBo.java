/*
 * Carries one comparison request into the compare service and its outcome back; the service reads
 * the data center, exclusions, config id, entity number and unique key, then fills result through
 * setResult.
 */
package kd.hdtc.hrcc.business.common.model.confitem.compare;

import java.io.Serializable;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * description: 传输方案配置数据比对的入参（一个配置项的一个唯一键值）及比对结果
 */
public class TransferConfigCompareDataBo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 目标数据中心 */
    private DynamicObject targetDataCenter;

    /** 目标数据中心用户 */
    private String targetDatacenterUser;

    /** 排除字段 */
    private String excludeCol;

    /** 配置项主键 */
    private long configId;

    /** 配置项名称 */
    private String configName;

    /** 唯一键值 */
    private Object uniqueKeyValue;

    /** 配置项的业务实体编码 */
    private String entityNumber;

    /** 比对结果 */
    private List<TransferConfigCompareResultDataBo> result;

    /**
     * A null data center makes the comparison stop before any record is read, returning a prompt
     * to choose one.
     */
    public DynamicObject getTargetDataCenter() {
        return targetDataCenter;
    }

    public void setTargetDataCenter(DynamicObject targetDataCenter) {
        this.targetDataCenter = targetDataCenter;
    }

    public String getTargetDatacenterUser() {
        return targetDatacenterUser;
    }

    public void setTargetDatacenterUser(String targetDatacenterUser) {
        this.targetDatacenterUser = targetDatacenterUser;
    }

    /**
     * A comma-separated list of field names; the service trims each name, and a null or empty
     * value excludes nothing extra.
     */
    public String getExcludeCol() {
        return excludeCol;
    }

    public void setExcludeCol(String excludeCol) {
        this.excludeCol = excludeCol;
    }

    public long getConfigId() {
        return configId;
    }

    public void setConfigId(long configId) {
        this.configId = configId;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    /**
     * Compared with the local entity's id to pick the single main record to compare; related
     * records are found from that record.
     */
    public Object getUniqueKeyValue() {
        return uniqueKeyValue;
    }

    public void setUniqueKeyValue(Object uniqueKeyValue) {
        this.uniqueKeyValue = uniqueKeyValue;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    /**
     * Written by the service only when this bo is processed; if an earlier bo in the same call
     * returns an error, this value is not touched.
     */
    public List<TransferConfigCompareResultDataBo> getResult() {
        return result;
    }

    public void setResult(List<TransferConfigCompareResultDataBo> result) {
        this.result = result;
    }
}
