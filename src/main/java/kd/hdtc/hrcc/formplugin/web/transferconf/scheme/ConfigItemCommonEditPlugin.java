/*
 * Base edit plugin for configuration item pages. It gives subclasses the configuration item domain
 * service and locks the relation tree rows that have child rows.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf.scheme;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.transfer.configitem.IConfigItemDomainService;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;

/**
 * 配置项编辑页面基类：配置项领域服务，以及关联关系树形分录的层级锁定
 */
public class ConfigItemCommonEditPlugin extends HDTCDataBaseEdit {

    protected IConfigItemDomainService configItemDomainService =
            ServiceFactory.getService(IConfigItemDomainService.class);

    /**
     * 有下级的行锁定其关联实体和关联字段，下级链不会被打断
     */
    protected void lockTreeLayer() {
        DynamicObjectCollection treeEntry = this.getModel().getEntryEntity("treeentryentity");
        for (int index = 0; index < treeEntry.size(); index++) {
            long id = treeEntry.get(index).getLong("id");
            // A row is a parent when any row's pid equals its id: rows with ids 1 and 2 and pids 0
            // and 1 lock only the row at index 0.
            boolean hasChild = treeEntry.stream().map(row -> row.getLong("pid")).anyMatch(pid -> pid == id);
            if (hasChild) {
                // sourceentity is not among the locked fields, and rows without children are left
                // as they are.
                this.getView().setEnable(Boolean.FALSE, index, "targetentity", "sourcerelfield", "targetrelfield");
            }
        }
    }
}
