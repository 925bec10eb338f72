/*
 * One shared instance reads and writes strings in the fh_store preferences file. It looks the file
 * up again on each call through FhLibInit.getContext(), so that context must be set before first
 * use. Writes use apply(), so they show in memory at once and reach disk later.
 */
package com.fh.library.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.fh.library.config.FhLibInit;

/**
 * Key-value store of the library, a SharedPreferences file of the app context that FhLibInit keeps.
 */
public class StoreMgr {
    private static final String FILE_NAME = "fh_store";
    private static final StoreMgr instance = new StoreMgr();

    public static StoreMgr get() {
        return instance;
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getStrValue(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    private SharedPreferences prefs() {
        return FhLibInit.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
