package kd.hdtc.hrcc.business.domain.transfer.configgroup;

/**
 * 配置项分组领域服务
 */
public interface IConfigGroupDomainService {

    /**
     * 新分组在上级分组（0 为根）下的排序号
     */
    String queryMaxConfigGroupOrderField(Long parentId);

    /**
     * 分组是否系统预置
     */
    boolean isSysPresetById(Long id);
}
