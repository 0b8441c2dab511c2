/*
 * Binds one entity number at construction and forwards every call to the platform's business data
 * helper for that entity; queryOne builds on query, and save wraps the helper's array-based save.
 */
package kd.hdtc.hrcc.business.domain.common.entity.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrcc.business.domain.common.entity.ICommonEntityService;

/**
 * 单实体通用数据服务实现，实体由构造参数指定
 */
public class CommonServiceImpl implements ICommonEntityService {

    private final String entityNumber;

    public CommonServiceImpl(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    @Override
    public boolean isExists(QFilter... filters) {
        return BusinessDataServiceHelper.exists(entityNumber, filters);
    }

    @Override
    public int count(QFilter... filters) {
        return BusinessDataServiceHelper.count(entityNumber, filters);
    }

    @Override
    public DynamicObject[] query(String orderBy, QFilter... filters) {
        // The helper takes the filters before the order string, the reverse of this method's
        // parameters.
        return BusinessDataServiceHelper.load(entityNumber, filters, orderBy);
    }

    @Override
    public DynamicObject queryOne(QFilter... filters) {
        DynamicObject[] result = query(null, filters);
        // Loads all matching records and returns the first one, or null when none match.
        return result.length == 0 ? null : result[0];
    }

    @Override
    public DynamicObject generateEmptyDynamicObject() {
        return BusinessDataServiceHelper.newDynamicObject(entityNumber);
    }

    @Override
    public Object save(DynamicObject dynamicObject) {
        // Wraps the single object in an array and returns the first element of the save result.
        return BusinessDataServiceHelper.save(new DynamicObject[] {dynamicObject})[0];
    }
}
