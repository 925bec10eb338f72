/*
 * Holds the shared tag strings passed as the tag argument to logging calls, so the log output of
 * each area can be filtered by one tag.
 */
package com.fh.library.tools.log;

/**
 * @Des LOG日志TAG标签
 */
public class Logger {
    public static final String netLog = "netLog";
    public static final String httpLog = "httpLog";
    public static final String loginLog = "loginLog";
    public static final String userLog = "userLog";
    public static final String payLog = "payLog";
    public static final String sdkLog = "sdkLog";
    public static final String startLog = "startLog";
    public static final String initLog = "initLog";

    public static final String csjLog = "csjSDKLog";
}
