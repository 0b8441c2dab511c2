package kd.hdtc.hrcc.business.domain.fileimport;

import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportTaskBean;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportTaskData;

/**
 * 文件导入任务领域服务
 */
public interface IFileImportTaskDomainService {

    /**
     * 分页查询有效任务，pageIndex 从 0 开始，filter 可为空
     */
    FileImportTaskData getAllValidTaskInfoList(QFilter filter, int pageIndex, int pageSize);

    /**
     * 查询有效任务，没有时为 null
     */
    FileImportTaskBean getValidTaskInfoById(long taskId);

    /**
     * 重新开启任务
     */
    void continueTask(long taskId);
}
