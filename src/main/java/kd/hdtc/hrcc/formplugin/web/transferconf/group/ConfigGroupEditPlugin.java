/*
 * Edits a config group record opened from the group list. After data binding, a new record gets a
 * default order value from the group domain service for the tree node selected in the list. An
 * existing record has its parent locked and, when the service reports it as preset, is switched to
 * view mode with its main fields disabled. When the parent view is anything but a ListView, the
 * form is view-only. A successful save closes the form, and each save operation carries a pageData
 * option variable.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf.group;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.mvc.list.ListView;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.transfer.configgroup.IConfigGroupDomainService;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * Edit form for a config group. When opened from a list, the selected tree node sets the default
 * order value, and a preset record cannot be edited.
 */
public class ConfigGroupEditPlugin extends HDTCDataBaseEdit {
    /**
     * Resolved once per plugin instance and used for both the max order lookup and the preset
     * check.
     */
    private IConfigGroupDomainService configGroupDomainService =
            ServiceFactory.getService(IConfigGroupDomainService.class);

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);

        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        if (this.getView().getParentView() instanceof ListView) {
            ListView listView = (ListView) this.getView().getParentView();
            ITreeModel treeModel = listView.getTreeListView().getTreeModel();
            String currentNodeIdStr = treeModel.getCurrentNodeId().toString();
            // curNodeId stays 0 when the current node id equals the fixed string below; any other
            // node id must be numeric text, or Long.parseLong throws NumberFormatException.
            Long curNodeId = 0L;
            // 根节点以外的节点才取节点 id
            if (!"8609760E-EF83-4775-A9FF-CCDEC7C0B689".equals(currentNodeIdStr)) {
                curNodeId = Long.parseLong(currentNodeIdStr);
            }

            if (OperationStatus.ADDNEW.equals(formShowParameter.getStatus())) {
                // The service's string result is written as-is into orderfield, so a new group
                // starts with the value derived for the selected node.
                String maxConfigGroupOrderField = configGroupDomainService.queryMaxConfigGroupOrderField(curNodeId);
                this.getView().getModel().setValue("orderfield", maxConfigGroupOrderField);

                // 新增状态清掉数据变更标志位
                this.getView().getModel().setDataChanged(false);
            } else {
                // 非新增状态不允许修改上级分组
                this.getView().setEnable(Boolean.FALSE, new String[] {"parent"});
                // The preset check uses the record's own id, whichever tree node is selected.
                boolean sysPresetById = configGroupDomainService.isSysPresetById(this.getModel().getDataEntity().getLong("id"));
                if (sysPresetById) {
                    // 预置对象不允许修改信息，只能查看
                    this.getView().setStatus(OperationStatus.VIEW);
                    this.getView().setEnable(Boolean.FALSE,
                            new String[] {"number", "name", "orderfield"});
                }
            }
        } else {
            // Without a list parent there is no tree node to read, so the form is shown read-only
            // whatever status it was opened with.
            this.getView().setStatus(OperationStatus.VIEW);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // Closes only on a successful save; a failed save keeps the form open with the user's
        // input.
        if (HRStringUtils.equals(afterDoOperationEventArgs.getOperateKey(), "save")
                && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            this.getView().close();
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The event source is cast to AbstractOperate to reach the operation's option variables.
        AbstractOperate op = (AbstractOperate) args.getSource();
        if (HRStringUtils.equals(op.getOperateKey(), "save")) {
            // 设置操作变量 pageData
            op.getOption().setVariableValue("pageData", "pageData");
        }
    }
}
