/*
 * Starts the example app's SplashActivity under Robolectric against a fresh mock backend per test,
 * and follows each start-up path to MainActivity: answering the policy dialog, being offline,
 * failing settings or advert-list requests, and an SDK that will not start. APP_SET and AD_LIST
 * name the two requests the start-up fetch makes. Tests override their answers or wait for them,
 * and assertNextScreen checks where the screen went.
 */
package com.fh.library;

import static com.fh.library.TestKit.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.StubAd;
import com.fh.library.advert.init.AdvertInitiator;
import com.fh.library.config.FhLibConfig;
import com.fh.library.config.FhLibInit;
import com.fh.library.example.MainActivity;
import com.fh.library.example.SplashActivity;
import com.fh.library.store.StoreConfig;
import com.fh.library.tools.database.DataBaseLoader;
import com.fh.library.tools.permission.PermissionEnv;
import com.fh.library.tools.permission.PermissionTimer;
import com.fh.library.webview.WebH5Init;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

/**
 * The start-up flow of the example app's start-up screen on the library (J1, J4-J6).
 */
@RunWith(RobolectricTestRunner.class)
public class StartupFlowTest {
    private static final String APP_SET = "/Browser/AdApi/GetAppSet";
    private static final String AD_LIST = "/LR_WaterMark/AppData/GetAllAdList";
    private Application app;
    private TestKit.Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new TestKit.Backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    @Test
    public void providerHandsTheAppIdentityToTheLibraryAtProcessStart() {
        // No setup call is made in this test, so these values must already be set when the process
        // starts.
        assertEquals("com.fh.library.example", FhLibInit.getPkg());
        assertEquals("1.0.3", FhLibInit.getVersionName());
        assertEquals(3, FhLibInit.getVersionCode());
        assertEquals("example", FhLibInit.getChannel());
        assertEquals("FhLib Example", FhLibInit.getAppName());
        assertEquals("example", WebH5Init.sChannel);
        assertEquals("com.fh.library.example", PermissionEnv.sPkg);

        // Nothing has been agreed yet in a fresh run, so the check reads the default false.
        assertFalse(PermissionTimer.checkPermission(app));
        // Writing true under FhLibInit's file and key flips the check, which shows that
        // PermissionTimer was initialised with those two names.
        app.getSharedPreferences(FhLibInit.FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(FhLibInit.SHOW_POLICY_AGREED, true).apply();
        assertTrue(PermissionTimer.checkPermission(app));
    }

    @Test
    public void policyIsAskedAndAgreeingStartsTheFetch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without a stored agreement, starting the screen is expected to show the policy dialog
        // first.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StoreConfig.getPolicyAgreed(splash));
        assertEquals(1, StoreConfig.getAppStartTimes(splash));
        // Blocks until the settings request arrives, which proves that agreeing started the fetch.
        assertNotNull(backend.take(APP_SET));
    }

    @Test
    public void refusingThePolicyShowsTheRefusal() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Refusing is expected to finish the screen and leave the agreement unset.
        assertTrue(splash.isFinishing());
        assertFalse(StoreConfig.getPolicyAgreed(splash));
    }

    @Test
    public void withoutNetworkTheFetchIsSkipped() {
        StoreConfig.setPolicyAgreed(app, true);
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Offline, the screen still moves on to MainActivity, and the server counts zero requests.
        assertNextScreen(splash);
        assertEquals(0, backend.server.getRequestCount());
    }

    @Test
    public void fetchStoresConfigAndAdvertsStartsSdkAndShowsSplash() throws Exception {
        // Set to true first, so the later assert shows that the fetched settings clear the
        // checking flag.
        FhLibApp.setAppChecking(true);
        SplashActivity splash = start();
        // Waits until a splash ad is current and its view has been added to the screen's
        // container.
        runUntil(() -> StubAd.current() instanceof CSJSplashAd && ((FhLibActivity) splash).getContainer().getChildCount() > 0);
        assertEquals(30000, FhLibConfig.getActiveAdvTime());
        assertFalse(FhLibApp.isAppChecking());
        assertNotNull(DataBaseLoader.searchAdvert("flow"));
        assertTrue(AdvertInitiator.inited());
        // A type 0 record for the splash code id must reach InfoView.
        runUntil(() -> backend.infoIds("887000001").contains(0));

        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertNextScreen(splash);
    }

    @Test
    public void configFailureStillFetchesAdvertsAndEndsInAppStart() throws Exception {
        // A settings answer with isSuccess false; the advert list is still expected to be
        // requested.
        backend.answer(APP_SET, "{\"isSuccess\":false,\"msg\":\"no settings\",\"data\":null}");
        SplashActivity splash = start();
        assertNotNull(backend.take(AD_LIST));
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertNextScreen(splash);
    }

    @Test
    public void advertListFailureEndsInAppStartWithNoAdverts() {
        // HTTP 500 for the advert list: start-up still goes on, and no advert is stored.
        backend.answer(AD_LIST, new MockResponse().setResponseCode(500));
        SplashActivity splash = start();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertNextScreen(splash);
        assertNull(DataBaseLoader.searchAdvert("open"));
    }

    @Test
    public void noAdvertWithAnAppIdEndsInAppStartWithoutTheSdk() {
        // An open advert that lacks advert_param_0, so there is no app id to start the SDK with.
        backend.answer(AD_LIST, TestKit.ok("[{\"advert_location\":\"open\",\"advert_param_1\":\"887000001\"}]"));
        SplashActivity splash = start();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertNextScreen(splash);
        // Only the settings and advert-list requests are made; with no SDK start, no InfoView
        // record is sent.
        assertEquals(2, backend.server.getRequestCount());
    }

    @Test
    public void sdkThatFailsToStartEndsInAppStart() {
        // advert_param_0 is a single space, a value the SDK start is expected to reject.
        backend.answer(AD_LIST, TestKit.ok("[{\"advert_location\":\"open\",\"advert_param_0\":\" \",\"advert_param_1\":\"887000001\"}]"));
        SplashActivity splash = start();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertNextScreen(splash);
        assertFalse(AdvertInitiator.inited());
    }

    @Test
    public void sdkStartFailurePushesARecordAndToasts() throws Exception {
        boolean[] failed = new boolean[1];
        // An empty app id is expected to fail synchronously, before initSdk returns.
        AdvertInitiator.get().initSdk(app, "", "app", null, new AdvertInitiator.InitSDKCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
                failed[0] = true;
            }
        });
        // Checked right after the call, so fail must have run on this thread before initSdk
        // returned.
        assertTrue(failed[0]);
        assertFalse(AdvertInitiator.inited());
        // The failure record carries an empty code id and type -1.
        runUntil(() -> backend.infoIds("").contains(-1));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    private SplashActivity start() {
        // Storing the agreement first makes the screen skip the dialog and fetch at once.
        StoreConfig.setPolicyAgreed(app, true);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void assertNextScreen(SplashActivity splash) {
        // getNextStartedActivity consumes the intent, so each test calls this once.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
