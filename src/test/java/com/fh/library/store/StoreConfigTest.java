/*
 * Exercises StoreConfig's preference getters and setters against Robolectric's application
 * context: defaults on a fresh store, values kept after writes, and which keys the visitor-login
 * and clear calls reset. Robolectric gives each test a fresh application, so each test starts from
 * the defaults; appStartTimesCountUp relies on this to read 0 even though another test records a
 * start. The last test shows the Umeng id is kept through StoreMgr, whose setter takes no context.
 */
package com.fh.library.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's stored preferences (J19).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreConfigTest {
    /**
     * Each test gets Robolectric's application, whose stored preferences start empty for that
     * test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesStartAtTheirDefaultsAndKeepWhatIsSet() {
        // Unset values read as false, "0" for the user id and token, and 0 for first-use time,
        // while policy notify is the one flag that defaults to true.
        assertFalse(StoreConfig.getPolicyAgreed(context));
        assertEquals("0", StoreConfig.getUserId(context));
        assertEquals("0", StoreConfig.getUserToken(context));
        assertFalse(StoreConfig.getLoginStatus(context));
        assertFalse(StoreConfig.getVipStatus(context));
        assertFalse(StoreConfig.isLocalVip(context));
        assertEquals(0, StoreConfig.getFirstUseTime(context));
        assertTrue(StoreConfig.isPolicyNotify(context));

        StoreConfig.setPolicyAgreed(context, true);
        StoreConfig.saveUserId(context, "42");
        StoreConfig.saveUserToken(context, "token");
        StoreConfig.saveLoginStatus(context, true);
        StoreConfig.saveVipStatus(context, true);
        StoreConfig.setLocalVip(context, true);
        // setFirstUseTime takes no value and stores a current time, so only > 0 can be checked;
        // updateFirstUseTime below writes an exact number instead.
        StoreConfig.setFirstUseTime(context);
        StoreConfig.setPolicyNotify(context, false);
        assertTrue(StoreConfig.getPolicyAgreed(context));
        assertEquals("42", StoreConfig.getUserId(context));
        assertEquals("token", StoreConfig.getUserToken(context));
        assertTrue(StoreConfig.getLoginStatus(context));
        assertTrue(StoreConfig.getVipStatus(context));
        assertTrue(StoreConfig.isLocalVip(context));
        assertTrue(StoreConfig.getFirstUseTime(context) > 0);
        assertFalse(StoreConfig.isPolicyNotify(context));

        StoreConfig.updateFirstUseTime(context, 1234);
        assertEquals(1234, StoreConfig.getFirstUseTime(context));
    }

    @Test
    public void visitorLoginAndClearResetOnlyTheLoginValues() {
        StoreConfig.saveLoginStatus(context, true);
        StoreConfig.saveVipStatus(context, true);
        StoreConfig.setLocalVip(context, true);
        StoreConfig.setPolicyAgreed(context, true);
        // One start is recorded here so the final assertion shows clearLoginInfo leaves the
        // counter at 1.
        StoreConfig.setAppStartTimes(context);

        // Visitor login stores the given id and token but marks the user as not logged in and not
        // VIP, while the separate local-VIP flag stays true.
        StoreConfig.setVisitorLoginInfo(context, "visitor", "visitor-token");
        assertEquals("visitor", StoreConfig.getUserId(context));
        assertEquals("visitor-token", StoreConfig.getUserToken(context));
        assertFalse(StoreConfig.getLoginStatus(context));
        assertFalse(StoreConfig.getVipStatus(context));
        assertTrue(StoreConfig.isLocalVip(context));

        // VIP is set again so clearing is seen to reset it; id and token fall back to "0", yet
        // local VIP, policy agreement and the start count survive.
        StoreConfig.saveVipStatus(context, true);
        StoreConfig.clearLoginInfo(context);
        assertEquals("0", StoreConfig.getUserId(context));
        assertEquals("0", StoreConfig.getUserToken(context));
        assertFalse(StoreConfig.getVipStatus(context));
        assertTrue(StoreConfig.isLocalVip(context));
        assertTrue(StoreConfig.getPolicyAgreed(context));
        assertEquals(1, StoreConfig.getAppStartTimes(context));
    }

    @Test
    public void appStartTimesCountUp() {
        // Each setAppStartTimes call adds one: 0, then 1, then 2.
        assertEquals(0, StoreConfig.getAppStartTimes(context));
        StoreConfig.setAppStartTimes(context);
        StoreConfig.setAppStartTimes(context);
        assertEquals(2, StoreConfig.getAppStartTimes(context));
    }

    @Test
    public void umengIdGoesThroughStoreMgr() {
        // Before any id is set, getUmengId returns the UMENG_ID key constant itself as its
        // default.
        assertEquals(StoreConfig.UMENG_ID, StoreConfig.getUmengId(context));
        StoreConfig.setUmengId("umeng-1");
        assertEquals("umeng-1", StoreConfig.getUmengId(context));
        // The value written by setUmengId is read back from StoreMgr under the UMENG_ID key, so
        // both paths share one store.
        assertEquals("umeng-1", StoreMgr.get().getStrValue(StoreConfig.UMENG_ID, null));
    }
}
