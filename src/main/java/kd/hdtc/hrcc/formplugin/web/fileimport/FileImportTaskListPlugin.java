/*
 * Home page listing file import tasks page by page inside a custom control, with counts for total,
 * executing and completed tasks. All loading goes through initData, which reads the page number,
 * page size and config-name filter from the page cache. It queries the domain service, pushes rows
 * and paging data to the control and updates the three labels. initData runs after binding, on the
 * refresh click, at each countdown end, on page or filter events sent by the control, and after a
 * confirmed task restart. The page cache keeps the paging and filter state between these requests.
 */
package kd.hdtc.hrcc.formplugin.web.fileimport;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.ext.form.control.CountDown;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.ext.form.control.events.CountDownEvent;
import kd.bos.ext.form.control.events.CountDownListener;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.fileimport.IFileImportTaskDomainService;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportTaskData;
import kd.hdtc.hrcc.common.MsgEnum.FileImportMsgEnum;
import kd.hdtc.hrcc.formplugin.web.utils.FileImportShowDetailUtils;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.formplugin.web.AbstractHDTCFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @description 工单录入 首页入口--工单及任务状态 页面逻辑
 *
 */
public class FileImportTaskListPlugin extends AbstractHDTCFormPlugin implements CountDownListener {

    /**
     * Domain service used both to query the task page and to continue a task.
     */
    private IFileImportTaskDomainService fileImportTaskDomainServiceImpl = ServiceFactory.getService(IFileImportTaskDomainService.class);

    /**
     * Key for a random number put into every payload, so consecutive payloads normally differ even
     * when the task data has not changed.
     */
    private static final String RANDOM = "random";

    private static final String SHOW_DATA = "showData";

    private static final String CUSTOM_CONTROL_AP = "customcontrolap";

    private static final String REFRESH = "refresh";

    private static final String TASK_SUM_LABEL = "tasksumlabel";

    private static final String EXECUTED_LABEL = "executedlabel";

    private static final String SUCCESS_LABEL = "successlabel";

    private static final String COUNT_DOWN_AP = "countdownap";

    /**
     * Duration given to the countdown control on first start and again after each round ends.
     */
    private static final int DURATION_TIME = 10;

    /**
     * 查看任务明细自定义方法
     */
    private static final String SHOW_DETAIL = "showDetail";
    /**
     * 切换工单配置自定义方法
     */
    private static final String CHANG_CONFIG = "changConfig";
    /**
     * <p>切换分页
     */
    private static final String CHANGE_PAGE_INFO = "changePageInfo";
    /**
     * 重新开启任务自定义方法
     */
    private static final String CONTINUE_TASK = "continueTask";

    /**
     * 当前页码缓存 key
     */
    private static final String CURRENT_PAGE = "currentPage";

    /**
     * 当前分页大小缓存 key
     */
    private static final String PAGE_SIZE = "pageSize";

    /**
     * 当前分页大小总页数 key
     */
    private static final String TOTAL_PAGE = "totalPage";

    /**
     * 初始化分页大小
     */
    private static final int INIT_PAGE_SIZE = 20;

    /**
     * 初始化分页索引
     */
    private static final int INIT_PAGE_INDEX = 1;

    /**
     * 当前工单名称列名查询条件缓存 key
     */
    private static final String CONFIG_NAME_CACHE_KEY = "CONFIG_NAME_CACHE_KEY";

    /**
     * Callback id passed with the confirm in continueTask and matched in confirmCallBack; the two
     * must agree.
     */
    private static final String CONTINUE_TASK_CONFIRM = "CONTINUE_TASK_CONFIRM";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Clicks on the refresh control reach click(), which reloads the data.
        this.addClickListeners(REFRESH);
        CountDown countdown = this.getView().getControl(COUNT_DOWN_AP);
        // Registers this plugin so onCountDownEnd is called when the countdown finishes.
        countdown.addCountDownListener(this);
    }

    @Override
    public void onCountDownEnd(CountDownEvent evt) {
        CountDown countdown = this.getView().getControl(COUNT_DOWN_AP);
        initData();
        // The duration is set again after each reload so the next round of automatic refreshing
        // has its length.
        countdown.setDuration(DURATION_TIME);
        CountDownListener.super.onCountDownEnd(evt);

    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        if (HRStringUtils.equals(REFRESH, source.getKey())) {
            this.initData();
        }
    }

    @Override
    public void customEvent(CustomEventArgs e) {

        String eventName = e.getEventName();
        // Arguments arrive as JSON, for example {"currentPage":3,"pageSize":20}; both values are
        // cached and initData then queries zero-based page 2 with 20 rows.
        if (CHANGE_PAGE_INFO.equals(eventName)) {
            String jsonStr = e.getEventArgs();
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            int currentPage = jsonObject.getInteger(CURRENT_PAGE);
            int pageSize = jsonObject.getInteger(PAGE_SIZE);
            putPageInfoToCache(currentPage, pageSize);
            // 重新查询当前分页数据
            this.initData();

        } else if (CONTINUE_TASK.equals(eventName)) {
            // 重新开启任务
            String taskId = e.getEventArgs();
            continueTask(taskId);

        } else if (SHOW_DETAIL.equals(eventName)) {
            // 打开明细详情
            String taskId = e.getEventArgs();
            showTaskDetail(taskId);

        } else if(CHANG_CONFIG.equals(eventName)){
            // 切换工单名称搜索条件
            String filterJson = e.getEventArgs();
            // Only objects whose code is "configName" count, and their filter values are turned
            // into strings in a set. Example:
            // [{"code":"configName","filter":["A","B","A"]},{"code":"x","filter":["C"]}] yields
            // {"A","B"}.
            JSONArray jsonArray = JSONObject.parseArray(filterJson);
            Set<String> queryConfigNameSet = new HashSet<>(16);
            jsonArray.stream().forEach(data -> {
                JSONObject json = (JSONObject)data;
                String code = json.getString("code");
                if (StringUtils.isNotEmpty(code) && StringUtils.equals("configName", code)) {
                    JSONArray filterArr = json.getJSONArray("filter");
                    if (CollectionUtils.isNotEmpty(filterArr)) {
                        filterArr.stream().forEach(filter -> queryConfigNameSet.add(String.valueOf(filter)));
                    }
                }
            });
            // An empty set is cached too; initData then builds no filter and lists tasks of every
            // config.
            this.getPageCache().put(CONFIG_NAME_CACHE_KEY, SerializationUtils.toJsonString(queryConfigNameSet));
            // 新查询条件重新增加分页信息
            this.getPageCache().put(CURRENT_PAGE, String.valueOf(INIT_PAGE_INDEX));
            this.initData();
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The first load happens before the countdown starts, so the page shows data before the
        // first automatic refresh.
        this.initData();
        CountDown countdown = this.getView().getControl(COUNT_DOWN_AP);
        countdown.setDuration(DURATION_TIME);
        countdown.start();

    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        String callBackId = messageBoxClosedEvent.getCallBackId();
        //开启任务
        if (StringUtils.equals(CONTINUE_TASK_CONFIRM, callBackId) && messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
            String taskId = messageBoxClosedEvent.getCustomVaule();
            // The task id is the string the custom control sent with the continueTask event,
            // passed on through the confirm dialog.
            this.fileImportTaskDomainServiceImpl.continueTask(Long.parseLong(taskId));
            this.initData();
        }
    }

    /**
     * <p>存入缓存
     *
     * @param currentPage 当前页
     * @param pageSize    每页大小
     */
    private void putPageInfoToCache(int currentPage, int pageSize) {
        this.getPageCache().put(CURRENT_PAGE, String.valueOf(currentPage));
        this.getPageCache().put(PAGE_SIZE, String.valueOf(pageSize));
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        String currentPageStr = this.getPageCache().get(CURRENT_PAGE);
        String pageSizeStr = this.getPageCache().get(PAGE_SIZE);
        // 获取分页索引
        int pageIndex = StringUtils.isEmpty(currentPageStr) ? INIT_PAGE_INDEX : Integer.parseInt(currentPageStr);
        // 获取分页大小
        int pageSize = StringUtils.isEmpty(pageSizeStr) ? INIT_PAGE_SIZE : Integer.parseInt(pageSizeStr);
        // 获取查询工单名称列
        QFilter configNameFilter = null;
        String configNameFilterStr = this.getPageCache().get(CONFIG_NAME_CACHE_KEY);
        if (StringUtils.isNotEmpty(configNameFilterStr)) {
            // A cached empty set leaves configNameFilter null, so no name restriction is applied.
            Set<String> configNameSet = SerializationUtils.fromJsonString(configNameFilterStr, Set.class);
            if (CollectionUtils.isNotEmpty(configNameSet)) {
                configNameFilter = new QFilter("config.name", "in", configNameSet);
            }
        }
        // The cache keeps 1-based page numbers while the service is given pageIndex - 1; page 3
        // becomes index 2.
        FileImportTaskData fileImportTaskData = this.fileImportTaskDomainServiceImpl.getAllValidTaskInfoList(configNameFilter, pageIndex - 1, pageSize);
        this.renderCustomApData(CUSTOM_CONTROL_AP, fileImportTaskData);
        // 任务总量
        this.setLabelValue(TASK_SUM_LABEL, String.valueOf(fileImportTaskData.getTotal()));
        // 正在执行数量
        this.setLabelValue(EXECUTED_LABEL, String.valueOf(fileImportTaskData.getIngCount()));
        // 任务完成数量
        this.setLabelValue(SUCCESS_LABEL, String.valueOf(fileImportTaskData.getCompleteCount()));
    }

    /**
     * 渲染自定义控件
     *
     * @param apId               自定义控件id
     * @param fileImportTaskData 返回值
     */
    private void renderCustomApData(String apId, FileImportTaskData fileImportTaskData) {
        CustomControl customcontrol = this.getView().getControl(apId);
        if (customcontrol == null) {
            return;
        }
        Map<String, Object> result = new HashMap<>(16);
        // The value lies between 0 inclusive and 10000000 exclusive.
        SecureRandom random = new SecureRandom();
        result.put(RANDOM, random.nextInt(10000000));
        result.put(SHOW_DATA, fileImportTaskData.getTaskList());
        // Converts the service's zero-based page index back to the 1-based number the control
        // uses.
        result.put(CURRENT_PAGE, fileImportTaskData.getPageIndex() + 1);
        result.put(PAGE_SIZE, fileImportTaskData.getPageSize());
        // Under the totalPage key the control receives getTotal(), the same number shown in
        // tasksumlabel.
        result.put(TOTAL_PAGE, fileImportTaskData.getTotal());
        customcontrol.setData(result);
        // Pushes the new data of this control to the client so the list redraws.
        this.getView().updateView(apId);
    }

    /**
     * 查看任务明细
     *
     * @param taskId 任务主键ID
     */
    private void showTaskDetail(String taskId) {
        // The task id string serves both as the second argument and as the primary key of the
        // hrcc_fileimporttaskinfo form being opened.
        BaseShowParameter showParameter = FileImportShowDetailUtils.getShowMainNewParameter(this.getView(), taskId, "hrcc_fileimporttaskinfo", taskId);
        this.getView().showForm(showParameter);
    }

    /**
     * 重新开启任务
     *
     * @param taskId 任务主键ID
     */
    private void continueTask(String taskId) {
        // The task id is the dialog's custom value and comes back in confirmCallBack only when the
        // user answers.
        this.getView().showConfirm(FileImportMsgEnum.CONTINUE_TASK_CONFIRM.get(), null, MessageBoxOptions.OKCancel, null,
            new ConfirmCallBackListener(CONTINUE_TASK_CONFIRM, this), null, taskId);
    }

    /**
     * 设置标签值
     *
     * @param labelKey 控件名称
     * @param value     控件值
     */
    private void setLabelValue(String labelKey, String value) {
        // Label keys with no matching control are skipped without error.
        Label label = this.getView().getControl(labelKey);
        if (label != null) {
            label.setText(value);
        }
    }
}
