package kd.bos.base;

import kd.bos.form.FormShowParameter;

/**
 * Stand-in for the host platform's show parameter of a record's form: the record is given by its
 * primary key.
 */
public class BaseShowParameter extends FormShowParameter {
    private Object pkId;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }
}
