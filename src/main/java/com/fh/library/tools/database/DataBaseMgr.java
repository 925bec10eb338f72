/*
 * Sets up the LitePal database that stores advert and policy models. Callers can pick the database
 * name, version and extra model classes, and the shorter overloads fill in the defaults held in
 * the constants.
 */
package com.fh.library.tools.database;

import android.app.Application;
import android.util.Log;

import com.fh.library.tools.log.Logger;
import com.fh.library.tools.net.model.AdvertModel;
import com.fh.library.tools.net.model.PolicyModel;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class DataBaseMgr {
    private static final String TAG = "DataBaseMgr - ";
    private static final String LITEPAL_DB_NAME = "fh_new_adv";
    private static final int LITEPAL_DB_VERSION = 3;

    public static void initAdvDatabase(Application application) {
        initAdvDatabase(application,LITEPAL_DB_NAME);
    }

    public static void initAdvDatabase(Application application, String dbName) {
        initAdvDatabase(application,dbName,LITEPAL_DB_VERSION,null);
    }

    /**
     * LitePal.initialize runs before LitePal.use. The advert and policy models are always
     * registered, and extra class names are added after them, so a null or empty list keeps just
     * those two.
     */
    public static void initAdvDatabase(Application application, String dbName, int dbVersion,List<String> classNames) {
        LitePal.initialize(application);
        LitePalDB advDb = new LitePalDB(dbName, dbVersion);
        advDb.addClassName(AdvertModel.class.getName());
        advDb.addClassName(PolicyModel.class.getName());
        if (classNames!=null && classNames.size()>0){
            for (String className:classNames) {
                advDb.addClassName(className);
            }
        }
        LitePal.use(advDb);
        Log.d(Logger.startLog,TAG + "initAdvDatabase()");
    }
}
