package com.fh.library.tools.net.model;

/**
 * Every backend answer: {"isSuccess": true, "msg": "ok", "data": ...}.
 */
public class BaseModel<T> {
    private boolean isSuccess;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return isSuccess;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseModel{isSuccess=" + isSuccess + ", msg='" + msg + "', data=" + data + "}";
    }
}
