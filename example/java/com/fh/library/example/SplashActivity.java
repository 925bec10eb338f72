/*
 * Supplies the hooks of FhLibActivity for the example's start-up screen: the policy check and
 * dialog, local start bookkeeping, fetching the app config, the advert container and moving on.
 * Agreeing stores the flag and continues through onPolicyAgree; refusing ends in finish(). The
 * third-party SDK hooks do nothing, and appStartApi goes straight on to MainActivity.
 */
package com.fh.library.example;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.fh.library.FhLibActivity;
import com.fh.library.R;
import com.fh.library.config.FhLibInit;
import com.fh.library.store.StoreConfig;
import com.fh.library.tools.log.Lg;

/**
 * The example's start-up screen: asks for the policy, then runs the library's start-up flow in a
 * full-screen splash container and opens MainActivity.
 */
public class SplashActivity extends FhLibActivity {
    private static final String TAG = "SplashActivity";
    private ViewGroup container;

    @Override
    protected int getLayoutId() {
        return R.layout.tt_active_ad_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout's root view, the first child of the content frame, becomes the advert
        // container; this relies on the layout being in place when initView runs, otherwise the
        // container is null.
        container = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    protected boolean isPolicyAgreed() {
        return StoreConfig.getPolicyAgreed(this);
    }

    @Override
    protected void showPolicyAgreement() {
        Lg.d(TAG, "showPolicyAgreement()");
        // setCancelable(false) stops the back key and outside taps from dismissing the dialog, so
        // the user must pick one of its two buttons.
        new AlertDialog.Builder(this)
                .setMessage("请阅读并同意《隐私政策》")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    // The flag is stored before onPolicyAgree, so isPolicyAgreed already returns
                    // true while that flow runs.
                    StoreConfig.setPolicyAgreed(this, true);
                    onPolicyAgree();
                })
                .setNegativeButton("不同意", (dialog, which) -> onPolicyRefuse())
                .show();
    }

    @Override
    protected void showPolicyRefuse() {
        Lg.d(TAG, "showPolicyRefuse(), closing");
        finish();
    }

    @Override
    protected void saveLocalDataStatus() {
        StoreConfig.setAppStartTimes(this);
        // The first-use time is written only while it still reads 0, so later starts keep the
        // first value.
        if (StoreConfig.getFirstUseTime(this) == 0) {
            StoreConfig.setFirstUseTime(this);
        }
        // The ad SDK may use the phone's permissions once the policy is agreed.
        getSharedPreferences(FhLibInit.FILE_NAME, MODE_PRIVATE).edit().putBoolean(FhLibInit.SHOW_POLICY_AGREED, true).apply();
    }

    @Override
    protected void fetchDataId() {
        getAppConfig();
    }

    @Override
    protected void skipToNextPage() {
        Lg.d(TAG, "skipToNextPage()");
        startActivity(new Intent(this, MainActivity.class));
        // finish() takes the splash off the back stack, so pressing back in MainActivity does not
        // return to it.
        finish();
    }

    @Override
    protected void initThirdSdk() {
    }

    @Override
    protected void preInitUMSdk() {
    }

    @Override
    protected void tryInitUMSdk() {
    }

    @Override
    protected ViewGroup getContainer() {
        return container;
    }

    @Override
    protected void appStartApi() {
        Lg.d(TAG, "appStartApi()");
        // No start-up request is made here; the flow moves straight on to the next screen.
        skipToNextPage();
    }

    @Override
    public boolean isUserVip() {
        return StoreConfig.getVipStatus(this);
    }
}
