package kd.hdtc.hrcc.business.application.service.transferconf;

import java.util.List;

import kd.hdtc.hrcc.business.common.model.confitem.compare.TransferConfigCompareDataBo;

/**
 * 传输方案配置数据比对应用服务
 */
public interface ITransferConfigCompareDataApplication {

    /**
     * 将每条数据与目标数据中心比对，结果写入各 bo 的 result；出错时返回错误信息，否则为空
     */
    String getConfigCompareDataByConfigInfo(List<TransferConfigCompareDataBo> boList);
}
