/*
 * Keeps user and app state across launches: privacy consent and reminder flags, login id, token
 * and status, two VIP flags, a launch counter and the first-use timestamp. Each getter reads one
 * key with a fixed default, and each setter writes one key through its own editor.
 * setVisitorLoginInfo and clearLoginInfo change four keys in a single apply(), so in-process
 * readers see all four change together. The Context arguments only locate the file, so any Context
 * of the app reaches the same data.
 */
package com.fh.library.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fh.library.tools.log.Lg;

/**
 * Key names and helpers over the "initpolicy" SharedPreferences file, private to the app.
 * Writes use apply(), so getters in the same process see new values at once while the disk write
 * finishes later. The Umeng ID goes through StoreMgr instead of this file.
 */
public class StoreConfig {

    private static final String TAG = "StoreConfig";
    // 应用环境变量表
    public static final String TABLE_NAME = "initpolicy";

    // 隐私政策协议是否同意
    public static final String IS_POLICY_AGREED = "IS_POLICY_AGREED";

    /**
     * Key used inside StoreMgr, not in the initpolicy file.
     */
    public static final String UMENG_ID = "umeng_id";

    // 登录用户ID
    public static final String USER_ID = "user_login_id";

    // 登录用户token
    public static final String USER_TOKEN = "user_login_token";

    // 用户登录状态，false=未登录，true=已登录
    public static final String USER_LOGIN_STATUS = "user_login_status";

    // 用户是否是VIP，false=非VIP，true=VIP
    public static final String USER_IS_VIP = "user_is_vip";

    // 本地记录的VIP，false=非VIP，true=VIP
    public static final String USER_LOCAL_VIP = "user_local_vip";

    // 登录用户信息
    public static final String USER_LOGIN_INFO = "user_login_info";

    // 应用启动次数
    public static final String APP_STRAT_TIMES = "app_strat_times";


    // 首次应用安装、启动时间  单位ms
    public static final String FIRST_USE_TIME = "first_use_time";


    // 插屏广告播放次数
    public static final String FUNC_USED_TIMES_INTERSTITIAL = "func_used_times_interstitial";

    // 是否是新的隐私政策更新
    public static final String POLICY_UPDATE_NOTIFY = "policy_notify";

    /**
     * 获取隐私政策协议是否同意
     *
     * @param context context
     * @return boolean true=同意， false=不同意
     */
    public static boolean getPolicyAgreed(Context context) {
        // A fresh install has no entry, so the default false means consent has not been given yet.
        SharedPreferences setting = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        return setting.getBoolean(IS_POLICY_AGREED, false);
    }

    /**
     * 设置隐私政策协议是否同意
     *
     * @param context context
     * @param isAgreed boolean true=同意， false=不同意
     */
    public static void setPolicyAgreed(Context context, boolean isAgreed) {
        Log.d(TAG, "setPolicyAgreed(), isAgreed = " + isAgreed);
        SharedPreferences setting = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();

        editor.putBoolean(IS_POLICY_AGREED, isAgreed);
        editor.apply();
    }

    public static void setUmengId(String key) {
        Lg.d(TAG, "setUMengId(), key = " + key);
        StoreMgr.get().put(UMENG_ID, key);
    }

    /**
     * Reads through StoreMgr, passing the key name UMENG_ID as both arguments of getStrValue.
     */
    public static String getUmengId(Context context) {
        String key = StoreMgr.get().getStrValue(UMENG_ID, UMENG_ID);
        Lg.d(TAG, "getUMengId(), key = " + key);
        return  key;
    }

    /**
     * 获取用户ID
     *
     * @param context context
     * @return String  用户ID
     */
    public static String getUserId(Context context) {
        SharedPreferences setting = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        // The default "0" stands for no user. clearLoginInfo writes the same "0", so callers
        // cannot tell a cleared id from one that was never saved.
        String userId = setting.getString(USER_ID, "0");
        Log.d(TAG, "getUserId(), userId = " + userId);
        return userId;
    }

    /**
     * 设置用户ID
     *
     * @param context context
     * @param userId  用户ID
     */
    public static void saveUserId(Context context, String userId) {
        Log.d(TAG, "saveUserId(), userId = " + userId);
        SharedPreferences sharedPreferences = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Changes only the id; the login status and token are left as they were, unlike in
        // setVisitorLoginInfo.
        editor.putString(USER_ID, userId);
        editor.apply();
    }

    /**
     * 获取用户token
     *
     * @param context context
     * @return String  用户token
     */
    public static String getUserToken(Context context) {
        SharedPreferences setting = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        // Uses the same "0" default as the user id; the token value itself is kept out of the log,
        // unlike the id.
        String token = setting.getString(USER_TOKEN, "0");
        Log.d(TAG, "getUserToken()");
        return token;
    }

    /**
     * 设置用户token
     *
     * @param context  context
     * @param token    用户token
     */
    public static void saveUserToken(Context context, String token) {
        Log.d(TAG, "saveUserToken()");
        SharedPreferences sharedPreferences = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_TOKEN, token);
        editor.apply();
    }

    /**
     * 获取用户登录状态
     *
     * @param context context
     * @return boolean 用户的登录状态，true=已登录，false=未登录/没有登录
     */
    public static boolean getLoginStatus(Context context) {
        SharedPreferences setting = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        // Default false: no entry means logged out.
        boolean isLogined = setting.getBoolean(USER_LOGIN_STATUS, false);
        Log.d(TAG, "getLoginStatus(), isLogined = " + isLogined);
        return isLogined;
    }

    /**
     * 设置用户登录状态
     *
     * @param context context
     * @param isLogined true=已登录，false=未登录/没有登录
     */
    public static void saveLoginStatus(Context context, boolean isLogined) {
        // Only flips the flag; the id and token are left for the caller to set or clear.
        Log.d(TAG, "saveLoginStatus(), isLogined = " + isLogined);
        SharedPreferences sharedPreferences = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(USER_LOGIN_STATUS, isLogined);
        editor.apply();
    }

    /**
     * 获取用户是否是VIP，注意不是isLocalVip
     *
     * @param context context
     * @return boolean VIP， true=是vip， false=不是vip
     */
    public static boolean getVipStatus(Context context) {
        SharedPreferences setting = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        // Reads USER_IS_VIP, which the login helpers reset to false. USER_LOCAL_VIP is a separate
        // key that clearLoginInfo and setVisitorLoginInfo leave untouched.
        boolean isvip = setting.getBoolean(USER_IS_VIP, false);
        Log.d(TAG, "getVipStatus(), isvip = " + isvip);
        return isvip;
    }

    /**
     * 设置VIP标记
     *
     * @param context      Context
     * @param isVipStatus  true=VIP用户 false=非vip用户
     */
    public static void saveVipStatus(Context context, boolean isVipStatus) {
        // Only USER_IS_VIP changes; USER_LOCAL_VIP stays as it was.
        Log.d(TAG, "saveVipStatus(), isVipStatus = " + isVipStatus);
        SharedPreferences setting = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();

        editor.putBoolean(USER_IS_VIP, isVipStatus);
        editor.apply();
    }

    /**
     * 获取用户是否是本地VIP
     *
     * @param context  context
     * @return true=本地VIP，false=非本地VIP
     */
    public static boolean isLocalVip(Context context) {
        SharedPreferences setting = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        // Only setLocalVip writes this key, so it survives a logout through clearLoginInfo.
        boolean status = setting.getBoolean(USER_LOCAL_VIP, false);
        Log.d(TAG, "isLocalVip(), status = " + status);
        return status;
    }

    /**
     * 设置本地VIP标记
     *
     * @param context      Context
     * @param status  true=VIP用户 false=非vip用户
     */
    public static void setLocalVip(Context context, boolean status) {
        Log.d(TAG, "setLocalVip(), status = " + status);
        SharedPreferences setting = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();

        editor.putBoolean(USER_LOCAL_VIP, status);
        editor.apply();
    }

    /**
     * 初始化游客用户登录信息
     *
     * @param context   Context
     * @param userId    用户ID
     * @param userToken 用户token
     */
    public static void setVisitorLoginInfo(Context context, String userId, String userToken) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID, userId);
        editor.putString(USER_TOKEN, userToken);
        // A visitor is stored as logged out and non-VIP even though an id and token are saved; the
        // local VIP flag is not touched.
        editor.putBoolean(USER_IS_VIP, false);
        editor.putBoolean(USER_LOGIN_STATUS, false);
        editor.apply();
    }

    /**
     * 清除用户信息
     *
     * @param context  context
     */
    public static void clearLoginInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Resets these four keys to the same defaults the getters use, "0" and false, so reads
        // after clearing match a fresh install.
        editor.putString(USER_ID, "0");
        editor.putString(USER_TOKEN, "0");
        editor.putBoolean(USER_IS_VIP, false);
        editor.putBoolean(USER_LOGIN_STATUS, false);
        editor.apply();
    }

    /**
     * 获取app启动次数
     *
     * @param context  context
     * @return int  启动次数
     */
    public static int getAppStartTimes(Context context) {
        SharedPreferences setting = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        // A missing entry reads as 0, meaning no start has been counted yet.
        int times = setting.getInt(APP_STRAT_TIMES, 0);
        Log.d(TAG, "getAppStartTimes(), times = " + times);
        return times;
    }

    /**
     * 增加app启动次数
     *
     * @param context  context
     */
    public static void setAppStartTimes(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Read-then-write increment: a missing entry counts as 0, so the first call stores 1 and
        // later calls store 2, 3 and so on.
        int times = sharedPreferences.getInt(APP_STRAT_TIMES, 0);
        Log.d(TAG, "setAppStartTimes(), times = " + times);
        editor.putInt(APP_STRAT_TIMES, times + 1);
        editor.apply();
    }

    /**
     * 获取app首次使用时间
     *
     * @param context  context
     * @return long  时间戳，单位ms
     */
    public static long getFirstUseTime(Context context) {
        SharedPreferences setting = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        // 0 means the time was never recorded; setFirstUseTime stores the current wall-clock time
        // in ms.
        long timestamp = setting.getLong(FIRST_USE_TIME, 0);
        Log.d(TAG, "getFirstUseTime(), timestamp = " + timestamp);
        return timestamp;
    }

    /**
     * 设置app首次使用时间
     *
     * @param context  context
     */
    public static void setFirstUseTime(Context context) {
        // Overwrites any earlier value on every call, so a caller that wants to keep the first
        // time must check getFirstUseTime for 0 before calling.
        long timestamp = System.currentTimeMillis();
        Log.d(TAG, "setFirstUseTime(), timestamp = " + timestamp);
        SharedPreferences sharedPreferences = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong(FIRST_USE_TIME, timestamp);
        editor.apply();
    }

    /**
     * 更新app首次使用时间
     *
     * @param context  context
     * @param timestamp  timestamp
     */
    public static void updateFirstUseTime(Context context, long timestamp) {
        Log.d(TAG, "updateFirstUseTime(), timestamp = " + timestamp);
        SharedPreferences sharedPreferences = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Unlike setFirstUseTime, stores the caller's timestamp unchanged, with no check on its
        // range.
        editor.putLong(FIRST_USE_TIME, timestamp);
        editor.apply();
    }

    /**
     * 获取是否需要提醒用户隐私政策更新
     *
     * @param context  context
     * @return boolean true=提醒，false=不提醒
     */
    public static boolean isPolicyNotify(Context context) {
        SharedPreferences setting = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        // Default true, so a new install is reminded until setPolicyNotify(context, false) is
        // stored.
        boolean status = setting.getBoolean(POLICY_UPDATE_NOTIFY, true);
        Log.d(TAG, "isPolicyNotify(), status = " + status);
        return status;
    }

    /**
     * 设置是否需要提醒用户隐私政策更新
     *
     * @param context  context
     * @param status  status，更新为false表示不再提醒
     */
    public static void setPolicyNotify(Context context, boolean status) {
        Log.d(TAG, "setPolicyNotify(), status = " + status);
        SharedPreferences sharedPreferences = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(POLICY_UPDATE_NOTIFY, status);
        editor.apply();
    }

}
