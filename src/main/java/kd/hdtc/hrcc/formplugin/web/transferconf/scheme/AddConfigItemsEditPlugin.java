/*
 * Creates config items in bulk, one entry row per chosen business entity. Picking an entity fills
 * the row's key field, history flags, control flag, related config items and default number. The
 * relation popup is opened from a row, and its result comes back through closedCallBack. That
 * result is kept in the page cache under resultTreeMap as a Base64-serialized map from entity
 * number to relation rows. Row deletion and entity changes prune that map. On save, the rows are
 * checked for config numbers repeated on the page or already stored, and the cached map is copied
 * into relentityinfo. After a successful save the parent list is refreshed.
 */
package kd.hdtc.hrcc.formplugin.web.transferconf.scheme;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.CellClickEvent;
import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.common.utils.confItem.ConfItemUtils;
import kd.hdtc.hrcc.business.domain.transfer.configitem.IConfigItemDomainService;
import kd.hdtc.hrcc.common.MsgEnum.BizModeMsgEnum;
import kd.hdtc.hrcc.common.constants.ConfigItemConstants;
import kd.hdtc.hrcc.formplugin.web.utils.CommonPageUtils;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;

public class AddConfigItemsEditPlugin extends HDTCDataBaseEdit implements BeforeF7SelectListener, CellClickListener {

    /**
     * Domain service shared by the F7 filter, the row field defaults, the relation write-back and
     * the database duplicate check.
     */
    IConfigItemDomainService configItemDomainService = ServiceFactory.getService(IConfigItemDomainService.class);

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // These controls must be a basedata field and an entry grid, otherwise ClassCastException
        // is thrown.
        BasedataEdit bizEntity = this.getView().getControl("bizentity");
        bizEntity.addBeforeF7SelectListener(this);

        EntryGrid entryGrid = this.getView().getControl("entryentity");
        entryGrid.addCellClickListener(this);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate op = (AbstractOperate) args.getSource();
        String operateKey = op.getOperateKey();
        // addrelentity needs the current row's business entity, because the popup is built for
        // that entity number; with none chosen the operation is cancelled and a tip is shown.
        if (StringUtils.equals(operateKey, "addrelentity")) {
            // 当前操作行
            int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
            Object bizEntityObj = this.getModel().getValue("bizentity", entryCurrentRowIndex);
            if (ObjectUtils.isEmpty(bizEntityObj)) {
                this.getView().showTipNotification(BizModeMsgEnum.WRITE_ENTITY_NAME_TIP.get());
                args.setCancel(Boolean.TRUE);
                return;
            }
            showRelEntityF7Page((DynamicObject) bizEntityObj);
        } else if (StringUtils.equals(operateKey, "deleteentry")) {
            // This runs before the row is deleted, while the current row still holds its entity.
            // That entity's cached relation rows are dropped so they are not saved.
            // 当前操作行
            int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
            removePageCacheRecord(this.getModel().getValue("bizentity", entryCurrentRowIndex));
        } else if (StringUtils.equals("save", operateKey)) {
            // When a check fails, saveBeforeCheck has already cancelled the operation and shown
            // the errors, so relentityinfo is left untouched.
            if (saveBeforeCheck(args)) {
                return;
            }
            // The cached map string reflects every relation change made through the popup, through
            // row deletions and through entity changes, and is what gets saved as relentityinfo.
            this.getModel().setValue("relentityinfo", this.getPageCache().get("resultTreeMap"));
        }
    }

    /**
     * 保存校验
     * @param args 事件参数
     * @return 校验不通过时为 true
     */
    private boolean saveBeforeCheck(BeforeDoOperationEventArgs args) {
        // An empty entry fails at once; otherwise the result is true only when either duplicate
        // check wrote a message.
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        if (entryEntity.size() == 0) {
            args.setCancel(Boolean.TRUE);
            this.getView().showErrorNotification(BizModeMsgEnum.ENTRY_ENTITY_IS_EMPTY.get());
            return true;
        }

        // Maps each row's seq to its config number; both checks read this map so their messages
        // can cite row seqs.
        Map<String, String> numberRowMappingMap = entryEntity.stream()
                .collect(Collectors.toMap(entry -> entry.getString("seq"), entry -> entry.getString("confignumber")));
        StringBuilder sb = new StringBuilder();

        // 校验页面是否存在重复的编码
        this.checkPageRepeat(entryEntity, numberRowMappingMap, sb);

        // 校验 db 是否已经存在相同的编码
        this.checkDbRepeat(numberRowMappingMap, sb);

        // Both checks append to the same builder, one line per problem, so an empty builder means
        // the save may go on.
        if (StringUtils.isEmpty(sb.toString())) {
            return false;
        }

        // The collected messages are shown in a separate result form built by CommonPageUtils.
        Map<String, Object> paramsMap = Maps.newHashMapWithExpectedSize(16);
        paramsMap.put("operateName", BizModeMsgEnum.SUCCESS.get());
        paramsMap.put("title", BizModeMsgEnum.SAVE_FAIL.get());
        paramsMap.put("errorMsg", sb.toString());

        this.getView().showForm(CommonPageUtils.showOperationResult(paramsMap));

        args.setCancel(Boolean.TRUE);

        return true;
    }

    private void checkPageRepeat(DynamicObjectCollection entryEntity, Map<String, String> numberRowMappingMap, StringBuilder sb) {
        // Counts each config number across the rows; e.g. seqs 1, 2, 3 holding c_a, c_b, c_a give
        // {c_a=2, c_b=1}, so only c_a counts as a duplicate.
        Map<String, Long> frequencyMap = numberRowMappingMap.values().stream()
                .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));

        List<String> duplicatesList = frequencyMap.entrySet().stream()
                .filter(entry -> entry.getValue() > 1)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());

        if (CollectionUtils.isEmpty(duplicatesList)) {
            return;
        }

        // Groups the seqs of each duplicated number, e.g. c_a -> [1, 3]; seqs are added in the
        // map's iteration order, not sorted.
        Map<String, List<String>> repeatNumberMap = Maps.newHashMapWithExpectedSize(entryEntity.size());
        numberRowMappingMap.entrySet()
                .forEach(entry -> {
                    String number = entry.getValue();
                    if (!duplicatesList.contains(number)) {
                        return;
                    }

                    List<String> numberList = repeatNumberMap.get(number);
                    if (CollectionUtils.isNotEmpty(numberList)) {
                        numberList.add(entry.getKey());
                    } else {
                        repeatNumberMap.put(number, new ArrayList<String>() {{
                            add(entry.getKey());
                        }});
                    }
                });

        // Writes one line per duplicated number with its seqs joined by 、, e.g. c_a with 1、3.
        repeatNumberMap.forEach((key, value) ->
                sb.append(String.format(Locale.ROOT, BizModeMsgEnum.CONFIG_ITEM_REPEAT_TIP.get(), key, String.join("、", value))).append("\r\n"));
    }

    private void checkDbRepeat(Map<String, String> numberRowMappingMap, StringBuilder sb) {
        // All row numbers are looked up in one call; the HashSet drops repeats, so a number shared
        // by several rows is queried once.
        Collection<String> confItemNumberCollection = numberRowMappingMap.values();
        DynamicObject[] configItemNumberArr =
                configItemDomainService.getConfigItemInfoByConfigItemNumbers(new HashSet<>(confItemNumberCollection));
        Set<String> configItemNumberSet =
                Arrays.stream(configItemNumberArr).map(con -> con.getString("confignumber")).collect(Collectors.toSet());

        // Each row whose number is already stored adds its own line, so two rows sharing a stored
        // number are both reported.
        numberRowMappingMap.forEach((key, value) -> {
            if (configItemNumberSet.contains(value)) {
                sb.append(String.format(Locale.ROOT, BizModeMsgEnum.DB_CONFIG_ITEM_REPEAT_TIP.get(), key, value)).append("\r\n");
            }
        });
    }

    /**
     * Drops one entity's relation rows from the cached map and writes the map back; does nothing
     * when the value is empty or no map is cached yet.
     */
    private void removePageCacheRecord(Object bizEntityObj) {
        if (!ObjectUtils.isEmpty(bizEntityObj)) {
            String entityNumber = ((DynamicObject) bizEntityObj).getString("number");
            String resultTreeMapStr = this.getPageCache().get("resultTreeMap");
            if (StringUtils.isNotEmpty(resultTreeMapStr)) {
                Map<String, List<Map<String, Object>>> resultTreeMap =
                        (Map<String, List<Map<String, Object>>>) SerializationUtils.deSerializeFromBase64(resultTreeMapStr);
                resultTreeMap.remove(entityNumber);
                this.getPageCache().put("resultTreeMap", SerializationUtils.serializeToBase64(resultTreeMap));
            }
        }
    }

    /**
     * Opens the popup modally for the row's entity and hands it the whole cached map; the popup
     * picks out this entity's rows, and its reply arrives in closedCallBack under
     * relEntityConfirm.
     */
    private void showRelEntityF7Page(DynamicObject bizEntityObj) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("hrcc_addrelentityconff7");
        formShowParameter.setCaption(BizModeMsgEnum.REL_ENTITY_TITLE.get());
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setCloseCallBack(new CloseCallBack(this, "relEntityConfirm"));

        formShowParameter.setCustomParam("entitynumber", bizEntityObj.getString("number"));

        formShowParameter.setCustomParam("resultTreeMap", this.getPageCache().get("resultTreeMap"));

        this.getView().showForm(formShowParameter);
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // treeId from the caller's custom params becomes the group of the new records.
        Object treeId = customParams.get("treeId");
        this.getModel().setValue("group", treeId);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (StringUtils.equals("save", operateKey)) {
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            if (null != operationResult && operationResult.isSuccess()) {
                // The dirty flag is cleared, the parent list is refreshed, and the parent view's
                // actions are sent from this view.
                this.getModel().setDataChanged(Boolean.FALSE);
                this.getView().getParentView().invokeOperation("refresh");

                this.getView().sendFormAction(this.getView().getParentView());
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        if (StringUtils.equals(evt.getActionId(), "relEntityConfirm")) {
            Object returnData = evt.getReturnData();
            // The popup replies Boolean.TRUE when it closes without confirming, so the row and the
            // cache stay as they were.
            if (returnData instanceof Boolean && (Boolean) returnData) {
                return;
            }
            int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
            // The reply applies to the current row, the same row whose entity opened the popup.
            String entityNumber = ((DynamicObject) this.getModel().getValue("bizentity", entryCurrentRowIndex)).getString("number");

            Map<String, List<Map<String, Object>>> resultTreeMap = Maps.newHashMap();
            String resultTreeMapStr = this.getPageCache().get("resultTreeMap");
            if (StringUtils.isNotEmpty(resultTreeMapStr)) {
                resultTreeMap = (Map<String, List<Map<String, Object>>>) SerializationUtils.deSerializeFromBase64(resultTreeMapStr);
            }

            // Any other reply is the list of relation rows; a non-empty list is written back as
            // relentity and cached under the entity number, while an empty one clears both.
            List<Map<String, Object>> resultTreeList = (List<Map<String, Object>>) returnData;
            if (!CollectionUtils.isEmpty(resultTreeList)) {
                this.getModel().setValue("relentity",
                        configItemDomainService.getWriteBackRelEntity(resultTreeList),
                        entryCurrentRowIndex);
                resultTreeMap.put(entityNumber, resultTreeList);
            } else {
                resultTreeMap.remove(entityNumber);
                this.getModel().setValue("relentity",
                        null,
                        entryCurrentRowIndex);
            }

            // The cache is rewritten after every confirm, so a later popup or save sees this
            // result.
            this.getPageCache().put("resultTreeMap", SerializationUtils.serializeToBase64(resultTreeMap));

        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // Only the bizentity field is customised; a null event or property yields a null name and
        // leaves the F7 unchanged.
        String sourceName = Optional.ofNullable(beforeF7SelectEvent).map(BeforeF7SelectEvent::getProperty).map(IMetadata::getName).orElse(null);
        if (StringUtils.equals(sourceName, "bizentity")) {
            ListShowParameter listShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            List<QFilter> qFilters = listShowParameter.getListFilterParameter().getQFilters();
            listShowParameter.setCaption(BizModeMsgEnum.ENTITY_OBJECT_LIST.get());
            // 只筛选指定模型类型且有物理表的实体
            qFilters.add(new QFilter("modeltype", "in", ConfigItemConstants.BASEDATA_TYPE_LIST));
            qFilters.add(new QFilter("tablename", "!=", ""));

            // 已经生成过的配置项、本次单据已经存在的实体对象也要过滤掉
            Set<String> configItemNumberSet = configItemDomainService.getConfigItemNumber();
            DynamicObjectCollection treeEntry = this.getModel().getEntryEntity("entryentity");
            Set<String> entityNameSet = treeEntry.stream().map(row -> row.getDynamicObject("bizentity")).filter(Objects::nonNull)
                    .map(row -> row.getString("number")).collect(Collectors.toSet());
            configItemNumberSet.addAll(entityNameSet);
            qFilters.add(new QFilter("id", "not in", configItemNumberSet));
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propertyName = e.getProperty().getName();
        if (StringUtils.equals(propertyName, "bizentity")) {
            // 当前操作行
            int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
            Object bizEntityObj = this.getModel().getValue("bizentity", entryCurrentRowIndex);
            // 换掉或清空实体时，旧实体缓存的关联关系行一并去掉
            removePageCacheRecord(e.getChangeSet()[0].getOldValue());
            if (ObjectUtils.isEmpty(bizEntityObj)) {
                return;
            }
            // For an entity numbered abc, the row's confignumber below becomes c_abc, and
            // keyfields becomes number or id depending on whether the entity has a number field.
            String entityNumber = ((DynamicObject) bizEntityObj).getString("number");

            // 赋值关键字段（实体有编码，key 为 number，否则为 id）
            this.getModel().setValue("keyfields",
                    ConfItemUtils.entityContainsNumber(MetadataUtils.getMainEntityType(entityNumber)) ? "number" : "id",
                    entryCurrentRowIndex);

            // 是否历史版本配置 可用设置
            boolean his = MetadataUtils.hisEntity(entityNumber);
            // A non-history entity always has ishismod reset; needallhis is reset for every entity
            // and is enabled only when the entity is a history one.
            if(!his){
                this.getModel().setValue("ishismod", Boolean.FALSE, entryCurrentRowIndex);
            }
            this.getModel().setValue("needallhis", Boolean.FALSE, entryCurrentRowIndex);
            this.getView().setEnable(his, entryCurrentRowIndex, "needallhis");

            // 赋值受控实体
            this.getModel().setValue("iscontrolentity",
                    MetadataUtils.checkBaseDataCtrl(entityNumber),
                    entryCurrentRowIndex);

            // 赋值主实体业务关联配置
            this.getModel().setValue("relconfigitem",
                    configItemDomainService.handleRelConfigItem(entityNumber, this.getModel().getDataEntity(true), 0),
                    entryCurrentRowIndex);

            // 清空 关联关系实体
            this.getModel().setValue("relentity", null);

            // 赋值配置项编码（初始值："c_实体编码"）
            this.getModel().setValue("confignumber", "c_" + entityNumber);
        }
    }

    @Override
    public void cellClick(CellClickEvent evt) {
        String fieldKey = evt.getFieldKey();
        int row = evt.getRow();
        // The keyfields combo is filled on click from the clicked row's entity, because rows can
        // hold different entities; a row without an entity keeps the items already loaded.
        if (StringUtils.equals(fieldKey, "keyfields")) {
            Object bizEntity = this.getModel().getValue("bizentity", row);
            if (!ObjectUtils.isEmpty(bizEntity)) {
                String entityNumber = ((DynamicObject) bizEntity).getString("number");
                ComboEdit keyFieldEdit = this.getControl("keyfields");
                keyFieldEdit.setComboItems(CommonPageUtils.initComboFieldVal(entityNumber));
            }
        }
    }

    /**
     * Double clicks need no handling; the method exists to satisfy CellClickListener.
     */
    @Override
    public void cellDoubleClick(CellClickEvent evt) {
    }
}
