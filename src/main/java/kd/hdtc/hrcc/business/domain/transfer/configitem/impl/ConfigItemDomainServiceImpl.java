package kd.hdtc.hrcc.business.domain.transfer.configitem.impl;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hdtc.hrcc.business.domain.transfer.configitem.IConfigItemDomainService;

/**
 * 配置项领域服务实现
 */
public class ConfigItemDomainServiceImpl implements IConfigItemDomainService {

    @Override
    public int queryExtendConfigNumber() {
        throw new UnsupportedOperationException("queryExtendConfigNumber");
    }

    @Override
    public int queryPresetConfigNumber() {
        throw new UnsupportedOperationException("queryPresetConfigNumber");
    }

    @Override
    public DynamicObject[] getConfigItemInfoByConfigItemNumbers(Set<String> configItemNumbers) {
        throw new UnsupportedOperationException("getConfigItemInfoByConfigItemNumbers");
    }

    @Override
    public Set<String> getConfigItemNumber() {
        throw new UnsupportedOperationException("getConfigItemNumber");
    }

    @Override
    public DynamicObject getBosEntityObjectByNumber(String entityNumber) {
        throw new UnsupportedOperationException("getBosEntityObjectByNumber");
    }

    @Override
    public String handleRelConfigItem(String entityNumber, DynamicObject dataEntity, int index) {
        throw new UnsupportedOperationException("handleRelConfigItem");
    }

    @Override
    public String getWriteBackRelEntity(List<Map<String, Object>> resultTreeList) {
        throw new UnsupportedOperationException("getWriteBackRelEntity");
    }

    @Override
    public String getRelEntityRequireMsgTip(DynamicObjectCollection treeEntry) {
        throw new UnsupportedOperationException("getRelEntityRequireMsgTip");
    }

    @Override
    public List<Map<String, Object>> assembleReturnInfo(DynamicObjectCollection treeEntry) {
        throw new UnsupportedOperationException("assembleReturnInfo");
    }
}
