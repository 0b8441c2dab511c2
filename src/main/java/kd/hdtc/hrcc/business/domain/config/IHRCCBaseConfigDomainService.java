package kd.hdtc.hrcc.business.domain.config;

/**
 * 配置中心基础配置领域服务
 */
public interface IHRCCBaseConfigDomainService {

    /**
     * 按编码取基础配置的值，没有时为 null
     */
    String queryBaseConfigValueByNumber(String number);
}
