/*
 * Drives a launch screen: onCreate builds the view, then initData checks the privacy policy and
 * either shows the subclass's agreement UI or calls onPolicyAgree. onPolicyAgree saves local
 * state, then calls fetchDataId if a network is connected and skipToNextPage if not. The advert
 * chain runs getAppConfig, getAdvertList, initAdvertSdk and showOpenAdvert, each reached from the
 * previous step's callback. Every branch of that chain, success or failure, ends in the subclass's
 * appStartApi.
 */
package com.fh.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.fh.library.advert.callback.BaseLoadCallback;
import com.fh.library.advert.init.AdvertInitiator;
import com.fh.library.advert.interfacer.VipStatusInterface;
import com.fh.library.advert.loader.AdvertLoader;
import com.fh.library.config.FhLibInit;
import com.fh.library.tools.callback.Callback;
import com.fh.library.tools.database.DataBaseLoader;
import com.fh.library.tools.log.Lg;
import com.fh.library.tools.net.FhNetLoader;
import com.fh.library.tools.net.model.AdvertModel;
import com.fh.library.tools.net.model.FreeTimeModel;

import java.util.List;

import org.litepal.LitePal;

public abstract class FhLibActivity extends AppCompatActivity implements VipStatusInterface {
    protected AppCompatActivity mActivity;
    protected Context mContext;
    private static final String TAG = "VBBootActivity";

    /**
     * Returns true only when an active network exists and is connected; a null NetworkInfo gives
     * false. It reads mContext, so it works only after onCreate has set it.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    /**
     * Runs from onCreate after initView, so policy UI shown by the subclass finds its views built;
     * onPolicyAgree and onPolicyRefuse are the entry points for the user's answer.
     */
    protected void initData() {
        if(isPolicyAgreed()){
            onPolicyAgree();
        }else{
            showPolicyAgreement();
        }
    }

    protected void initListener() {
    }


    protected void onPolicyAgree() {
        // Local status is saved before the network check, so it is stored whether startup goes on
        // to fetchDataId or skips ahead.
        saveLocalDataStatus();
        if (isNetworkAvailable()) {
            fetchDataId();
        } else {
            skipToNextPage();
        }

    }

    protected void onPolicyRefuse(){
        showPolicyRefuse();
    }

    protected abstract boolean isPolicyAgreed();

    protected abstract void showPolicyAgreement();

    protected abstract void showPolicyRefuse();

    protected abstract void saveLocalDataStatus();

    protected abstract void fetchDataId();

    protected abstract void skipToNextPage();

    protected abstract void initThirdSdk();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The layout must be set before initView so the subclass can find its views.
        setContentView(getLayoutId());
        initView(savedInstanceState);
        initData();
        initListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        pageStart();
    }

    protected void pageStart() {

    }

    protected void pageEnd() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        pageEnd();
    }

    protected abstract void preInitUMSdk();

    protected abstract void tryInitUMSdk();

    /**
     * 获取广告配置
     */
    protected void getAppConfig() {
        Lg.d("sdkLog", "getAppConfig()");
        Lg.d("initLog", "VBBootActivity - getAppConfig()");
        FhNetLoader.getAppConfig(new Callback<FreeTimeModel>() {
            @Override
            public void onSuccess(FreeTimeModel data) {
                Lg.d("sdkLog", " getAppConfig onSuccess(),  FreeTimeModel = " + data);
                // An F_IsCheck of 1 turns the app-wide checking flag on and any other value turns
                // it off; on error the flag is left as it was, but the chain still goes on to the
                // advert list.
                FhLibApp.setAppChecking(data.getF_IsCheck() == 1);
                getAdvertList();
            }

            @Override
            public void onError(String msg) {
                getAdvertList();
                Lg.e("sdkLog", "getAppConfig() onError : " + msg);
            }
        });
        // Runs once FhNetLoader.getAppConfig has returned, whether or not its callback has fired
        // yet, so third-party setup does not wait for the advert chain.
        initThirdSdk();
    }

    /**
     * 获取广告列表
     */
    private void getAdvertList() {
        Lg.d("sdkLog", "getAdvertList");
        // Stored adverts are cleared before the request, so a failed request leaves the table
        // empty rather than holding old rows.
        LitePal.deleteAll(AdvertModel.class);
        FhNetLoader.getAdvertList(new Callback<List<AdvertModel>>() {
            @Override
            public void onSuccess(List<AdvertModel> data) {
                Lg.d("sdkLog", "getAdvertList onSuccess() :" + data);
                LitePal.saveAll(data);
                // Read back from the rows just saved; null means no advert app id is available,
                // and startup continues without ads.
                AdvertModel model = DataBaseLoader.getAdvertAppId();
                if (model == null) {
                    appStartApi();
                    return;
                }
                // Case is ignored, so "open" and "OPEN" both lead to the splash advert; any other
                // location only initializes the SDK and then continues startup.
                boolean isOpenAdvert = model.getAdvert_location().equalsIgnoreCase("open");
                runOnUiThread(() -> {
                    initAdvertSdk(model, isOpenAdvert);
                });
            }

            @Override
            public void onError(String msg) {
                Log.e("sdkLog", "getAdvertList onError() :" + msg);
                appStartApi();
            }
        });
    }

    //初始化广告SDK
    private void initAdvertSdk(AdvertModel model, boolean isOpenAdvert) {
        AdvertInitiator.get().initSdk(getApplicationContext(), model.getAdvert_param_0(), FhLibInit.getAppName(),
                this, new AdvertInitiator.InitSDKCallback() {
                    @Override
                    public void success() {
                        Log.d("sdkLog", "success()");
                        // Moved onto the UI thread because the next step hands this activity's
                        // container view to the splash loader.
                        runOnUiThread(() -> {
                            if (!isOpenAdvert) {
                                appStartApi();
                                return;
                            }
                            showOpenAdvert(model);

                        });
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.e("sdkLog", "fail() code : " + code + " ; message : " + msg);
                        appStartApi();
                    }
                });
    }


    //加载开屏广告
    protected void showOpenAdvert(AdvertModel model) {
        // A finished splash and a failed one both continue through appStartApi.
        AdvertLoader.get().loadSplash(model, this, getContainer(), new BaseLoadCallback() {
            @Override
            public void onFinish() {
                Log.d("csjSDKLog", "showOpenAdvert onFinish()");
                appStartApi();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e("csjSDKLog", "showOpenAdvert onError() errorCode : " + errorCode + " ; errorMsg : " + errorMsg);
                appStartApi();
            }
        });
    }

    protected abstract ViewGroup getContainer();

    /**
     * app启动必要请求
     */
    protected abstract void appStartApi();


}
