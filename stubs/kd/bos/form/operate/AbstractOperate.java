package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

/**
 * Stand-in for the host platform's form operation: its key, its type and the options a plug-in
 * hands to it.
 */
public class AbstractOperate {
    private final String operateKey;
    private final String type;
    private final OperateOption option = new OperateOption();

    public AbstractOperate(String operateKey, String type) {
        this.operateKey = operateKey;
        this.type = type;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getType() {
        return type;
    }

    public OperateOption getOption() {
        return option;
    }
}
