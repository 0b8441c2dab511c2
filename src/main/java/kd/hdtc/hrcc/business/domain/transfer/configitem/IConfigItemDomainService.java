package kd.hdtc.hrcc.business.domain.transfer.configitem;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 配置项领域服务
 */
public interface IConfigItemDomainService {

    /**
     * 二开配置项数量
     */
    int queryExtendConfigNumber();

    /**
     * 预置配置项数量
     */
    int queryPresetConfigNumber();

    /**
     * 按配置项编码查询配置项
     */
    DynamicObject[] getConfigItemInfoByConfigItemNumbers(Set<String> configItemNumbers);

    /**
     * 已生成配置项的实体编码（可修改的集合）
     */
    Set<String> getConfigItemNumber();

    /**
     * 按实体编码取实体对象
     */
    DynamicObject getBosEntityObjectByNumber(String entityNumber);

    /**
     * 主实体的业务关联配置项
     */
    String handleRelConfigItem(String entityNumber, DynamicObject dataEntity, int index);

    /**
     * 关联关系行回写到分录的关联实体
     */
    String getWriteBackRelEntity(List<Map<String, Object>> resultTreeList);

    /**
     * 关联关系行必填项缺失提示，全部填写时为空
     */
    String getRelEntityRequireMsgTip(DynamicObjectCollection treeEntry);

    /**
     * 关联关系行组装为返回父页面的数据
     */
    List<Map<String, Object>> assembleReturnInfo(DynamicObjectCollection treeEntry);

    /**
     * 新增配置项页面的每行分录生成一个配置项，放在页面的分组下
     */
    void saveAddConfigItems(DynamicObject addConfigItemsData);
}
