/*
 * Reads base configuration values from the hrcc_baseconfig entity by number, through one
 * single-entity service held for the life of the instance.
 */
package kd.hdtc.hrcc.business.domain.config.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.domain.common.entity.ICommonEntityService;
import kd.hdtc.hrcc.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrcc.business.domain.config.IHRCCBaseConfigDomainService;

/**
 * 配置中心基础配置领域服务实现
 */
public class HRCCBaseConfigDomainServiceImpl implements IHRCCBaseConfigDomainService {

    private final ICommonEntityService baseConfigService = new CommonServiceImpl("hrcc_baseconfig");

    @Override
    public String queryBaseConfigValueByNumber(String number) {
        DynamicObject baseConfig = baseConfigService.queryOne(new QFilter("number", "=", number));
        // If several records share a number, the first one loaded wins; no record gives null
        // rather than an empty string.
        return baseConfig == null ? null : baseConfig.getString("value");
    }
}
