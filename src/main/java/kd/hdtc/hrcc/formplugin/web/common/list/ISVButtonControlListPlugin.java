/*
 * After the list binds its data, hides the toolbar buttons with keys tblnew and tbldel whenever
 * ISVServiceHelper.isKingdeeISV() returns false.
 */
package kd.hdtc.hrcc.formplugin.web.common.list;

import java.util.EventObject;

import kd.bos.servicehelper.ISVServiceHelper;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;

/**
 * @description 非金蝶ISV环境下，需将新增、删除按钮隐藏
 *
 */

public class ISVButtonControlListPlugin extends HDTCDataBaseList {

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        if (!ISVServiceHelper.isKingdeeISV()){
            hideButtons();
        }
    }

    private void hideButtons(){
        getView().setVisible(false,needHideButtons());
    }

    /**
     * Subclasses can override this to change which control keys are hidden; each returned key is
     * passed to setVisible(false).
     */
    protected String[] needHideButtons() {
        return new String[]{"tblnew","tbldel"};
    }
}
