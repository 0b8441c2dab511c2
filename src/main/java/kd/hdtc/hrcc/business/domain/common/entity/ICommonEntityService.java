package kd.hdtc.hrcc.business.domain.common.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 单实体通用数据服务
 */
public interface ICommonEntityService {

    /**
     * 是否存在满足条件的数据
     */
    boolean isExists(QFilter... filters);

    /**
     * 满足条件的数据条数
     */
    int count(QFilter... filters);

    /**
     * 按条件查询，orderBy 形如 "orderfield asc"，可为空
     */
    DynamicObject[] query(String orderBy, QFilter... filters);

    /**
     * 按条件查询第一条，没有时为 null
     */
    DynamicObject queryOne(QFilter... filters);

    /**
     * 新建一条空数据
     */
    DynamicObject generateEmptyDynamicObject();

    /**
     * 保存数据，返回主键
     */
    Object save(DynamicObject dynamicObject);
}
