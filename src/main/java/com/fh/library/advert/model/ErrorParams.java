/*
 * Each constant pairs a fixed numeric code, 1001 to 1007 in declaration order, with a message. The
 * loaders pass both on, and AbsAdvLoaderFactory.pushData formats them as "code: message".
 */
package com.fh.library.advert.model;

/**
 * Error codes that the advert loaders hand to BaseLoadCallback.onError.
 */
public enum ErrorParams {
    ERROR_CONFIG(1001, "广告配置为空或不展示广告"),
    ERROR_NETWORK(1002, "网络不可用"),
    ERROR_CONTAINER(1003, "广告容器为空"),
    ERROR_CONTEXT(1004, "上下文为空"),
    ERROR_SIZE(1005, "广告尺寸异常"),
    ERROR_ADV_RUN(1006, "广告运行异常"),
    ERROR_ADV(1007, "广告未填充");

    private final int code;
    private final String msg;

    ErrorParams(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
