/*
 * Save operation for the add-configuration-items page. Inside the operation transaction it first
 * checks that every entry row of every data entity has an entity object. Only then does it create
 * the items through the configuration item domain service.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.transfer.configitem.IConfigItemDomainService;
import kd.hdtc.hrcc.common.MsgEnum.BizModeMsgEnum;

/**
 * 新增配置项保存：分录每行生成一个配置项；有行未填写实体对象时不保存
 */
public class AddConfigItemsSaveOpPlugin extends AbstractOperationServicePlugIn {

    private final IConfigItemDomainService configItemDomainService = ServiceFactory.getService(IConfigItemDomainService.class);

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        for (DynamicObject dataEntity : e.getDataEntities()) {
            // All data entities are checked before any is saved, so one row without an entity
            // cancels the whole operation with the WRITE_ENTITY_NAME_TIP message.
            if (dataEntity.getDynamicObjectCollection("entryentity").stream().anyMatch(row -> row.getDynamicObject("bizentity") == null)) {
                e.setCancel(true);
                e.setCancelMessage(BizModeMsgEnum.WRITE_ENTITY_NAME_TIP.get());
                return;
            }
        }
        // saveAddConfigItems reads each row's entity name, so this loop depends on the check above
        // having passed.
        for (DynamicObject dataEntity : e.getDataEntities()) {
            configItemDomainService.saveAddConfigItems(dataEntity);
        }
    }
}
