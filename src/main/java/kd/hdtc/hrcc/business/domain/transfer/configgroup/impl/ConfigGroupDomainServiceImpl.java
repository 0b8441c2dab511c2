/*
 * Answers two questions about configuration groups stored in hrcc_configgroup: the next sort
 * number for a new child of a given parent, and whether a group is preset.
 */
package kd.hdtc.hrcc.business.domain.transfer.configgroup.impl;

import org.apache.commons.lang3.math.NumberUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.domain.common.entity.ICommonEntityService;
import kd.hdtc.hrcc.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrcc.business.domain.transfer.configgroup.IConfigGroupDomainService;

/**
 * 配置项分组领域服务实现
 */
public class ConfigGroupDomainServiceImpl implements IConfigGroupDomainService {

    private final ICommonEntityService configGroupService = new CommonServiceImpl("hrcc_configgroup");

    /**
     * 同一上级（含停用）分组中最大排序号加 1，没有分组时为 1；排序号是文本，按数值比较
     */
    @Override
    public String queryMaxConfigGroupOrderField(Long parentId) {
        int maxOrder = 0;
        // 根下分组的上级为空，按上级 id 比较（空为 0）
        for (DynamicObject group : configGroupService.query(null)) {
            if (group.getLong("parent") == parentId) {
                // NumberUtils.toInt turns blank or non-numeric sort text into 0, so such groups
                // never raise the maximum.
                maxOrder = Math.max(maxOrder, NumberUtils.toInt(group.getString("orderfield")));
            }
        }
        // Example: siblings with sort texts 2, 10 and abc give a maximum of 10 and return 11,
        // whereas comparing them as text would have picked 2.
        return String.valueOf(maxOrder + 1);
    }

    @Override
    public boolean isSysPresetById(Long id) {
        // True only when one row both has this id and is marked preset, so an unknown id gives
        // false.
        return configGroupService.isExists(new QFilter("id", "=", id), new QFilter("ispreset", "=", true));
    }
}
