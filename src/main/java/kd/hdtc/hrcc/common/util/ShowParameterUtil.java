/*
 * Builds selection (F7) list page parameters for an entity, opening the bos_listf7 list form on
 * that entity's data.
 */
package kd.hdtc.hrcc.common.util;

import java.util.List;

import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

/**
 * 页面参数工具
 */
public class ShowParameterUtil {

    private ShowParameterUtil() {
    }

    /**
     * 实体的 F7 列表参数，filters 可为空
     */
    public static ListShowParameter buildSimpleF7ListShowParameter(String entityNumber, ShowType showType, List<QFilter> filters) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_listf7");
        parameter.setBillFormId(entityNumber);
        parameter.getOpenStyle().setShowType(showType);
        if (filters != null) {
            // Filters are added to the list's filters; a null filter list leaves them unchanged.
            parameter.getListFilterParameter().getQFilters().addAll(filters);
        }
        return parameter;
    }
}
