/*
 * Runs the modal popup where the relation rows for one business entity are edited in a tree entry.
 * On bind, it either restores this entity's rows from the map passed by the opener or seeds the
 * first row with the entity as its source. Confirm checks required fields through the domain
 * service, returns the assembled rows to the parent and closes. Confirm sets a close mark so that
 * beforeClosed does not also reply. Any other close replies Boolean.TRUE, which the opener treats
 * as a cancel.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf.scheme;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.form.MessageTypes;
import kd.bos.form.control.TreeEntryGrid;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.hdtc.hrcc.common.MsgEnum.BizModeMsgEnum;
import kd.hdtc.hrcc.formplugin.web.utils.CommonPageUtils;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class AddRelEntityConfF7EditPlugin extends ConfigItemCommonEditPlugin {

    /**
     * 确认关闭标记的页面缓存 key，未设置时关闭页面返回 true 给父页面
     */
    private static final String CLOSE_MARK = "closemark";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // entitynumber must be present; toString on a missing param throws NullPointerException.
        String entityNumber = customParams.get("entitynumber").toString();
        this.getView().getPageCache().put("entitynumber", entityNumber);
        Object resultTreeMapObj = customParams.get("resultTreeMap");
        // With no cached map, or no rows for this entity in it, the popup starts fresh with one
        // seeded row.
        if (ObjectUtils.isEmpty(resultTreeMapObj)) {
            handleFirstAddRelEntity(entityNumber);
        } else {
            Map<String, List<Map<String, Object>>> resultTreeMap = (Map<String, List<Map<String, Object>>>) SerializationUtils
                    .deSerializeFromBase64(resultTreeMapObj.toString());
            List<Map<String, Object>> resultTreeList = resultTreeMap.get(entityNumber);
            if (CollectionUtils.isEmpty(resultTreeList)) {
                handleFirstAddRelEntity(entityNumber);
                return;
            }
            DynamicObjectCollection treeEntry = this.getModel().getEntryEntity("treeentryentity");
            // Stored rows replace the default rows; each stored map is copied key by key onto a
            // new row.
            treeEntry.clear();
            resultTreeList.forEach(list -> {
                DynamicObject dyc = new DynamicObject(treeEntry.getDynamicObjectType());
                list.entrySet().forEach(entry -> dyc.set(entry.getKey(), entry.getValue()));
                treeEntry.add(dyc);
                DynamicObject sourceEntity = dyc.getDynamicObject("sourceentity");
                String sourceRelField = dyc.getString("sourcerelfield");
                DynamicObject targetEntity = dyc.getDynamicObject("targetentity");
                String targetRelField = dyc.getString("targetrelfield");
                // seq is taken as 1-based, so seq - 1 is the row index, e.g. seq 2 sets row 1.
                int seq = dyc.getInt("seq");

                // The combo items are loaded from the row's own source and target entities before
                // the saved field values are set back on that row.
                ComboEdit keyFieldEdit = this.getControl("sourcerelfield");
                keyFieldEdit.setComboItems(CommonPageUtils.initComboFieldVal(sourceEntity.getString("number")));
                this.getModel().setValue("sourcerelfield", sourceRelField, seq - 1);
                keyFieldEdit = this.getControl("targetrelfield");
                keyFieldEdit.setComboItems(CommonPageUtils.initComboFieldVal(targetEntity.getString("number")));
                this.getModel().setValue("targetrelfield", targetRelField, seq - 1);
            });
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 设置默认展开树
        ((TreeEntryGrid) this.getControl("treeentryentity")).setCollapse(false);
        // 锁定树形分录层级
        lockTreeLayer();
    }

    /**
     * 添加第一条父子关联关系配置行
     */
    private void handleFirstAddRelEntity(String entityNumber) {
        // Requires the tree entry to already hold a row; the first row gets the entity as its
        // source, and the source field combo lists that entity's fields.
        DynamicObjectCollection treeEntry = this.getModel().getEntryEntity("treeentryentity");
        // 获取首行
        treeEntry.get(0).set("sourceentity", configItemDomainService.getBosEntityObjectByNumber(entityNumber));
        ComboEdit keyFieldEdit = this.getControl("sourcerelfield");
        keyFieldEdit.setComboItems(CommonPageUtils.initComboFieldVal(entityNumber));
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String operateKey = ((AbstractOperate) args.getSource()).getOperateKey();
        DynamicObjectCollection treeEntry = this.getModel().getEntryEntity("treeentryentity");
        if (HRStringUtils.equals("confirm", operateKey)) {
            // 校验错误信息
            String msgTip = configItemDomainService.getRelEntityRequireMsgTip(treeEntry);
            if (HRStringUtils.isNotEmpty(msgTip)) {
                args.setCancel(Boolean.TRUE);
                this.getView().showMessage(BizModeMsgEnum.MISS_REQUIERD_TIP.get(), msgTip, MessageTypes.Default);

                return;
            }
            // 通过校验, 返回关联关系实体信息
            this.getView().returnDataToParent(configItemDomainService.assembleReturnInfo(treeEntry));
            // Setting the mark before closing stops beforeClosed from also sending Boolean.TRUE,
            // which the parent reads as a cancel.
            this.getView().getPageCache().put(CLOSE_MARK, "false");
            this.getView().close();
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        String closeMark = this.getView().getPageCache().get(CLOSE_MARK);
        // Any close without the mark, such as the window's close button, replies TRUE so the
        // parent leaves its row and cache unchanged.
        if (HRStringUtils.isEmpty(closeMark)) {
            this.getView().returnDataToParent(Boolean.TRUE);
        }
    }
}
