/*
 * Detail form of a single file import task. Before binding, it fills the name, number and count
 * labels. It reloads the task through the domain service, caches the task type and writes the
 * current status into the model. It then shows exactly the status label that matches that status,
 * and ShowFieldValueHandler renders further field data. The deletefile operation is checked first
 * and receives the selected success-entry ids as an option variable. A successful exportfailmsg
 * hands off to FileImportDownloadFailMsgHandler. A successful continueimport asks for
 * confirmation, and a Yes answer restarts the task through the service and refreshes the form.
 */
package kd.hdtc.hrcc.formplugin.web.fileimport;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.fileimport.IFileImportTaskDomainService;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportTaskBean;
import kd.hdtc.hrcc.common.MsgEnum.FileImportMsgEnum;
import kd.hdtc.hrcc.common.enums.FileImportTaskDealStatusEnum;
import kd.hdtc.hrcc.formplugin.web.handler.FileImportDownloadFailMsgHandler;
import kd.hdtc.hrcc.formplugin.web.handler.ShowFieldValueHandler;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;

/**
 * 工单录入-导入导出信息-页面逻辑
 *
 */
public class FileImportTaskInfoEditPlugin extends HDTCDataBaseEdit{

    private static final String TASK_NAME_LABEL = "tasknamelabel";
    private static final String TASK_NUMBER_LABEL = "tasknumberlabel";
    private static final String SUCCESS_NUM_LABEL = "successnumlabel";
    private static final String FAIL_NUM_LABEL = "failnumlabel";
    private static final String EXPORT_FAIL_MSG = "exportfailmsg";
    private static final String CONTINUE_IMPORT = "continueimport";
    /**
     * Callback id shared by showConfirm in continueTask and the check in confirmCallBack; both
     * must use the same string or the answer is ignored.
     */
    private static final String CONTINUE_TASK_CONFIRM = "CONTINUE_TASK_CONFIRM";
    private static final String DELETE_FILE = "deletefile";
    /**
     * Page cache key written by renderLabelValue and read by validDelFileImport; a cached value of
     * "1" blocks deleting attachments.
     */
    private static final String TASK_TYPE_CACHE_KEY = "taskType";
    private static final String SUCCESS_LABEL = "successlabel";
    private static final String ING_LABEL = "inglabel";
    private static final String FAIL_LABEL = "faillabel";
    private static final String ABORTED_LABEL = "abortedlabel";

    /**
     * Domain service fetched once per plugin instance; used to reload task data and to continue a
     * task.
     */
    private IFileImportTaskDomainService fileImportTaskDomainServiceImpl = ServiceFactory.getService(IFileImportTaskDomainService.class);

    @Override
    public void beforeBindData(EventObject e) {
        // Must run before the next line: it overwrites taskstatus in the model with the service's
        // current status, which showAndHideLabel then reads.
        this.renderLabelValue();
        //显示完成\执行中\失败\中止标签
        this.showAndHideLabel(this.getModel().getDataEntity().getString("taskstatus"));
        ShowFieldValueHandler showFieldValueHandler = new ShowFieldValueHandler(this.getView());
        showFieldValueHandler.renderData();
        super.beforeBindData(e);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The operation source is cast to AbstractOperate to read its key here and, during
        // deletion checks, to reach its option variables.
        AbstractOperate op = (AbstractOperate)args.getSource();
        String operateKey = op.getOperateKey();
        //删除附件
        if (StringUtils.equals(operateKey, DELETE_FILE)){
            // validDelFileImport may cancel the operation through args, so the delete never runs
            // when it fails.
            this.validDelFileImport(args);
        }
    }
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        //导出错误信息按钮
        if (StringUtils.equals(EXPORT_FAIL_MSG, operateKey) && operationResult.isSuccess()){
            FileImportDownloadFailMsgHandler fileImportDownloadFailMsgHandler = new FileImportDownloadFailMsgHandler(this.getView());
            fileImportDownloadFailMsgHandler.exportData();
            //继续导入，弹出确认框
        }else if (StringUtils.equals(CONTINUE_IMPORT, operateKey) && operationResult.isSuccess()){
            // Only opens a confirm dialog with the current record id; nothing restarts until the
            // user answers Yes.
            this.continueTask(this.getModel().getDataEntity().getLong("id"));
        }
    }
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent){
        String callBackId = messageBoxClosedEvent.getCallBackId();
        //开启任务
        if (StringUtils.equals(CONTINUE_TASK_CONFIRM, callBackId) && messageBoxClosedEvent.getResult() == MessageBoxResult.Yes){
            // The custom value is the id string written by continueTask through
            // String.valueOf(long), so parseLong receives a numeric string.
            String taskId = messageBoxClosedEvent.getCustomVaule();
            this.fileImportTaskDomainServiceImpl.continueTask(Long.parseLong(taskId));
            // Refresh reloads the form, so beforeBindData renders labels and the status badge
            // again with the restarted task's state.
            this.getView().invokeOperation("refresh");
        }
    }
    /**
     * 校验可否删除工单附件
     * @param args
     */
    private void validDelFileImport(BeforeDoOperationEventArgs args){
        // The task type comes from the page cache filled in renderLabelValue; type "1" cancels the
        // delete with an error instead of deleting again.
        if (StringUtils.equals("1", this.getView().getPageCache().get(TASK_TYPE_CACHE_KEY))){
            this.getView().showErrorNotification(ResManager.loadKDString("删除附件的任务不能重复删除。", "FileImportTaskInfoEditPlugin_0", "hdtc-hrcc-formplugin",
                new Object[0]));
            args.setCancel(true);
            return;
        }
        EntryGrid entryGrid = this.getControl("successentryentity");
        //获取选择行号
        int[] selectRowArr = entryGrid.getSelectRows();
        // With no selected rows, or a null selection, the operation is cancelled with a prompt to
        // select data first.
        if(selectRowArr != null && selectRowArr.length >= 1){
            // Indices go into a set so each entry row can be tested quickly while the loop keeps
            // the entries' own order.
            Set<Integer> idxSet = new HashSet<>(16);
            Arrays.stream(selectRowArr).forEach(idxSet::add);
            AbstractOperate op = (AbstractOperate)args.getSource();
            // Requests the entity together with its entry rows so ids can be read from
            // successentryentity.
            DynamicObjectCollection successDynCol = this.getModel().getDataEntity(true).getDynamicObjectCollection("successentryentity");
            List<Long> successEntryPkIdList = new ArrayList<>(10);
            //把要删除的成功分录主键ID集合放到参数缓存里，上下文
            for(int i = 0; i < successDynCol.size(); ++i) {
                // Example: selected rows [2, 0] over three entries give the ids of row 0 and row
                // 2, in that order.
                if (idxSet.contains(i)) {
                    successEntryPkIdList.add(successDynCol.get(i).getLong("id"));
                }
            }
            // The ids are stored as a JSON array string such as [101,105] under
            // successEntryPkIdList in this operation's options, which go along with the delete
            // operation.
            op.getOption().setVariableValue("successEntryPkIdList", JSONArray.toJSONString(successEntryPkIdList));
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("请先选择数据。", "FileImportTaskInfoEditPlugin_1", "hdtc-hrcc-formplugin",
                new Object[0]));
            args.setCancel(true);
        }
    }
    /**设置标签值
     */
    private void renderLabelValue(){
        DynamicObject dynamicObject = this.getModel().getDataEntity();
        if (dynamicObject != null){
            //导入表名称
            this.setLabelValue(TASK_NAME_LABEL, dynamicObject.getString("config.name"));
            this.setLabelValue(TASK_NUMBER_LABEL, dynamicObject.getString("number"));
            // When the service returns null, the count labels keep their previous text, nothing is
            // cached and taskstatus keeps its loaded value.
            FileImportTaskBean fileImportTaskBean = this.fileImportTaskDomainServiceImpl.getValidTaskInfoById(dynamicObject.getLong("id"));
            if (fileImportTaskBean != null){
                //成功条数
                this.setLabelValue(SUCCESS_NUM_LABEL, String.valueOf(fileImportTaskBean.getSuccessNum()));
                //失败条数
                this.setLabelValue(FAIL_NUM_LABEL, String.valueOf(fileImportTaskBean.getFailNum()));
                //把工单任务类型放到缓存里
                this.getView().getPageCache().put(TASK_TYPE_CACHE_KEY, fileImportTaskBean.getTaskType());
                // Writing the fresh status into the model keeps the badge chosen in
                // showAndHideLabel in line with the service's data.
                this.getModel().setValue("taskstatus", fileImportTaskBean.getTaskStatus());
            }
        }
    }
    /**公共方法设置标签值*/
    private void setLabelValue(String labelKey, String value){
        // A missing label control is skipped silently, so layouts without some of these labels
        // still load.
        Label label = this.getView().getControl(labelKey);
        if (label != null){
            label.setText(value);
        }
    }
    /**
     * 确认后重新执行任务
     * @param taskId
     */
    private void continueTask(long taskId){
        // The answer is routed to confirmCallBack under CONTINUE_TASK_CONFIRM, and the task id
        // travels as the dialog's custom value.
        this.getView().showConfirm(FileImportMsgEnum.CONTINUE_TASK_CONFIRM.get(), null, MessageBoxOptions.OKCancel, null,
            new ConfirmCallBackListener(CONTINUE_TASK_CONFIRM, this), null, String.valueOf(taskId));
    }
    /**
     * 根据任务状态显示标签
     * @param status
     */
    private void showAndHideLabel(String status){
        // All four badges are hidden first, so at most one is shown afterwards; a status matching
        // none of the four leaves them all hidden.
        this.getView().setVisible(Boolean.FALSE, new String[]{SUCCESS_LABEL, ING_LABEL, FAIL_LABEL, ABORTED_LABEL});
        if (StringUtils.equals(FileImportTaskDealStatusEnum.EXECUTING.getStatus(), status)){
            this.getView().setVisible(Boolean.TRUE, new String[]{ING_LABEL});
        } else if (StringUtils.equals(FileImportTaskDealStatusEnum.COMPLETE.getStatus(), status)){
            this.getView().setVisible(Boolean.TRUE, new String[]{SUCCESS_LABEL});
        } else if (StringUtils.equals(FileImportTaskDealStatusEnum.FAIL.getStatus(), status)){
            this.getView().setVisible(Boolean.TRUE, new String[]{FAIL_LABEL});
        } else if (StringUtils.equals(FileImportTaskDealStatusEnum.ABORTED.getStatus(), status)){
            this.getView().setVisible(Boolean.TRUE, new String[]{ABORTED_LABEL});
        }
    }

}
