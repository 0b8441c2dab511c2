/*
 * Lets the user pick config items in an entry grid, choose unique key values of each item's
 * business entity from a lookup list, run a compare against a target data center and open the
 * details for each entity. Ids chosen in the lookup are kept in the page cache under
 * "configId#rowIndex"; the text field only displays them. After a successful "query" operation,
 * buildAndValidateData turns each cached id into one compare bo. The application service then
 * works on these bos, and renderDataToPage flattens their results into the custom control and
 * caches them by entity number plus key. A "showPage" event from the control reads that cache and
 * opens the detail form with the details and counts.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf.scheme;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.field.TextEdit;
import kd.bos.list.ListShowParameter;
import kd.hdtc.hrcc.business.application.service.transferconf.ITransferConfigCompareDataApplication;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.common.model.confitem.compare.TransferConfigCompareDataBo;
import kd.hdtc.hrcc.business.common.model.confitem.compare.TransferConfigCompareResultDataBo;
import kd.hdtc.hrcc.common.util.ShowParameterUtil;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.formplugin.web.AbstractHDTCFormPlugin;

/**
 * <p>
 *  传输方案配置数据比对界面
 *
 */
public class TransferConfigCompareDataPlugin extends AbstractHDTCFormPlugin {

    /**
     * 目标数据中心
     */
    private static final String TARGET_DATACENTER = "targetdatacenter";
    /**
     * 目标数据中心用户
     */
    private static final String TARGET_DATACENTER_USER = "targetdatacenteruser";
    /**
     * 排除字段
     */
    private static final String EXCLUDE_COL = "excludecol";

    /**
     * 分录-配置项
     */
    private static final String CONFIG_ITEM = "configitem";
    /**
     * 分录-唯一键值
     */
    private static final String UNIQUE_KEY_VALUE = "uniquekeyitem";

    /**
     * 添加的配置项关联的唯一的值
     */
    private static final String CONFIG_ITEMS = "configItems";


    /**
     * 自定义控件
     */
    private static final String CUSTOM_CONTROL_AP = "customcontrolap";
    /**
     * 缓存key
     */
    private static final String PAGE_DATA_CACHE = "pageDataCache";


    /**
     * Obtained when the plugin is created; afterDoOperation calls it to get the compare data.
     */
    private ITransferConfigCompareDataApplication transferConfigCompareDataApplication = ServiceFactory.getService(ITransferConfigCompareDataApplication.class);

    /**
     * 注册listener
     * @param e 事件
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        TextEdit textEdit = this.getView().getControl(UNIQUE_KEY_VALUE);
        // Clicks on the unique-key field go to click, which opens the lookup list.
        textEdit.addClickListener(this);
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
     * 自定义事件
     * @param e 事件
     */
    @Override
    public void customEvent(CustomEventArgs e) {
        // 获取事件名称
        String eventName = e.getEventName();
        // 获取事件参数
        String args = e.getEventArgs();
        // The args are parsed as JSON for any event name, but only "showPage" is acted on.
        JSONObject json = JSON.parseObject(args);
        // 如果是查看某个实体明细
        if("showPage".equals(eventName)){
            String entityNumber = json.getString("subEntityNumber");
            String entityName = json.getString("subEntityName");
            String uniqueKeyValue = json.getString("subEntityUniqueKeyValue");
            Map<String,Object> customParams = new HashMap<>(4);
            // 从页面缓存中获取比对结果
            Map<String,Object> bo = this.getPageFromCache(entityNumber,uniqueKeyValue);
            // If no cached row matches, customParams stays empty. showDiff then opens the form
            // with no parameters, so the detail form receives no details.
            if(bo != null){
                // The cached row is a plain map from JSON, so its fields are read by key.
                List<Map<String, Object>> details = (List<Map<String, Object>>)bo.get("details");
                customParams.put("details",details);
                // These defaults are the char '0', not a number or a string. The added count goes
                // under "newNum", the key that the detail form reads for its new count.
                customParams.put("newNum",bo.getOrDefault("addNum",'0'));
                customParams.put("modifyNum",bo.getOrDefault("modifyNum",'0'));
                customParams.put("deleteNum",bo.getOrDefault("deleteNum",'0'));
            }
            showDiff(customParams,entityName);
        }
    }


    /**
     * 点击事件
     * @param evt 事件
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String controlKey = control.getKey();
        // 进入分录-唯一键值
        if(StringUtils.equals(UNIQUE_KEY_VALUE,controlKey)){
            // 获取当前行的值
            DynamicObject entryRowEntity = this.getModel().getEntryRowEntity("entryentity",this.getModel().getEntryCurrentRowIndex("entryentity"));
            DynamicObject configItem = entryRowEntity.getDynamicObject(CONFIG_ITEM);
            // The lookup needs the row's config item to know which business entity to list.
            if(configItem == null){
                this.getView().showTipNotification(ResManager.loadKDString("请先选择传输方案","TransferConfigCompareDataPlugin_5","hdtc-hrcc-formplugin"));
                return;
            }
            // The bizentity number of the config item picks the entity whose records are listed.
            String entityNumber = configItem.getString("bizentity.number");
            // 显示F7列表
            ListShowParameter parameter = ShowParameterUtil.buildSimpleF7ListShowParameter(entityNumber, ShowType.Modal, null);
            // 开启lookup控件，并开启多选
            parameter.setLookUp(true);
            // Multi-select lets the user choose several records; each one later becomes a separate
            // compare target.
            parameter.setMultiSelect(true);
            // 列表宽度和高度
            StyleCss style = new StyleCss();
            style.setWidth("1000");
            style.setHeight("600");
            parameter.getOpenStyle().setInlineStyleCss(style);
            // closedCallBack matches this action id to take the selected rows.
            parameter.setCloseCallBack(new CloseCallBack(this, "F7listCallBack"));
            parameter.setStatus(OperationStatus.EDIT);
            this.getView().showForm(parameter);
        }
    }

    /**
     * 关闭回调
     * @param evt 事件
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        String actionId = evt.getActionId();
        if("F7listCallBack".equals(actionId)){
            // 获取返回的结果
            ListSelectedRowCollection selectedRows = (ListSelectedRowCollection) evt.getReturnData();
            // Null return data, for example when the list is closed without confirming, leaves the
            // row unchanged.
            if(selectedRows == null){
                return;
            }
            // 获取主键
            List<Object> ids = selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
            // The ids are stored for the current entry row, which is also the row index used in
            // the cache key.
            int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
            // The field only shows the ids joined with commas. The id list that the query uses is
            // kept separately, in the page cache, under the config item's id and the row index.
            this.getModel().setValue(UNIQUE_KEY_VALUE,Joiner.on(",").join(ids),entryCurrentRowIndex);
            // 放入缓存
            DynamicObject configItem = this.getCurrentConfig();
            if(configItem != null){
                // For example, config id 1001 on the first row stores its ids under "1001#0".
                this.putConfigItemToCache(configItemCacheKey(configItem.getString("id"),entryCurrentRowIndex),ids);
            }
        }
    }


    /**
     * 值变化
     * @param e 事件
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // 获取字段名称
        String key = e.getProperty().getName();
        // 如果配置项变化,清空唯一键值
        if(CONFIG_ITEM.equals(key)){
            int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
            // Clearing the field raises a change for the unique-key field, which runs the branch
            // below.
            this.getModel().setValue(UNIQUE_KEY_VALUE,null,entryCurrentRowIndex);
            // 移除缓存数据
            ChangeData[] changeDataArr = e.getChangeSet();
            // Without a change set the old config item is unknown, so its cache entry is kept.
            if(changeDataArr == null || changeDataArr.length <= 0){
                return;
            }
            ChangeData changeData = changeDataArr[0];
            // The old value is the config item before the change. Its ids for this row are dropped
            // because they were chosen from that item's entity.
            DynamicObject configItem = (DynamicObject)changeData.getOldValue();
            if(configItem != null){
                this.putConfigItemToCache(configItemCacheKey(configItem.getString("id"),entryCurrentRowIndex),null);
            }
        } else if(UNIQUE_KEY_VALUE.equals(key)){
            // 如果唯一键值是空值,则清空缓存里面的数据
            String uni = (String)this.getModel().getValue(UNIQUE_KEY_VALUE);
            // Only an emptied field clears the cached ids; a non-empty value leaves the cache as
            // the callback set it.
            if(StringUtils.isEmpty(uni)){
                DynamicObject configItem = this.getCurrentConfig();
                if(configItem != null){
                    this.putConfigItemToCache(configItemCacheKey(configItem.getString("id"),this.getModel().getEntryCurrentRowIndex("entryentity")),null);
                }
            }
        }
    }



    /**
     * 获取当前分录的配置
     * @return 结果
     */
    private DynamicObject getCurrentConfig(){
        int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
        DynamicObject entryRowEntity = this.getModel().getEntryRowEntity("entryentity",entryCurrentRowIndex);
        return entryRowEntity.getDynamicObject(CONFIG_ITEM);
    }

    /**
     * 操作执行之后
     * @param afterDoOperationEventArgs 参数
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // Only a successful "query" operation goes on to the compare.
        if("query".equals(operateKey)){
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            if(operationResult == null || !operationResult.isSuccess()){
                return;
            }
            // 构造业务数据,在构造数据时候会进行一些校验
            List<TransferConfigCompareDataBo> boList = buildAndValidateData();
            // A null list means validation failed and has already shown its errors. An empty list
            // means no row has cached ids.
            if(CollectionUtils.isEmpty(boList)){
                return;
            }
            // 获取比对数据
            String errorInfo = transferConfigCompareDataApplication.getConfigCompareDataByConfigInfo(boList);
            if(StringUtils.isNotEmpty(errorInfo)){
                this.getView().showErrorNotification(errorInfo);
                return;
            }
            // 渲染数据
            renderDataToPage(boList);
        }
    }

    /**
     * 构造业务数据,并进行业务校验
     * @return 结果
     */
    private List<TransferConfigCompareDataBo> buildAndValidateData(){
        DynamicObject data = this.getModel().getDataEntity();
        TransferConfigCompareDataBo sourceBo = new TransferConfigCompareDataBo();
        sourceBo.setTargetDataCenter(data.getDynamicObject(TARGET_DATACENTER));
        sourceBo.setTargetDatacenterUser(data.getString(TARGET_DATACENTER_USER));
        // 设置排除字段
        sourceBo.setExcludeCol(data.getString(EXCLUDE_COL));
        // 判断分录是否合法
        StringBuilder validateInfoSb = new StringBuilder();
        // 获取分录
        DynamicObjectCollection configs = data.getDynamicObjectCollection("entryentity");
        // 判断配置项是否为空
        if(CollectionUtils.isEmpty(configs)){
            // Messages are collected so that every bad row is reported in one notification.
            validateInfoSb.append(ResManager.loadKDString("配置项不能为空\n","TransferConfigCompareDataPlugin_4","hdtc-hrcc-formplugin"));
        }else{
            // The AtomicInteger gives a one-based row number that the lambda can update. %1$s
            // formats it by its string value.
            AtomicInteger index = new AtomicInteger();
            configs.stream().forEach(config ->{
                index.incrementAndGet();
                // A row fails when either its config item or its displayed key text is missing.
                if(config.getDynamicObject(CONFIG_ITEM) == null || StringUtils.isEmpty(config.getString(UNIQUE_KEY_VALUE))){
                    validateInfoSb.append(String.format(Locale.ROOT,ResManager.loadKDString("第%1$s请正确添加配置项或唯一键值\n","TransferConfigCompareDataPlugin_3","hdtc-hrcc-formplugin"),index));
                }
            });
        }
        if(StringUtils.isNotEmpty(validateInfoSb.toString())){
            this.getView().showErrorNotification(validateInfoSb.toString());
            // Returning null stops afterDoOperation before the service is called.
            return null;
        }
        // 开始构造业务数据体
        // 首先需要获取下弹窗时候的缓存,因为每个配置项弹窗的时候会设置进去,这个时候对每个配置项的key设置的value进行一个梳理
        Map<String, List<Object>> configItems = this.getConfigItemToCache();
        List<TransferConfigCompareDataBo> list = new ArrayList<>(16);
        configs.stream().forEach(config ->{
            DynamicObject confDyn = config.getDynamicObject(CONFIG_ITEM);
            if(confDyn == null){
                return;
            }
            // configs.indexOf(config) gives the zero-based row index, the same index the callback
            // stored with, so the key built below matches. A long id and its string form give the
            // same text.
            long confId = confDyn.getLong("id");
            String confName = confDyn.getString("name");
            // 获取该配置项对应的key
            List<Object> ids = configItems.get(configItemCacheKey(confId,configs.indexOf(config)));
            // 如果为空值则不继续记录
            if(CollectionUtils.isEmpty(ids)){
                // A row whose ids are not cached adds no bos, even if its text field is filled.
                return;
            }
            // 包装业务数据
            ids.stream().forEach(id ->{
                // One bo is built for each selected id. For example, a row with ids 5 and 6 yields
                // two bos sharing the config id, name, entity number, target data center, user and
                // excluded columns.
                TransferConfigCompareDataBo bo = new TransferConfigCompareDataBo();
                bo.setConfigId(confId);
                bo.setConfigName(confName);
                bo.setTargetDataCenter(sourceBo.getTargetDataCenter());
                bo.setTargetDatacenterUser(sourceBo.getTargetDatacenterUser());
                bo.setExcludeCol(sourceBo.getExcludeCol());
                bo.setUniqueKeyValue(id);
                bo.setEntityNumber(confDyn.getString("bizentity.number"));
                list.add(bo);
            });
        });
        return list;
    }

    /**
     * 显示数据差异
     * @param customParams 自定义参数
     * @param name 实体名称
     */
    private void showDiff(Map<String, Object> customParams,String name){
        // The caption is the base title, followed by "--" and the entity name when a name was
        // sent.
        StringBuilder caption = new StringBuilder(ResManager.loadKDString("数据差异对比","TransferConfigCompareDataPlugin_6","hdtc-hrcc-formplugin"));
        if(StringUtils.isNotEmpty(name)){
            caption.append("--");
            caption.append(name);
        }
        // 构造form
        FormShowParameter formShowParameter = formShowParameter("hrcc_compareresult", ShowType.Modal, customParams, caption.toString(), null);
        // The detail form opens as a modal child of this page.
        formShowParameter.setParentPageId(this.getView().getPageId());
        this.getView().showForm(formShowParameter);
    }

    /**
     * Builds show parameters for a form. The caption, the extra plugin and the custom params are
     * each set only when non-empty, so an empty map leaves the form without custom params.
     */
    public FormShowParameter formShowParameter(String formId,ShowType showType,Map<String,Object> customParams,String caption, String custPlugin){
        FormShowParameter formShowParameter = new FormShowParameter();
        // 设置打开页面
        formShowParameter.setFormId(formId);
        // 设置展现方式
        formShowParameter.getOpenStyle().setShowType(showType);
        if(!StringUtils.isEmpty(caption)){
            formShowParameter.setCaption(caption);
        }
        if(!StringUtils.isEmpty(custPlugin)){
            formShowParameter.addCustPlugin(custPlugin);
        }
        if(customParams != null && !customParams.isEmpty()){
            formShowParameter.setCustomParams(customParams);
        }
        return formShowParameter;
    }

    /**
     * 将数据渲染到界面上面
     * @param boList 数据比对数据
     */
    private void renderDataToPage(List<TransferConfigCompareDataBo> boList){
        CustomControl customcontrol = this.getView().getControl(CUSTOM_CONTROL_AP);
        // Nothing is rendered or cached when the custom control is absent.
        if(customcontrol == null){
            return;
        }
        Map<String,Object> result = new HashMap<>(16);
        List<TransferConfigCompareResultDataBo> pageData = this.buildPageData(boList);
        // 将唯一键值转为字符串
        pageData.forEach(data ->{
            // The keys become strings so that cache keys built from them match the string key the
            // control sends back in showPage. A null key becomes "null".
            data.setUniqueKeyValue(String.valueOf(data.getUniqueKeyValue()));
            data.setSubEntityUniqueKeyValue(String.valueOf(data.getSubEntityUniqueKeyValue()));
        });
        // The control gets the display form built by buildPageRenderData, while the cache keeps
        // the flat list.
        result.put("dataList",TransferConfigCompareResultDataBo.buildPageRenderData(pageData));
        // Caching replaces the rows of the previous query. A query with no results leaves the old
        // cache in place, because putListToCache skips empty lists.
        this.putListToCache(pageData);
        // 增加随机数
        result.put("random", new SecureRandom().nextInt(10000000));
        // 设置对象
        customcontrol.setData(result);
        // 更新控件
        this.getView().updateView(CUSTOM_CONTROL_AP);
    }

    /**
     * 构造页面展示数据
     * @param boList 比对数据
     * @return 结果
     */
    private List<TransferConfigCompareResultDataBo> buildPageData(List<TransferConfigCompareDataBo> boList) {
        // The capacity assumes four results per bo. It is computed before the empty check, so
        // boList must not be null.
        List<TransferConfigCompareResultDataBo> finalResult = new ArrayList<>(boList.size() * 4);
        if(CollectionUtils.isEmpty(boList)){
            return finalResult;
        }
        boList.forEach(data ->{
            // 获取结果
            List<TransferConfigCompareResultDataBo> boInfo = data.getResult();
            if(CollectionUtils.isNotEmpty(boInfo)){
                // Bos without results add nothing, and the flat list keeps the order of the bos.
                finalResult.addAll(boInfo);
            }
        });
        return finalResult;
    }

    /**
     * 将方案数据放入缓存
     * @param pageData 页面数据
     */
    private void putListToCache(List<TransferConfigCompareResultDataBo> pageData){
        if(CollectionUtils.isEmpty(pageData)){
            return;
        }
        // The key is the entity number followed by the key value; for example, entity A and key 42
        // give "A42". If two rows share a key, the later one wins.
        Map<String,TransferConfigCompareResultDataBo> cacheMap = pageData.stream().collect(Collectors.toMap(
                data ->{
                    StringBuilder sb = new StringBuilder();
                    sb.append(data.getSubEntityNumber());
                    sb.append(data.getSubEntityUniqueKeyValue());
                    return sb.toString();
                },
                dd -> dd,
                (v1, v2) ->v2
        ));
        // The whole map is stored as one JSON string, replacing any earlier one.
        this.getPageCache().put(PAGE_DATA_CACHE, SerializationUtils.toJsonString(cacheMap));
    }

    /**
     * 获取页面从缓存
     * @param entityNumber 实体
     * @param uniqueKeyValue 唯一键值
     * @return 页面数据里面
     */
    private Map<String, Object> getPageFromCache(String entityNumber,String uniqueKeyValue){
        // Returns null when nothing is cached or no row has the joined key. The values come back
        // from JSON as maps.
        String info = this.getPageCache().get(PAGE_DATA_CACHE);
        if(StringUtils.isNotEmpty(info)){
            Map<String,TransferConfigCompareResultDataBo> cacheMap = (Map<String,TransferConfigCompareResultDataBo>)SerializationUtils.fromJsonString(info,Map.class);
            if(CollectionUtils.isNotEmpty(cacheMap)){
                return (Map<String,Object>)cacheMap.get(entityNumber + uniqueKeyValue);
            }
        }
        return null;
    }

    /**
     * 添加方案的key值
     * @param cacheKey 方案主键#分录行号
     * @param ids 唯一键值
     */
    private void putConfigItemToCache(String cacheKey,List<Object> ids){
        // A blank key is ignored.
        if(StringUtils.isEmpty(cacheKey)){
            return;
        }
        // 获取方案的key值缓存
        Map<String, List<Object>> cacheItems = this.getConfigItemToCache();
        // 如果为空值,表示移除
        if(CollectionUtils.isEmpty(ids)){
            // Null or empty ids remove the entry; this is how a cleared field or a changed config
            // item drops its ids.
            cacheItems.remove(cacheKey);
        }else{
            cacheItems.put(cacheKey,ids);
        }
        this.getPageCache().put(CONFIG_ITEMS, SerializationUtils.toJsonString(cacheItems));
    }

    /**
     * 方案key值缓存的键：方案主键#分录行号，同一方案的各行各存一份
     * @param configId 方案主键
     * @param rowIndex 分录行号
     * @return 缓存的键
     */
    private static String configItemCacheKey(Object configId,int rowIndex){
        // For example, id 1001 and row 2 give "1001#2".
        return configId + "#" + rowIndex;
    }

    /**
     * 从缓存中获取方案的key值
     * @return 结果
     */
    private Map<String, List<Object>> getConfigItemToCache(){
        // Returns a new empty map when nothing is cached, so callers can update it and store it
        // back.
        Map<String, List<Object>> configItems = new HashMap<>(16);
        String info = this.getPageCache().get(CONFIG_ITEMS);
        if(StringUtils.isNotEmpty(info)){
            configItems = (Map<String, List<Object>>)SerializationUtils.fromJsonString(info, Map.class);
        }
        return configItems;
    }

}
