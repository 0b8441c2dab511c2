/*
 * Relabels up to eight generic columns of the "successentryentity" grid and fills them with values
 * from each row. renderData parses the entity's "showfield" big text as a JSON list of
 * FileImportFieldBo. It resolves each entry's field through getPropInfoByEntityNumber and sets
 * that field's display name as the header of columns "field1" to "field8". At the same time it
 * maps each full field number to its column key and stores the number of labelled columns in
 * "shownum". It then parses each grid row's "showvalue" JSON and writes each value whose full
 * field number was mapped into that row's matching column. Any exception is logged, and whatever
 * was already set stays in place.
 */
package kd.hdtc.hrcc.formplugin.web.handler;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportFieldBo;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

/**
 * showField及showValue字段处理handler
 */
public class ShowFieldValueHandler {

    private static final Log LOGGER = LogFactory.getLog(ShowFieldValueHandler.class);

    private IFormView formView;

    public ShowFieldValueHandler(IFormView view) {
        this.formView = view;
    }

    /**
     * 根据showField中记录的信息，给字段赋值
     */
    public void renderData() {
        DynamicObject dynamicObject = formView.getModel().getDataEntity();
        if (dynamicObject == null) {
            return;
        }
        // Without a showfield value, neither headers nor values are touched.
        String showField = DynamicObjectUtils.getBigText(dynamicObject, "showfield");
        if (StringUtils.isEmpty(showField)) {
            return;
        }
        try {
            // 解析showField获取実体和字段的编码，以及所在页面的位置，整理后赋值
            List<FileImportFieldBo> info = JSONObject.parseArray(showField, FileImportFieldBo.class);
            Set<String> entityNumberSet =
                    info.stream().map(FileImportFieldBo::getEntityNumber).collect(Collectors.toSet());
            EntryGrid grid = this.formView.getControl("successentryentity");
            // Without the grid control, the method returns before any row values are written as
            // well.
            if (grid == null) {
                return;
            }

            Map<String, String> longNumberMap = new HashMap<>(info.size());
            if (grid != null) {
                // 设置表格字段名称
                int showNum = 0;
                for (int index = 0; index < info.size(); index++) {
                    // 如果位置超过最大值，则结束
                    if (index >= 8) {
                        break;
                    }
                    FileImportFieldBo fileImportFieldBo = info.get(index);
                    DynamicProperty dynamicProperty =
                            getPropInfoByEntityNumber(fileImportFieldBo.getEntityNumber(),
                                    fileImportFieldBo.getFiledNumber());
                    // The loop stops at the first field it cannot resolve, so later entries stay
                    // unlabelled even if they could be resolved. For example, if the third of five
                    // entries fails, only field1 and field2 are set and shownum is 2.
                    if (dynamicProperty == null) {
                        break;
                    }
                    LocaleString displayName = dynamicProperty.getDisplayName();
                    // When the localized display name is empty, the property's name is used as the
                    // header instead.
                    displayName = StringUtils.isEmpty(displayName.getLocaleValue()) ?
                            new LocaleString(dynamicProperty.getName()) : displayName;
                    // The column is chosen by position: entry index 0 becomes "field1" and index 7
                    // becomes "field8".
                    String showFieldKey = "field" + (index + 1);
                    grid.setColumnProperty(showFieldKey, "header", displayName);
                    longNumberMap.put(fileImportFieldBo.getFullFiledNumber(), showFieldKey);
                    showNum++;
                }

                formView.getModel().setValue("shownum",
                        showNum > 8
                                ? 8 : showNum);
            }

            // 解析showValue中存储的字段值，赋值
            DynamicObjectCollection successCollection =
                    dynamicObject.getDynamicObjectCollection(
                            "successentryentity");
            if (CollectionUtils.isNotEmpty(successCollection)) {
                for (int index = 0; index < successCollection.size(); index++) {
                    DynamicObject successData = successCollection.get(index);
                    String showValue = DynamicObjectUtils.getBigText(successData,
                            "showvalue");
                    if (StringUtils.isEmpty(showValue)) {
                        // This is a return, not a continue: the first row with an empty showvalue
                        // ends the value pass, and the rows after it stay unfilled.
                        return;
                    }
                    List<FileImportFieldBo> fileImportFieldBoList =
                            JSONObject.parseArray(showValue, FileImportFieldBo.class);
                    // 给每个字段修改值
                    int finalIndex = index;
                    fileImportFieldBoList.stream().forEach(fileImportFieldBo -> {
                        String showFieldKey = longNumberMap.get(fileImportFieldBo.getFullFiledNumber());
                        if (StringUtils.isEmpty(showFieldKey)) {
                            // Returning from the lambda skips only this value; values for fields
                            // that got no column are dropped.
                            return;
                        }
                        formView.getModel().setValue(showFieldKey, fileImportFieldBo.getValue(), finalIndex);
                    });
                }
            }
        } catch (Exception ex) {
            LOGGER.error("ShowFieldValueHandler error", ex);
            LOGGER.error(ex.getMessage());
        }
    }

    /**
     * Performs one metadata lookup for each distinct entity number and keys the results by that
     * number.
     */
    private Map<String, MainEntityType> getEntityTypeMap(Set<String> entitySet) {
        Map<String, MainEntityType> entityTypeMap = new HashMap<>(entitySet.size());
        entitySet.stream().forEach(entityNumber -> {
            MainEntityType mainEntityType = MetadataUtils.getMainEntityType(entityNumber);
            entityTypeMap.put(entityNumber, mainEntityType);
        });
        return entityTypeMap;
    }

    private DynamicProperty getPropInfoByEntityNumber(String entityNumber, String fullPropNumber) {
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(entityNumber);
        // If there is no dot, or the dot is the first character, the whole string is looked up
        // directly on the entity.
        if (fullPropNumber.indexOf(".") <= 0) {
            return mainEntityType.getProperty(fullPropNumber);
        }
        // 分割出父字段和子字段，递归获取属性信息
        String[] numberArr = fullPropNumber.split("\\.", 2);
        DynamicProperty prop = mainEntityType.getProperty(numberArr[0]);
        if (prop == null) {
            return null;
        }
        // 基础资料需要改变实体
        if (prop instanceof BasedataProp) {
            BasedataProp basedataProp = (BasedataProp) prop;
            prop = getPropInfoByEntityNumber(basedataProp.getBaseEntityId(), numberArr[1]);
        }
        return prop;
    }
}
