/*
 * Shows the compare details of one entity in a custom control and lets the user narrow them by a
 * search text and by add, modify and delete checkboxes. Before binding, the detail list and the
 * three counts come from the form's custom parameters. The list is kept in the page cache as JSON,
 * so later filtering works from that copy and not from the parameters. Each search or checkbox
 * change rereads the cache, filters it and pushes the result to the control through
 * renderDataToPage. propertyChanged keeps the total checkbox and the three type checkboxes in
 * step, using a page-cache flag to stop its own nested calls.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf.scheme;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.control.Search;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.hdtc.hrcc.common.enums.CompareDetailTypeEnum;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.formplugin.web.AbstractHDTCFormPlugin;

/**
 * <p>
 *  传输方案配置数据比对明细界面
 *
 */
public class TransferConfigCompareDataDetailPlugin extends AbstractHDTCFormPlugin implements SearchEnterListener {

    /**
     * 查找框
     */
    private static final String SEARCH_AP = "searchap";

    /**
     * 新增
     */
    private static final String NEW = "new";

    /**
     * 修改
     */
    private static final String UPDATE = "update";

    /**
     * 删除
     */
    private static final String DELETE = "delete";

    /**
     * 总计
     */
    private static final String ALL = "all";

    /**
     * 新增数
     */
    private static final String NEW_COUNT = "newcount";

    /**
     * 修改数
     */
    private static final String UPDATE_COUNT = "updatecount";

    /**
     * 删除数
     */
    private static final String DELETE_COUNT = "deletecount";

    /**
     * 界面结果cache
     */
    private static final String LIST_CACHE_KEY = "listCache";

    /**
     * 自定义控件
     */
    private static final String CUSTOM_CONTROL_AP = "customcontrolap";


    /**
     * 注册listener
     * @param e 事件
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 注册查找框监听
        Search search = this.getControl(SEARCH_AP);
        // Pressing enter in the search box calls search, which reruns the filter with the current
        // text and checkboxes.
        search.addEnterListener(this);
    }

    /**
     * 页面数据绑定前
     * @param e 事件
     */
    @Override
    public void beforeBindData(EventObject e) {
        // 渲染自定义控件
        renderCustomData();
        super.beforeBindData(e);
    }

    /**
     * 页面数据绑定后
     * @param e 事件
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    /**
     * 渲染自定义控件数据
     */
    private void renderCustomData() {
        // 获取自定义参数
        List<Map<String, Object>> srcData = (List<Map<String, Object>>) this.getView().getFormShowParameter().getCustomParam("details");
        // 渲染方案明细
        renderDataToPage(srcData);
        // 展示各个数量
        this.showCount();
        // 将结果放入缓存
        this.putListToCache(srcData);
        // 进行过滤
        this.filterList();
    }


    /**
     * 渲染自定义控件数据
     * @param boList 业务数据
     */
    private void renderDataToPage(List<Map<String, Object>> boList) {
        // The custom control may be absent from the form; then nothing is rendered.
        CustomControl customcontrol = this.getView().getControl(CUSTOM_CONTROL_AP);
        if(customcontrol == null){
            return;
        }
        // 取出业务数据,重构业务数据
        Map<String,Object> result = new HashMap<>(16);
        // The list goes in as given, so a null list is sent as a null dataList. A random number
        // from 0 to 9,999,999 is then added beside it, so two renders of the same list still carry
        // different data.
        result.put("dataList",boList);
        // 增加随机数
        result.put("random", new SecureRandom().nextInt(10000000));
        // 设置对象
        customcontrol.setData(result);
        // 更新控件
        this.getView().updateView(CUSTOM_CONTROL_AP);
    }

    /**
     * 展示具体的数量
     */
    private void showCount(){
        // 获取参数
        Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();

        // 展示新增
        this.getModel().setValue(NEW_COUNT,params.get("newNum"));
        // 展示修改
        this.getModel().setValue(UPDATE_COUNT,params.get("modifyNum"));
        // 展示删除
        this.getModel().setValue(DELETE_COUNT,params.get("deleteNum"));
    }

    /**
     * 属性值变化
     * @param e 事件
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // 循环打破缓存
        String BREAK_FLAG = "breakFlag";

        // The flag is "1" only while this method itself sets the total checkbox. The nested change
        // event for that checkbox therefore returns here without recomputing or filtering.
        String breakFlag = this.getPageCache().get(BREAK_FLAG);
        if("1".equals(breakFlag)){
            return;
        }

        // 获取字段名称
        String name = e.getProperty().getName();
        // 获取所有的value
        DynamicObject modelEntity = this.getModel().getDataEntity();
        // The values are read after the change, so each one is the state the user has just set.
        boolean allValue = modelEntity.getBoolean(ALL);
        boolean newValue = modelEntity.getBoolean(NEW);
        boolean updateValue = modelEntity.getBoolean(UPDATE);
        boolean deleteValue = modelEntity.getBoolean(DELETE);
        // 点击总计,进行全选/不选择
        if(ALL.equals(name)){
            // Checking the total clears the three type checkboxes, and unchecking it checks all
            // three. While the total is checked, filterList passes every row whatever the types
            // are.
            if(allValue){
                this.getModel().setValue(NEW,Boolean.FALSE);
                this.getModel().setValue(UPDATE,Boolean.FALSE);
                this.getModel().setValue(DELETE,Boolean.FALSE);
            }else{
                this.getModel().setValue(NEW,Boolean.TRUE);
                this.getModel().setValue(UPDATE,Boolean.TRUE);
                this.getModel().setValue(DELETE,Boolean.TRUE);
            }
        } else if(NEW.equals(name) || UPDATE.equals(name)||DELETE.equals(name)){
            // 主要解决页面循环打破问题
            this.getPageCache().put(BREAK_FLAG,"1");
            // 如果全部都不选,则全选总计
            if(!newValue && !updateValue && !deleteValue){
                // With no type selected the total is checked, for example after unchecking delete
                // when only delete was on. Any type still on clears the total.
                this.getModel().setValue(ALL,Boolean.TRUE);
            }else{
                // 操作增/改/删时候
                this.getModel().setValue(ALL,Boolean.FALSE);
            }
            // The flag is reset after the nested call so that later user changes are handled
            // again.
            this.getPageCache().put(BREAK_FLAG,"0");
        }

        // Runs for every handled change, including the nested type changes that the total branch
        // causes.
        this.filterList();
    }



    /**
     * 将方案数据放入缓存
     * @param boList 方案详情数据
     */
    private void putListToCache(List<Map<String, Object>> boList){
        // An empty or null list is not cached. getListFromCache then returns an empty list and the
        // filter renders nothing.
        if(CollectionUtils.isNotEmpty(boList)){
            this.getPageCache().put(LIST_CACHE_KEY, SerializationUtils.toJsonString(boList));
        }
    }

    /**
     * 缓存里面获取方案详情
     * @return 方案详情
     */
    private List<Map<String, Object>> getListFromCache(){
        // 从缓存中取比对数据
        String listStr = this.getPageCache().get(LIST_CACHE_KEY);
        // With nothing cached the empty list is returned; otherwise the rows come back from JSON
        // as maps.
        List<Map<String,Object>> boList = new ArrayList<>(4);
        if(StringUtils.isNotEmpty(listStr)){
            boList = (List<Map<String,Object>>)SerializationUtils.fromJsonStringToList(listStr,Map.class);
        }
        return boList;
    }

    /**
     * 搜索操作
     * @param evt 事件
     */
    @Override
    public void search(SearchEnterEvent evt) {
        filterList();
    }

    /**
     * 进行列表数据过滤
     */
    private void filterList() {
        // 获取查找文本
        Search search = this.getControl(SEARCH_AP);
        String searchText = search.getSearchKey();

        // 根据checkbox进行过滤
        DynamicObject modelEntity = this.getModel().getDataEntity();
        boolean allValue = modelEntity.getBoolean(ALL);
        boolean newValue = modelEntity.getBoolean(NEW);
        boolean updateValue = modelEntity.getBoolean(UPDATE);
        boolean deleteValue = modelEntity.getBoolean(DELETE);

        // 从缓存中取比对数据
        List<Map<String, Object>> boList = this.getListFromCache();
        List<Map<String, Object>> res = boList.stream().filter(data -> {
            // 先进行文本过滤
            String displayName = String.valueOf(data.get("displayName"));
            String type = String.valueOf(data.get("type"));
            // A row is kept only if the search text is empty or appears in displayName as a
            // case-sensitive substring. A missing displayName becomes the text "null" through
            // String.valueOf and is matched as that text.
            if(StringUtils.isNotEmpty(searchText) && StringUtils.isNotEmpty(displayName) && displayName.indexOf(searchText) < 0 ){
                return false;
            }
            // 再进行checkbox过滤
            if(allValue){
                // The total passes every row that survived the text filter.
                return true;
            }
            // Otherwise the type must equal the enum name for a checked box. For example, with
            // only update checked, a MODIFY row passes and an ADD row does not.
            if(newValue && StringUtils.equals(type,CompareDetailTypeEnum.ADD.name())){
                return true;
            }
            if(updateValue && StringUtils.equals(type,CompareDetailTypeEnum.MODIFY.name())){
                return true;
            }
            if(deleteValue && StringUtils.equals(type,CompareDetailTypeEnum.DELETE.name())){
                return true;
            }
            // Rows whose type matches no checked box, or has any other value, are dropped.
            return false;
        }).collect(Collectors.toList());
        // 渲染数据
        renderDataToPage(res);
    }

}
