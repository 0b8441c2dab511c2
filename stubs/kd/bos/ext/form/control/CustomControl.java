package kd.bos.ext.form.control;

import com.alibaba.fastjson.JSON;

import kd.bos.form.control.Control;

/**
 * Stand-in for the host platform's custom control: the data sent to its client-side component.
 */
public class CustomControl extends Control {
    public void setData(Object data) {
        record("data", JSON.toJSONString(data));
    }
}
