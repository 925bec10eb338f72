package com.fh.library.tools.net.model;

/**
 * Every backend answer: {"isSuccess": true, "msg": "ok", "data": ...}. Gson fills the fields;
 * fastjson, for encrypted answers, the setters.
 */
public class BaseModel<T> {
    private boolean isSuccess;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseModel{isSuccess=" + isSuccess + ", msg='" + msg + "', data=" + data + "}";
    }
}
