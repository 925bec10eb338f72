/*
 * Plugs the example into the library's start-up hooks. The backend host comes from the fh.adv.host
 * system property, or else keeps FhLibConfig.ADV_HOST's current value. The advert database is
 * opened, no third-party SDK is started, and SplashActivity's class name is added to mClsName.
 */
package com.fh.library.example;

import com.fh.library.FhLibApp;
import com.fh.library.config.FhLibConfig;
import com.fh.library.tools.database.DataBaseMgr;
import com.fh.library.tools.log.Lg;

/**
 * The example app on the library: its backend is the one the setting fh.adv.host names.
 */
public class ExampleApp extends FhLibApp {

    @Override
    protected void initSdk() {
        FhLibConfig.ADV_HOST = System.getProperty("fh.adv.host", FhLibConfig.ADV_HOST);
        Lg.d("ExampleApp", "initSdk(), ADV_HOST = " + FhLibConfig.ADV_HOST);
    }

    @Override
    protected void initDatabaseAndOtherPlugin() {
        DataBaseMgr.initAdvDatabase(this);
    }

    @Override
    protected void checkInitThirdPartySdk() {
        Lg.d("ExampleApp", "checkInitThirdPartySdk(), no third-party SDK in the example");
    }

    @Override
    public void initFilterActivity() {
        mClsName.add(SplashActivity.class.getName());
    }
}
