/*
 * Serializable holder for one display column of an import config, with each field set and read
 * through a matching accessor pair that performs no checks.
 */
package kd.hdtc.hrcc.business.domain.fileimport.model;

import java.io.Serializable;

/**
 * description: 文件导入配置-展示列字段详情
 */
public class FileImportConfigCommonFieldBo implements Serializable {

    /**
     * A fixed serial version lets serialized instances be read back while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 展示列编码 */
    private String showColNumber;

    /** 展示列名称 */
    private String showColName;

    /** 展示列所属实体 */
    private String showColEntity;

    public String getShowColNumber() {
        return showColNumber;
    }

    public void setShowColNumber(String showColNumber) {
        this.showColNumber = showColNumber;
    }

    public String getShowColName() {
        return showColName;
    }

    public void setShowColName(String showColName) {
        this.showColName = showColName;
    }

    public String getShowColEntity() {
        return showColEntity;
    }

    public void setShowColEntity(String showColEntity) {
        this.showColEntity = showColEntity;
    }
}
