/*
 * Carries limits and switches as plain fields that nothing here enforces; unset values stay at
 * Java defaults: 0 for num and size, false for both flags, and null for format and specialIde.
 */
package kd.hdtc.hrcc.business.domain.fileimport.model;

import java.io.Serializable;

/**
 * description: 文件导入配置-子场景（图片/附件字段）详情
 */
public class FileImportSubSceneBo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 文件数量上限 */
    private int num;

    /** 文件大小上限 */
    private long size;

    /** 文件格式 */
    private String format;

    /** 是否支持同名文件 */
    private boolean supportSame;

    /** 是否只更新最新数据 */
    private boolean singleUpdate;

    /** 字段特殊标识 */
    private String specialIde;

    /**
     * Stored as given with no range check, so a negative or zero limit is accepted here.
     */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Kept as one string with no parsing or splitting in this class.
     */
    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isSupportSame() {
        return supportSame;
    }

    public void setSupportSame(boolean supportSame) {
        this.supportSame = supportSame;
    }

    public boolean isSingleUpdate() {
        return singleUpdate;
    }

    public void setSingleUpdate(boolean singleUpdate) {
        this.singleUpdate = singleUpdate;
    }

    public String getSpecialIde() {
        return specialIde;
    }

    public void setSpecialIde(String specialIde) {
        this.specialIde = specialIde;
    }
}
