/*
 * Runs the edit form of a file import configuration, which holds a relation tree entry
 * (treeentryentity), a config entry (cfgentryentity), a show-field entry (showfieldentryentity)
 * and a multi-value keyfields combo. A handler built in initialize serves every later callback:
 * cell clicks load combo items from it, and property changes copy field details from its caches
 * into the clicked row. Changing the main entity, or a row's target entity that already had a
 * value, opens a confirm dialog with the old id kept in the page cache; confirmCallBack then
 * clears the dependent entries or writes the old value back inside beginInit/endInit. Each
 * keyfields change is mirrored into the show-field entry, and beforeDoOperation guards tree
 * inserts (main entity present, row filled, depth limit) and blocks deleting a show row that is a
 * key field.
 */
package kd.hdtc.hrcc.formplugin.web.fileimport;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.CellClickEvent;
import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportConfigCommonFieldBo;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportSubSceneBo;
import kd.hdtc.hrcc.common.MsgEnum.FileImportMsgEnum;
import kd.hdtc.hrcc.formplugin.web.handler.FileImportConfigFieldHandler;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;

/**
 * One instance listens for cell clicks on all three grids and for F7 selection on
 * childbusinessdomain; registerListener wires both.
 */
public class FileImportConfigEditPlugin extends HDTCDataBaseEdit implements CellClickListener, BeforeF7SelectListener {

    /**
     * Depth limit for insertrelentry, with root rows at level 1: a row already at level 5 cannot
     * get a child, so inserts stop at five levels.
     */
    private static final Integer REL_TREE_MAX_LEVEL = 5;
    /**
     * Callback ids passed to ConfirmCallBackListener; confirmCallBack matches on them to tell the
     * two confirm dialogs apart.
     */
    private static final String CHANGE_MAIN_ENTITY_CALL_BACK = "CHANGE_MAIN_ENTITY_CALL_BACK";
    private static final String CHANGE_TARGET_ENTITY_CALL_BACK = "CHANGE_TARGET_ENTITY_CALL_BACK";
    /**
     * Page cache keys that carry a changed entity's old id, and for the target entity its row
     * index, from propertyChanged to the later confirmCallBack; values are stored as strings.
     */
    private static final String MAIN_ENTITY_OLD_VALUE_CACHE_KEY = "MAIN_ENTITY_OLD_VALUE_CACHE_KEY";
    private static final String TARGET_ENTITY_OLD_INDEX_CACHE_KEY = "TARGET_ENTITY_OLD_INDEX_CACHE_KEY";
    private static final String TARGET_ENTITY_OLD_VALUE_CACHE_KEY = "TARGET_ENTITY_OLD_VALUE_CACHE_KEY";

    /**
     * Created in initialize and bound to this view; supplies combo item lists and the field and
     * property detail lookups.
     */
    private FileImportConfigFieldHandler fileImportConfigHandler;

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        // A form asked to open in EDIT is shown in VIEW; editing is switched on only by the
        // "modify" operation in afterDoOperation.
        OperationStatus operationStatus = e.getFormShowParameter().getStatus();
        if (operationStatus == OperationStatus.EDIT) {
            e.getFormShowParameter().setStatus(OperationStatus.VIEW);
        }
        super.preOpenForm(e);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Built after super.initialize so every later event, binding included, finds the handler
        // ready.
        fileImportConfigHandler = new FileImportConfigFieldHandler(this.getView());
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // The same cellClick method serves all three grids; it dispatches by field key, not by
        // grid.
        EntryGrid relEntryGrid = this.getControl("treeentryentity");
        relEntryGrid.addCellClickListener(this);
        EntryGrid configEntryGrid = this.getControl("cfgentryentity");
        configEntryGrid.addCellClickListener(this);
        EntryGrid showFieldEntryGrid = this.getControl("showfieldentryentity");
        showFieldEntryGrid.addCellClickListener(this);
        BasedataEdit childBusinessDomainEdit = this.getControl("childbusinessdomain");
        // Only childbusinessdomain gets the F7 check, which requires businessdomain to be chosen
        // first.
        childBusinessDomainEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Loads the keyfields combo items before data is bound, so the saved key values have
        // options to match.
        changeKeyField();
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // initData fills display-only columns of the bound rows; the show-field entry is then
        // refreshed so those values reach the client.
        initData();
        this.getView().updateView("showfieldentryentity");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The operation key comes from the operate object raising the event and selects one of the
        // guards below.
        String operateKey = ((AbstractOperate) args.getSource()).getOperateKey();
        // Both new and insert of relation rows need a main entity; validateMainEntity shows its
        // own error when it is missing.
        if ((StringUtils.equals(operateKey, "newrelentry") || StringUtils.equals(operateKey, "insertrelentry")) && !validateMainEntity()) {
            args.setCancel(true);
            return;
        }
        if (StringUtils.equals("insertrelentry", operateKey)) {
            DynamicObjectCollection treeEntry = this.getModel().getEntryEntity("treeentryentity");
            int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("treeentryentity");
            // With an empty tree there is no row to check, so the insert is let through without
            // cancelling.
            DynamicObject currentRow = CollectionUtils.isEmpty(treeEntry) ? null : treeEntry.get(entryCurrentRowIndex);
            if (currentRow == null) {
                return;
            }
            // Inserting a child needs the current row's source field, target entity and target
            // field all set; the helper already shows the tip.
            if (!validateAndGetInsertTip(currentRow)) {
                args.setCancel(true);
                return;
            }
            // The layer count starts from the current row's parent, which gives the current row's
            // level. A child is rejected under a row at REL_TREE_MAX_LEVEL.
            Long pid = currentRow.getLong("pid");
            // Example: a root row (pid 0) gives 1, so it can get a child; a row with four
            // ancestors gives 5 and is refused with the limit filled into the message.
            if (getCurrentLayer(pid, treeEntry, 1) >= REL_TREE_MAX_LEVEL) {
                this.getView().showTipNotification(String.format(Locale.ROOT, FileImportMsgEnum.INSERT_UP_TO_MAX_LAYERS.get(), REL_TREE_MAX_LEVEL));
                args.setCancel(true);
            }
        } else if (StringUtils.equals("deletecolentry", operateKey)) {
            DynamicObjectCollection fieldEntry = this.getModel().getEntryEntity("showfieldentryentity");
            int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("showfieldentryentity");
            DynamicObject currentRow = CollectionUtils.isEmpty(fieldEntry) ? null : fieldEntry.get(entryCurrentRowIndex);
            if (currentRow == null) {
                return;
            }
            // keyfields is a comma-separated string; splitting it and dropping blanks turns
            // ",a,b," into {a, b}, so deleting a show row numbered "a" is cancelled.
            String keyFields = this.getModel().getDataEntity().getString("keyfields");
            if (StringUtils.isNotEmpty(keyFields)) {
                Set<String> valueSet =
                    Arrays.stream(keyFields.split(",")).filter(data -> StringUtils.isNotEmpty(data)).collect(Collectors.toSet());
                String showColNumber = currentRow.getString("showcolnumber");
                if (valueSet.contains(showColNumber)) {
                    this.getView().showErrorNotification(FileImportMsgEnum.CANNOT_DELETE_KEY_FIELD.get());
                    args.setCancel(true);
                }
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // The current tree row and its pid are read once for all branches; pid is 0 both when no
        // row exists and when the row is a root.
        DynamicObjectCollection treeEntry = this.getModel().getEntryEntity("treeentryentity");
        int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("treeentryentity");
        DynamicObject currentSelectedRow = CollectionUtils.isEmpty(treeEntry) ? null : treeEntry.get(entryCurrentRowIndex);
        long pid = currentSelectedRow == null ? 0L : currentSelectedRow.getLong("pid");
        if (StringUtils.equals("modify", operateKey)) {
            // Pairs with preOpenForm: the form only becomes editable through this operation.
            this.getView().setStatus(OperationStatus.EDIT);
        } else if (StringUtils.equals("newrelentry", operateKey)) {
            // Current row is a root (or none): its source entity becomes the main entity, given by
            // id.
            if (pid == 0L) {
                String entityId = this.getView().getModel().getDataEntity().getString("mainentity.id");
                getModel().setValue("sourceentity", entityId, entryCurrentRowIndex);
            } else {
                if (currentSelectedRow == null) {
                    return;
                }
                // seq is 1-based, so seq - 1 is the row's 0-based index; e.g. seq 3 inserts at
                // index 2, and the new row takes the current row's target entity as its source.
                int newRow = getModel().insertEntryRow("treeentryentity", currentSelectedRow.getInt("seq") - 1);
                getModel().setValue("sourceentity", currentSelectedRow.getDynamicObject("targetentity"), newRow);
            }
        } else if (StringUtils.equals("insertrelentry", operateKey)) {
            // The new child's pid locates its parent; the child's source entity is the parent's
            // target entity, and the parent's relation fields are then locked.
            DynamicObject parentEntry = getRowById(pid);
            int parentRow = parentEntry.getInt("seq");
            getModel().setValue("sourceentity", parentEntry.getDynamicObject("targetentity"), entryCurrentRowIndex);
            // Parent seq converted to a 0-based row index, as in the newrelentry branch.
            enableOrDisableRelTreeRow(false, parentRow - 1);
        } else if (StringUtils.equals("deleterelentry", operateKey)) {
            // Reloads the keyfields items after a tree row is removed.
            changeKeyField();
            if (currentSelectedRow == null) {
                return;
            }
            Long id = currentSelectedRow.getLong("id");
            // The parent is unlocked again only when no row still points to it. The == unboxes id
            // against the primitive pid, so the values are compared.
            long subCount = treeEntry.stream().filter(entry -> entry.getLong("pid") == id).count();
            if (subCount == 0L) {
                enableOrDisableRelTreeRow(true, currentSelectedRow.getInt("seq") - 1);
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Each branch reads only the first entry of the change set, taking its row index and old
        // value from there.
        String propertyName = e.getProperty().getName();
        if (StringUtils.equals("mainentity", propertyName)) {
            ChangeData changeData = e.getChangeSet()[0];
            Object oldValue = changeData.getOldValue();
            // A first choice (no old value) needs no confirmation and only reloads the keyfields
            // items.
            if (oldValue != null) {
                this.getView().showConfirm(FileImportMsgEnum.CHANGE_MAIN_ENTITY_CONFIRM.get(), MessageBoxOptions.OKCancel,
                    new ConfirmCallBackListener(CHANGE_MAIN_ENTITY_CALL_BACK, this));
                // The answer arrives later in confirmCallBack, so the old id is stored in the page
                // cache for a possible rollback.
                this.getPageCache().put(MAIN_ENTITY_OLD_VALUE_CACHE_KEY, ((DynamicObject)oldValue).getString("id"));
            } else {
                changeKeyField();
            }
        } else if (StringUtils.equals("targetentity", propertyName)) {
            ChangeData changeData = e.getChangeSet()[0];
            int entryCurrentRowIndex = changeData.getRowIndex();
            // The target relation field lists columns of the target entity (see cellClick), so a
            // new target entity empties it on that row.
            this.getModel().setValue("targetrelfield", null, entryCurrentRowIndex);
            Object oldValue = changeData.getOldValue();
            if (oldValue != null) {
                this.getView().showConfirm(FileImportMsgEnum.CHANGE_MAIN_ENTITY_CONFIRM.get(), MessageBoxOptions.OKCancel,
                    new ConfirmCallBackListener(CHANGE_TARGET_ENTITY_CALL_BACK, this));
                // The row index is stored next to the old id so the No answer can put the value
                // back on the same row.
                this.getPageCache().put(TARGET_ENTITY_OLD_VALUE_CACHE_KEY, ((DynamicObject)oldValue).getString("id"));
                this.getPageCache().put(TARGET_ENTITY_OLD_INDEX_CACHE_KEY, String.valueOf(entryCurrentRowIndex));
            }
        } else if (StringUtils.equals("fieldnumber", propertyName)) {
            ChangeData changeData = e.getChangeSet()[0];
            int entryCurrentRowIndex = changeData.getRowIndex();
            // The detail is looked up by both field number and field type; without a match the row
            // keeps its current values.
            String fieldType = (String)this.getModel().getValue("fieldtype", entryCurrentRowIndex);
            String fieldNumber = (String)this.getModel().getValue("fieldnumber", entryCurrentRowIndex);
            FileImportSubSceneBo fileImportSubSceneBo = fileImportConfigHandler.getPropDetailFromCache(fieldNumber, fieldType);
            if (fileImportSubSceneBo != null) {
                getModel().setValue("num", fileImportSubSceneBo.getNum(), entryCurrentRowIndex);
                getModel().setValue("size", fileImportSubSceneBo.getSize(), entryCurrentRowIndex);
                getModel().setValue("format", fileImportSubSceneBo.getFormat(), entryCurrentRowIndex);
                getModel().setValue("issupportsame", fileImportSubSceneBo.isSupportSame(), entryCurrentRowIndex);
                getModel().setValue("specialide", fileImportSubSceneBo.getSpecialIde(), entryCurrentRowIndex);
                //默认设置只更新最新数据
                if (fileImportSubSceneBo.getNum() <= 1) {
                    getModel().setValue("issingleupdate", true, entryCurrentRowIndex);
                }
            }
        } else if (StringUtils.equals("keyfields", propertyName)) {
            ChangeData changeData = e.getChangeSet()[0];
            Object oldValue = changeData.getOldValue();
            Object newValue = changeData.getNewValue();
            // Both the old and the new comma-separated key strings go to the sync, which drops
            // rows for old keys and adds rows for new ones.
            syncToShowEntryEntity((String)oldValue, (String)newValue);
        } else if (StringUtils.equals("showcolnumber", propertyName)) {
            ChangeData changeData = e.getChangeSet()[0];
            int entryCurrentRowIndex = changeData.getRowIndex();
            String showColNumber = (String)getModel().getValue("showcolnumber", entryCurrentRowIndex);
            // Clearing the number also clears its name and entity; a number with no cached detail
            // leaves the old name and entity in place.
            if (StringUtils.isEmpty(showColNumber)) {
                getModel().setValue("showcolname", null, entryCurrentRowIndex);
                getModel().setValue("showcolentity", null, entryCurrentRowIndex);
            } else {
                FileImportConfigCommonFieldBo fileImportConfigCommonFieldBo = fileImportConfigHandler.getFieldDetailFromCache(showColNumber);
                if (fileImportConfigCommonFieldBo != null) {
                    getModel().setValue("showcolname", fileImportConfigCommonFieldBo.getShowColName(), entryCurrentRowIndex);
                    getModel().setValue("showcolentity", fileImportConfigCommonFieldBo.getShowColEntity(), entryCurrentRowIndex);
                }
            }
        } else if (StringUtils.equals("fieldtype", propertyName)) {
            ChangeData changeData = e.getChangeSet()[0];
            int entryCurrentRowIndex = changeData.getRowIndex();
            // A new field type invalidates the chosen field and all values copied from its detail;
            // issingleupdate is reset to false, not null.
            getModel().setValue("fieldnumber", null, entryCurrentRowIndex);
            getModel().setValue("specialide", null, entryCurrentRowIndex);
            getModel().setValue("num", null, entryCurrentRowIndex);
            getModel().setValue("size", null, entryCurrentRowIndex);
            getModel().setValue("format", null, entryCurrentRowIndex);
            getModel().setValue("issupportsame", null, entryCurrentRowIndex);
            getModel().setValue("issingleupdate", false, entryCurrentRowIndex);
        }
        // Separate from the chain above, so the keyfields items reload on every target entity
        // change, whether or not a confirm was shown.
        if (StringUtils.equals("targetentity", propertyName)) {
            changeKeyField();
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String fieldName = beforeF7SelectEvent.getProperty().getName();
        // The child domain cannot be chosen until businessdomain is set; the F7 is cancelled with
        // an error.
        if (StringUtils.equals("childbusinessdomain", fieldName)) {
            DynamicObject businessDomain = this.getModel().getDataEntity().getDynamicObject("businessdomain");
            if (businessDomain == null) {
                this.getView().showErrorNotification(FileImportMsgEnum.SELECT_BUSINESS_DOMAIN.get());
                beforeF7SelectEvent.setCancel(true);
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        String callBackId = messageBoxClosedEvent.getCallBackId();
        if (StringUtils.equals(CHANGE_MAIN_ENTITY_CALL_BACK, callBackId)) {
            // Yes clears all three entries and the keyfields value and reloads the key items;
            // beginInit/endInit keep these changes from raising propertyChanged again, and
            // updateView then pushes them to the client.
            if (messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
                this.getView().getModel().beginInit();
                getModel().deleteEntryData("treeentryentity");
                getModel().deleteEntryData("cfgentryentity");
                getModel().deleteEntryData("showfieldentryentity");
                cleanFieldColValue();
                changeKeyField();
                this.getView().getModel().endInit();
                this.getView().updateView("treeentryentity");
                this.getView().updateView("cfgentryentity");
                this.getView().updateView("showfieldentryentity");
            } else {
                // No puts the old main entity back by its cached id, again inside init so the
                // confirm does not reopen; an empty cache leaves the new value.
                String changeDataStr = getPageCache().get(MAIN_ENTITY_OLD_VALUE_CACHE_KEY);
                if (StringUtils.isNotEmpty(changeDataStr)) {
                    this.getView().getModel().beginInit();
                    getModel().setValue("mainentity", changeDataStr);
                    this.getView().getModel().endInit();
                    this.getView().updateView("mainentity");
                }
            }
        } else if (StringUtils.equals(CHANGE_TARGET_ENTITY_CALL_BACK, callBackId)) {
            // A target entity change clears only the config and show entries and keyfields; the
            // relation tree is kept.
            if (messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
                this.getView().getModel().beginInit();
                getModel().deleteEntryData("cfgentryentity");
                getModel().deleteEntryData("showfieldentryentity");
                cleanFieldColValue();
                changeKeyField();
                this.getView().getModel().endInit();
                this.getView().updateView("cfgentryentity");
                this.getView().updateView("showfieldentryentity");
            } else {
                String changeDataStr = getPageCache().get(TARGET_ENTITY_OLD_VALUE_CACHE_KEY);
                String changeDataIndex = getPageCache().get(TARGET_ENTITY_OLD_INDEX_CACHE_KEY);
                if (StringUtils.isNotEmpty(changeDataStr)) {
                    this.getView().getModel().beginInit();
                    // The index was cached with the id in propertyChanged, so it is present
                    // whenever the id is.
                    getModel().setValue("targetentity", changeDataStr, Integer.parseInt(changeDataIndex));
                    this.getView().getModel().endInit();
                    this.getView().updateView("treeentryentity");
                }
            }
        }
    }

    @Override
    public void cellClick(CellClickEvent cellClickEvent) {
        String fieldKey = cellClickEvent.getFieldKey();
        int row = cellClickEvent.getRow();
        if (StringUtils.equals(fieldKey, "sourcerelfield")) {
            Object sourceEntityObj = this.getModel().getValue("sourceentity", row);
            // Stays an empty list when the row has no source entity, which empties the dropdown.
            List<ComboItem> items = new ArrayList<>(10);
            ComboEdit keyFieldEdit = this.getControl("sourcerelfield");
            if (!ObjectUtils.isEmpty(sourceEntityObj)) {
                String entityNumber = ((DynamicObject)sourceEntityObj).getString("number");
                items = fileImportConfigHandler.getSingleEntityColList(entityNumber);
            }
            keyFieldEdit.setComboItems(items);
        } else if (StringUtils.equals(fieldKey, "targetrelfield")) {
            List<ComboItem> items = new ArrayList<>(10);
            ComboEdit keyFieldEdit = this.getControl("targetrelfield");
            Object targetEntityObj = this.getModel().getValue("targetentity", row);
            if (!ObjectUtils.isEmpty(targetEntityObj)) {
                String entityNumber = ((DynamicObject)targetEntityObj).getString("number");
                items = fileImportConfigHandler.getSingleEntityColList(entityNumber);
            }
            keyFieldEdit.setComboItems(items);
        } else if (StringUtils.equals(fieldKey, "fieldnumber")) {
            ComboEdit keyFieldEdit = this.getControl("fieldnumber");
            // Field number choices depend on the row's field type, the same key used for the
            // detail lookup in propertyChanged.
            String fieldType = (String)this.getModel().getValue("fieldtype", row);
            List<ComboItem> items = fileImportConfigHandler.getAllEntityFileColListByType(fieldType);
            keyFieldEdit.setComboItems(items);
        } else if (StringUtils.equals(fieldKey, "showcolnumber")) {
            // Offers all entity columns minus numbers already used in any show row, the clicked
            // row's own value included, so a column is offered to only one row.
            List<ComboItem> itemList = fileImportConfigHandler.getAllEntityColList();
            ComboEdit keyFieldEdit = this.getControl("showcolnumber");
            DynamicObjectCollection showList = this.getModel().getEntryEntity("showfieldentryentity");
            if (CollectionUtils.isNotEmpty(showList)) {
                Set<String> hasDataSet = showList.stream().map(data -> data.getString("showcolnumber")).filter(data -> StringUtils.isNotEmpty(data))
                    .collect(Collectors.toSet());
                keyFieldEdit.setComboItems(itemList.stream().filter(data -> !hasDataSet.contains(data.getValue())).collect(Collectors.toList()));
            } else {
                keyFieldEdit.setComboItems(itemList);
            }
        }
    }

    @Override
    public void cellDoubleClick(CellClickEvent cellClickEvent) {
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 初始化显示字段
        DynamicObjectCollection showFieldCollection =
            this.getModel().getDataEntity().getDynamicObjectCollection("showfieldentryentity");
        // A field with no cached detail leaves that row unchanged.
        if (showFieldCollection != null) {
            for (int index = 0; index < showFieldCollection.size(); index++) {
                String showColNumber = showFieldCollection.get(index).getString("showcolnumber");
                FileImportConfigCommonFieldBo fileImportConfigCommonFieldBo = fileImportConfigHandler.getFieldDetailFromCache(showColNumber);
                if (fileImportConfigCommonFieldBo != null) {
                    getModel().setValue("showcolname", fileImportConfigCommonFieldBo.getShowColName(), index);
                    getModel().setValue("showcolentity", fileImportConfigCommonFieldBo.getShowColEntity(), index);
                }
            }
        }
        DynamicObjectCollection cfgCollection =
            this.getModel().getDataEntity().getDynamicObjectCollection("cfgentryentity");
        if (cfgCollection != null) {
            for (int index = 0; index < cfgCollection.size(); index++) {
                String fieldType = cfgCollection.get(index).getString("fieldtype");
                // The result is discarded; the call is made before getPropDetailFromCache for the
                // same type.
                fileImportConfigHandler.getAllEntityFileColListByType(fieldType);
                String fieldNumber = cfgCollection.get(index).getString("fieldnumber");
                FileImportSubSceneBo fileImportSubSceneBo = fileImportConfigHandler.getPropDetailFromCache(fieldNumber, fieldType);
                if (fileImportSubSceneBo != null) {
                    getModel().setValue("num", fileImportSubSceneBo.getNum(), index);
                    getModel().setValue("size", fileImportSubSceneBo.getSize(), index);
                    getModel().setValue("format", fileImportSubSceneBo.getFormat(), index);
                    getModel().setValue("issupportsame", fileImportSubSceneBo.isSupportSame(), index);
                }
            }
        }
    }

    /**
     * 校验所选行的依赖实体字段、关联实体、关联实体字段是否已填写，未填写时给出提示
     *
     * @param currentRow 所选行
     * @return 全部已填写时返回 true
     */
    private boolean validateAndGetInsertTip(DynamicObject currentRow) {
        // Capacity 3 matches the three checks; each missing field adds its label.
        List<String> fieldNameList = Lists.newArrayListWithCapacity(3);
        if (currentRow.get("sourcerelfield") == null) {
            fieldNameList.add(FileImportMsgEnum.ENTITY_FIELD_TIP.get());
        }
        if (currentRow.get("targetentity") == null) {
            fieldNameList.add(FileImportMsgEnum.REL_ENTITY_NAME_TIP.get());
        }
        if (currentRow.get("targetrelfield") == null) {
            fieldNameList.add(FileImportMsgEnum.REL_ENTITY_FIELD_TIP.get());
        }
        if (CollectionUtils.isEmpty(fieldNameList)) {
            return true;
        }
        // Example: source field and target field empty gives the prefix followed by the two labels
        // joined with a comma.
        this.getView().showTipNotification(FileImportMsgEnum.PLEASE_WRITE_TIP.get() + fieldNameList.stream().collect(Collectors.joining(",")));
        return false;
    }

    /**
     * 通过id取实体的一行记录
     *
     * @param id id
     * @return {@link DynamicObject}
     */
    private DynamicObject getRowById(Long id) {
        DynamicObjectCollection entryEntity = getModel().getEntryEntity("treeentryentity");
        // Comparing the boxed id with the primitive id unboxes it; the caller must pass an id
        // present in the tree, since get on an empty Optional throws.
        Optional<DynamicObject> entity = entryEntity.stream().filter(entry -> id == entry.getLong("id")).findFirst();
        return entity.get();
    }

    /**
     * 获取当前行的层级
     *
     * @param id        当前id
     * @param treeEntry 树分录
     * @param layer     开始为1
     * @return 层级
     */
    private int getCurrentLayer(Long id, DynamicObjectCollection treeEntry, int layer) {
        // Each non-zero id adds one level and moves up to that row's parent. Example: A(id 1, pid
        // 0), B(id 2, pid 1), C(id 3, pid 2); starting from C's pid 2 with layer 1 gives 2, then
        // 3, then pid 0 returns 3.
        if (id != 0L) {
            layer += 1;
            // The parent row must exist in the tree, or get on the empty Optional throws.
            DynamicObject parentNode = treeEntry.stream().filter(node -> id.compareTo(node.getLong("id")) == 0).findFirst().get();
            return getCurrentLayer(parentNode.getLong("pid"), treeEntry, layer);
        } else {
            return layer;
        }
    }

    /**
     * 校验主实体
     *
     * @return boolean
     */
    private boolean validateMainEntity() {
        // An entity object's id is its number, so this checks that a main entity is chosen.
        String entityNumber = this.getView().getModel().getDataEntity().getString("mainentity.id");
        // Returning false makes beforeDoOperation cancel newrelentry or insertrelentry.
        if (StringUtils.isEmpty(entityNumber)) {
            this.getView().showErrorNotification(FileImportMsgEnum.MAIN_ENTITY_EMPTY.get());
            return false;
        }
        return true;
    }

    /**
     * 根据行号和状态启用或禁用关系树行
     *
     * @param enable 是否启用
     * @param index 行索引
     */
    private void enableOrDisableRelTreeRow(Boolean enable, int index) {
        // Locks or unlocks a row's target entity and both relation fields; a parent is locked when
        // it gets a child and unlocked when it has none left.
        this.getView().setEnable(enable, index, "targetentity", "sourcerelfield", "targetrelfield");
    }

    //修改关键字段
    private void changeKeyField() {
        // Key choices are every column from the handler; called on bind, on the first main entity
        // choice, on target entity changes, after tree deletes and after a Yes confirm.
        List<ComboItem> itemList = fileImportConfigHandler.getAllEntityColList();
        ComboEdit keyFieldEdit = this.getControl("keyfields");
        keyFieldEdit.setComboItems(itemList);
    }

    //清理关键字段值
    private void cleanFieldColValue() {
        // Both callers run this between beginInit and endInit, so clearing keyfields does not
        // start the show-entry sync.
        this.getView().getModel().setValue("keyfields", null);
        this.getView().updateView("keyfields");
    }

    /**
     * 将关键字段的变更同步到显示字段分录
     *
     * @param oldValue 旧值
     * @param newValue 新值
     */
    private void syncToShowEntryEntity(String oldValue, String newValue) {
        DynamicObjectCollection showColEntryEntity =
            this.getModel().getEntryEntity("showfieldentryentity");
        // Kept as a list so the new keys keep their order; an empty or null new value gives an
        // empty list.
        List<String> newValueList =
            Arrays.stream(StringUtils.isEmpty(newValue) ? new String[0] : newValue.split(",")).filter(data -> StringUtils.isNotEmpty
                (data)).collect(Collectors.toList());
        // Stays empty when the show entry has no rows, so only new key rows are built.
        List<DynamicObject> remainEntryEntityList = new ArrayList<>(10);
        // 把旧值从条目中移除
        if (CollectionUtils.isNotEmpty(showColEntryEntity)) {
            Set<String> oldValueSet = Arrays
                .stream(StringUtils.isEmpty(oldValue) ? new String[0] : oldValue.split(","))
                .filter(data -> StringUtils.isNotEmpty(data)).collect(Collectors.toSet());
            // Rows whose showcolnumber is in the old key set or the new key list are dropped, since
            // the new key list re-adds its own rows first; any other row the user added by hand is
            // kept and re-appended after them.
            remainEntryEntityList = showColEntryEntity.stream().filter(showCol -> !oldValueSet.contains(showCol
                .getString("showcolnumber")) && !newValueList.contains(showCol.getString("showcolnumber")))
                .collect(Collectors.toList());
        }
        // Init mode keeps the row deletes and writes below from raising propertyChanged for
        // showcolnumber; endInit and updateView then show the result.
        this.getModel().beginInit();
        this.getModel().deleteEntryData("showfieldentryentity");
        // An empty new value leaves only the rows that were kept above.
        if (StringUtils.isNotEmpty(newValue) || CollectionUtils.isNotEmpty(remainEntryEntityList)) {
            // One row per new key plus one per kept row. Example: old "a,b", new "a,c", rows [a,
            // b, x] leave [x], so three rows are created: a, c, x.
            this.getModel().batchCreateNewEntryRow("showfieldentryentity", newValueList.size() +
                remainEntryEntityList.size());
            // A mutable counter is needed because lambdas can only capture effectively final
            // locals.
            AtomicInteger index = new AtomicInteger();
            newValueList.stream().forEach(keyStr -> {
                this.getModel().setValue("showcolnumber", keyStr, index.get());
                FileImportConfigCommonFieldBo fileImportConfigCommonFieldBo = fileImportConfigHandler.getFieldDetailFromCache(keyStr);
                if (fileImportConfigCommonFieldBo != null) {
                    this.getModel().setValue("showcolname", fileImportConfigCommonFieldBo.getShowColName(), index.get());
                    this.getModel().setValue("showcolentity", fileImportConfigCommonFieldBo.getShowColEntity(), index.get());
                    index.getAndIncrement();
                }
            });
            // 将前端已经修改的数据重新渲染到界面中
            if (CollectionUtils.isNotEmpty(remainEntryEntityList)) {
                // Kept rows come after the key rows, with their number, name and entity copied
                // from the list taken before the entry was cleared.
                remainEntryEntityList.stream().forEach(remainEntry -> {
                    this.getModel().setValue("showcolnumber",
                        remainEntry.get("showcolnumber"),
                        index.get());
                    this.getModel().setValue("showcolname",
                        remainEntry.get("showcolname"),
                        index.get());
                    this.getModel().setValue("showcolentity",
                        remainEntry.get("showcolentity"),
                        index.get());
                    index.getAndIncrement();
                });
            }
        }
        // 重新渲染显示字段分录
        this.getModel().endInit();
        this.getView().updateView("showfieldentryentity");
    }
}
