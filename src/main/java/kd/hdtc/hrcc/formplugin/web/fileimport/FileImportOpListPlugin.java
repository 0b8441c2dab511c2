/*
 * List plugin that limits the list to enabled records and opens follow-up forms after two
 * operations. After "importzip" it reads the current row's primary key and builds a show parameter
 * for hrcc_fileimporttaskop through FileImportShowDetailUtils. It also passes that key as custom
 * parameter confPkId and shows the form. After "handle_task" it opens the hrcc_tasklist page tied
 * to this page's id. Other operation keys only run the base class handling.
 */
package kd.hdtc.hrcc.formplugin.web.fileimport;

import java.util.EventObject;

import kd.bos.base.BaseShowParameter;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.formplugin.web.utils.FileImportShowDetailUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;

/**
 * 工单列表
 *
 */
public class FileImportOpListPlugin extends HDTCDataBaseList {
    private static final Log logger = LogFactory.getLog(FileImportOpListPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        if ("importzip".equals(operateKey)) {
            // 导入zip包，获取当前选中列表作为必输参数
            ListView listView=(ListView) this.getView();
            // The import form needs the focused list row; its primary key is the only data handed
            // to the opened form.
            ListSelectedRow currentRow = listView.getCurrentSelectedRowInfo();
            Object primaryKeyValue = currentRow.getPrimaryKeyValue();
            BaseShowParameter showMainNewParameter = FileImportShowDetailUtils.getShowMainNewParameter(getView(), null, "hrcc_fileimporttaskop", primaryKeyValue);
            // The same key goes into the show parameter and into confPkId, so the opened form can
            // take it from either place.
            showMainNewParameter.setCustomParam("confPkId",primaryKeyValue);
            getView().showForm(showMainNewParameter);
        }else if("handle_task".equals(operateKey)){
            // 任务列表页
            FormShowParameter showParameter = FileImportShowDetailUtils.getSinglePageByShowParameter(getView().getPageId(), "hrcc_tasklist",false);
            getView().showForm(showParameter);
        }
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        // Added to whatever filters are already set, so rows whose enable field is not "1" never
        // appear in this list.
        e.getQFilters().add(new QFilter("enable","=","1"));
    }
}
