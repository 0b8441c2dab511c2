/*
 * Serializable value holder pairing an entity code, a field code and a value of any type; its
 * accessors store and return the fields unchanged, and one derived getter combines the two codes.
 */
package kd.hdtc.hrcc.business.domain.fileimport.model;

import java.io.Serializable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * description: 文件导入任务展示字段（showfield）及其字段值（showvalue）的元素
 */
public class FileImportFieldBo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 实体编码 */
    private String entityNumber;

    /** 字段编码 */
    private String filedNumber;

    /** 字段值 */
    private Object value;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getFiledNumber() {
        return filedNumber;
    }

    public void setFiledNumber(String filedNumber) {
        this.filedNumber = filedNumber;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * 完整字段编码：实体编码.字段编码
     *
     * @return 完整字段编码
     */
    @JSONField(serialize = false)
    public String getFullFiledNumber() {
        // Built on each call and not stored; e.g. entity "A" and field "b" give "A.b", and a null
        // part appears as the text "null". Fastjson leaves it out of the JSON output, so only the
        // three stored fields are written.
        return entityNumber + "." + filedNumber;
    }
}
