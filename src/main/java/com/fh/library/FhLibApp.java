/*
 * Tracks which activities are visible and shows an "active" advert when the user returns to the
 * app after being away long enough. A lifecycle listener counts started activities. When the count
 * drops to zero, onLeaveApp stamps the time, sets the background flag and loads the advert model.
 * The next start while that flag is set goes through onBack2App and checkAndShowAliveAdv, which
 * compare the time away with FhLibConfig, skip listed activities and pass the model to
 * AdvertLoader. Started activities are also kept as weak references for exitApp, getActivityCount
 * and getTopActivity.
 */
package com.fh.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fh.library.advert.callback.BaseLoadCallback;
import com.fh.library.advert.loader.AdvertLoader;
import com.fh.library.advert.util.AdvContainerUtil;
import com.fh.library.config.FhLibConfig;
import com.fh.library.tools.database.DataBaseLoader;
import com.fh.library.tools.log.Lg;
import com.fh.library.tools.net.model.AdvertModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class FhLibApp extends Application {
    private static final String TAG = "FhLibApp - ";
    public static Application application;
    /**
     * True from onLeaveApp until the next activity start; onActivityStarted uses it to tell a
     * return from background apart from an ordinary page switch.
     */
    public static boolean isRunInBackground = false;
    /**
     * Class names of activities that never get the active advert, compared ignoring case;
     * getClsName returns this same list object.
     */
    public static List<String> mClsName = new ArrayList<>();
    public static Context appContext;
    /**
     * Started-activity count. Example: A starts (1), B starts on top (2), A stops (1), so no
     * leave; pressing Home stops B (0) and onLeaveApp runs.
     */
    private int appCount;
    /**
     * Loaded lazily in onLeaveApp and then kept for the process; while null, no active advert is
     * shown.
     */
    protected AdvertModel activeModel;
    protected boolean shouldShowAd = false;
    protected static boolean appChecking = false;
    private long startTimeCount = 0; //退到后台开始时间
    private long endTimeCount = 0;//回到前台时间
    protected static  String WINDOW_ACTIVE_AD="window_active_ad";
    public static boolean isAppChecking() {
        return appChecking;
    }

    public static void setAppChecking(boolean appChecking) {
        FhLibApp.appChecking = appChecking;
        Log.d("TestCheckFree", "setAppChecking(), appChecking = " + appChecking);
    }

    /**
     * volatile so a value written on one thread is visible to readers on other threads without
     * locking.
     */
    public static volatile boolean thirdSdkInit = false;

    public static boolean isThirdSdkInit() {
        return thirdSdkInit;
    }

    public static void setThirdSdkInit(boolean thirdSdkInit) {
        FhLibApp.thirdSdkInit = thirdSdkInit;
    }

    public static List<String> getClsName() {
        return mClsName;
    }

    @Override
    public void onCreate() {
        // initAppEnvironment runs first so the static application and context exist before SDK and
        // database setup, and the filter list is filled before the lifecycle listener is
        // registered.
        super.onCreate();
        initAppEnvironment();
        initSdk();
        initFilterActivity();
        registerLifeCycleListener();
        initDatabaseAndOtherPlugin();
        checkInitThirdPartySdk();

    }


    private void registerLifeCycleListener() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                onPageCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The activity is added to the weak list before onBack2App, so getTopActivity
                // already returns it while the advert decision is made.
                appCount++;
                addActivity(activity);
                Lg.d("sdkLog", TAG + "onActivityStarted ---" + activity);
                if (isRunInBackground) {
                    onBack2App(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
                removeActivity(activity);
                Lg.d("sdkLog", TAG + "onActivityStopped ---" + activity);

                // During an ordinary switch the new activity starts before the old one stops, so
                // the count only reaches zero when no app activity is visible.
                if (appCount == 0) {
                    onLeaveApp(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                onPageDestroyed(activity);
            }
        });
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getAppContext() {
        return appContext;
    }

    protected void initAppEnvironment() {
        application = this;
        appContext = getApplicationContext();
    }


    protected abstract void initSdk();

    protected abstract void initDatabaseAndOtherPlugin();

    protected abstract void checkInitThirdPartySdk();


    public abstract void initFilterActivity();

    /**
     * 应用从后台回到前台
     *
     * @param activity
     */
    protected void onBack2App(Activity activity) {
        // Cleared before the intercept check, so an intercepted return still ends the background
        // state.
        isRunInBackground = false;
        if (shouldInterceptAliveAdv(activity)) {
            return;
        }

        checkAndShowAliveAdv(activity);


    }

    protected boolean shouldInterceptAliveAdv(Activity activity) {
        return false;
    }


    /**
     * 检查并显示活动广告
     * 应用从后台回到前台时,若离开时间超过配置时长且当前Activity未被过滤,则显示广告
     *
     * @param activity 当前显示广告的活动对象
     */
    private void checkAndShowAliveAdv(Activity activity) {
        // Times are in milliseconds. For example, leaving at 100000 and returning at 135000 gives
        // 35000, and the advert is allowed only if that is strictly greater than
        // FhLibConfig.getActiveAdvTime().
        endTimeCount = System.currentTimeMillis();
        Lg.d("sdkLog", TAG + "checkAndShowAliveAdv() endTimeCount =" + endTimeCount + " ; activity: " + activity);
        Lg.d("sdkLog", TAG + "checkAndShowAliveAdv() endTimeCount-startTimeCount =" + (endTimeCount - startTimeCount));
        if ((endTimeCount - startTimeCount) > FhLibConfig.getActiveAdvTime()) {
            Lg.d("sdkLog", TAG + " checkAndShowAliveAdv() timestamp is  enough to show ad" + activity);
            shouldShowAd = true;
        }

        // Checked after the time test, so a listed activity blocks the advert even when enough
        // time has passed.
        if (filterActivity(activity)) {
            shouldShowAd = false;
        }

        Lg.d("sdkLog", TAG + "checkAndShowAliveAdv -> shouldShowAd = " + shouldShowAd);

        if (shouldShowAd) {
            shouldShowActiveAdvert(activity);
            // Reset after showing so the next return is decided afresh.
            shouldShowAd = false;
        }
    }

    /**
     * 显示活动广告
     * model为空时直接返回,需要容器的广告会先在页面中添加广告布局
     *
     * @param activity 当前活动的Activity
     */
    protected void shouldShowActiveAdvert(Activity activity) {
        Lg.d("sdkLog", TAG + "shouldShowActiveAdvert(), model : " + activeModel);
        if (activeModel == null) {
            return;
        }
        // AdvContainerUtil decides from advert_param_2 whether an overlay is needed; otherwise
        // container stays null and loadActive receives null.
        boolean needContainer = AdvContainerUtil.isNeedContainer(activeModel.getAdvert_param_2());
        FrameLayout container = null;
        if (needContainer) {
            container = getActiveContainerView(activity);
        }
        FrameLayout finalActiveContainer = container;
        // Loads only into a live AppCompatActivity; a plain Activity, or one that is finishing or
        // destroyed, takes the else branch.
        if (activity instanceof AppCompatActivity && !activity.isFinishing() && !activity.isDestroyed()) {
            AdvertLoader.get().loadActive(activeModel, activity, container, new
                    BaseLoadCallback() {
                        @Override
                        public void onFinish() {
                            if (finalActiveContainer != null) {//关闭广告后从window移除广告容器
                                finalActiveContainer.setVisibility(View.GONE);
                                hide(activity, finalActiveContainer);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            if (finalActiveContainer != null) {//出错时从window移除广告容器
                                finalActiveContainer.setVisibility(View.GONE);
                                hide(activity, finalActiveContainer);
                            }
                        }
                    });
        } else {
            // No advert is loaded here, so the container added above is taken away again.
            hide(activity, container);
            Lg.e(TAG, "shouldShowActiveAdvert() activeModel is null or activity is finished");
        }
    }

    /**
     * 在应用程序离开时处理相关逻辑
     *
     * @param activity 当前的活动实例
     *                 <p>
     *                 该方法主要用于处理应用程序即将离开当前活动时的逻辑，主要功能包括记录时间戳、更新状态标志，
     *                 以及从数据库中获取广告信息等
     */
    protected void onLeaveApp(Activity activity) {
        startTimeCount = System.currentTimeMillis();
        Lg.d("sdkLog", TAG + "onLeaveApp() startTimeCount =" + startTimeCount + " ; activity: " + activity);
        isRunInBackground = true;

        // Queried only while the cached model is null, so the database is read on each leave until
        // an "activemulti" advert is found, and not after.
        if (activeModel == null) {
            activeModel = DataBaseLoader.searchAdvert("activemulti");
        }

        // This check only logs; leaving goes on the same way for a finishing or destroyed
        // activity.
        if (activity.isFinishing() || activity.isDestroyed()) {
            Lg.d("sdkLog", TAG + "onLeaveApp() activity isDestroyed or isFinishing  ; activity : " + activity);
        }

    }


    /**
     * 过滤器,根据扩展  这里返回的地址可以过滤掉部分Activity
     *
     * @param activity
     * @return
     */
    protected boolean filterActivity(Activity activity) {
        boolean filtered = false;
        // An empty list, a null activity, or one that is finishing or destroyed all give false, so
        // none of these blocks the advert.
        if (mClsName != null && mClsName.size() != 0) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                for (String clsName : mClsName) {
                    String className = activity.getComponentName().getClassName();
                    Lg.d("sdkLog", TAG + "filterActivity() , className =" + className);
                    // Compares against the full class name from the component name, stopping at
                    // the first match.
                    filtered = clsName.equalsIgnoreCase(className);
                    if (filtered) {
                        break;
                    }

                }
            }
        }
        return filtered;

    }


    protected FrameLayout getActiveContainerView(Activity activity) {
        // The window's content view is searched first, and the decor view is used when none is
        // found.
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        if (viewGroup == null) {
            viewGroup = (FrameLayout) activity.getWindow().getDecorView();
        }
        FrameLayout container = null;
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // A container left from an earlier advert is found by its tag and reused instead
                // of adding a second one.
                if (child.getTag() == WINDOW_ACTIVE_AD) {
                    container = (FrameLayout) child;
                    break;
                }
            }
        }
        if (container == null) {
            // A new container fills its parent, is brought to the front and is made clickable, so
            // taps land on it and not on the page beneath.
            container = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.tt_active_ad_container,
                    null);
            container.setTag(WINDOW_ACTIVE_AD);
            viewGroup.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.bringToFront();
            container.setClickable(true);
        } else {
            // A reused container is emptied so the new advert does not sit on top of the old one's
            // views.
            container.removeAllViews();
        }

        return container;

    }

    /**
     * The empty-and-hide step runs only while the container is visible; the advert callbacks set
     * it GONE first, so for them only the window removal below takes effect.
     */
    protected void hide(Activity activity, FrameLayout container) {
        if (container != null) {
            if (container.getVisibility() == View.VISIBLE) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        }
        //从window移除


        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        if (viewGroup == null) {
            viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        }
        if (viewGroup != null) {
            // Removes children carrying the WINDOW_ACTIVE_AD tag, which also clears the overlay
            // when container is null.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child.getTag() == WINDOW_ACTIVE_AD) {
                    viewGroup.removeView(child);
                }
            }
        }
    }

    /**
     * Weak references let collected activities be released; entries are added on start and removed
     * on stop, so the list holds started activities in start order.
     */
    private List<WeakReference<Activity>> activityReferences = new ArrayList<>();

    protected void onPageCreate(Activity activity) {

    }

    /**
     * 添加Activity到管理列表
     */
    public void addActivity(Activity activity) {
        // Collected references are pruned first, then duplicates are rejected by identity, so each
        // activity appears at most once.
        cleanupDestroyedActivities(); // 清理已销毁的Activity引用

        // 检查是否已经存在，避免重复添加
        for (WeakReference<Activity> ref : activityReferences) {
            Activity existingActivity = ref.get();
            if (existingActivity != null && existingActivity == activity) {
                return; // 已存在，不重复添加
            }
        }
        activityReferences.add(new WeakReference<>(activity));
    }

    /**
     * 从管理列表中移除Activity
     */
    public void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activityReferences.iterator();
        while (iterator.hasNext()) {
            Activity existingActivity = iterator.next().get();
            // Also drops references whose activity has been collected.
            if (existingActivity == null || existingActivity == activity) {
                iterator.remove();
            }
        }
    }

    /**
     * 清理已被回收的Activity引用
     */
    private void cleanupDestroyedActivities() {
        Iterator<WeakReference<Activity>> iterator = activityReferences.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get() == null) {
                iterator.remove();
            }
        }
    }

    /**
     * 通用退出方法 - 结束所有保存的Activity
     * 默认实现，子类可以重写此方法添加特定逻辑
     */
    public void exitApp() {
        Log.d(TAG, "开始退出应用，当前Activity数量: " + getActivityCount());

        // 结束所有Activity
        synchronized (activityReferences) {
            // 使用临时列表避免并发修改异常
            List<Activity> tempList = new ArrayList<>();
            // Only live activities that are not already finishing are collected; the list is
            // cleared afterwards, so getActivityCount returns 0 until the next start.
            for (WeakReference<Activity> ref : activityReferences) {
                Activity activity = ref.get();
                if (activity != null && !activity.isFinishing()) {
                    tempList.add(activity);
                }
            }

            // 逐个结束Activity
            for (Activity activity : tempList) {
                activity.finish();
            }

            // 清空列表
            activityReferences.clear();
        }

        Log.d(TAG, "应用退出完成");
    }

    /**
     * 杀死进程退出应用
     */
    protected void killProcess() {
        // The process is killed by its own pid; System.exit(0) runs only if that call throws.
        try {
            // 获取当前进程ID并杀死进程
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
            // 如果杀死进程失败，尝试正常退出
            System.exit(0);
        }
    }

    /**
     * 获取当前Activity数量
     */
    public int getActivityCount() {
        cleanupDestroyedActivities();
        return activityReferences.size();
    }

    /**
     * 获取顶层Activity
     */
    public Activity getTopActivity() {
        cleanupDestroyedActivities();
        if (!activityReferences.isEmpty()) {
            // The last entry is the most recently started activity that has not stopped; get() can
            // still return null if it is collected after the cleanup.
            return activityReferences.get(activityReferences.size() - 1).get();
        }
        return null;
    }

    /**
     * 页面销毁时的回调
     */
    protected void onPageDestroyed(Activity activity) {

    }


}
