/*
 * Checks the application's activity tracking and its active-advert overlay under Robolectric. Each
 * test uses the running FhLibApp, resets it to foreground and starts its own mock backend.
 * leaveAndReturn stops an activity, moves the clock by a chosen amount relative to
 * FhLibConfig.getActiveAdvTime() and brings it back, and overlay finds the overlay child by its
 * tag. storeAdverts saves adverts and starts the SDK, so an overlay has something to load.
 */
package com.fh.library;

import static com.fh.library.TestKit.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.StubAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.fh.library.advert.init.AdvertInitiator;
import com.fh.library.config.FhLibConfig;
import com.fh.library.example.MainActivity;
import com.fh.library.example.SplashActivity;
import com.fh.library.tools.net.model.AdvertModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FhLibAppTest {
    private FhLibApp app;
    private TestKit.Backend backend;

    @Before
    public void setUp() throws Exception {
        app = (FhLibApp) RuntimeEnvironment.getApplication();
        // isRunInBackground is static, so it is reset here; otherwise a stop in one test would
        // carry into the next.
        FhLibApp.isRunInBackground = false;
        // The Backend constructor also points FhLibConfig.ADV_HOST at the new server, so each test
        // talks to its own server.
        backend = new TestKit.Backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    @Test
    public void onCreateRunsTheAppHooks() {
        assertSame(app, FhLibApp.getApplication());
        assertNotNull(FhLibApp.getAppContext());
        assertTrue(FhLibApp.getClsName().contains(SplashActivity.class.getName()));
        // A fresh run has stored no advert, so the lookup for "open" finds nothing.
        assertNull(com.fh.library.tools.database.DataBaseLoader.searchAdvert("open"));
    }

    @Test
    public void startedActivitiesAreListedNewestOnTopUntilExit() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, app.getActivityCount());
        assertSame(second.get(), app.getTopActivity());

        // Stopping the second activity, without finishing it, is enough for the first to be
        // reported as top again.
        second.pause().stop();
        assertSame(first.get(), app.getTopActivity());

        app.exitApp();
        assertTrue(first.get().isFinishing());
        assertEquals(0, app.getActivityCount());
        assertNull(app.getTopActivity());

        app.killProcess();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void activeContainerIsInflatedOnceAndHiddenAgain() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout container = app.getActiveContainerView(activity);
        container.addView(new View(activity));

        // A second call for the same activity returns the same container, emptied of the view
        // added above.
        assertSame(container, app.getActiveContainerView(activity));
        assertEquals(0, container.getChildCount());
        assertSame(container, overlay(activity));

        // hide both sets GONE and detaches the container, so overlay() no longer finds it.
        app.hide(activity, container);
        assertEquals(View.GONE, container.getVisibility());
        assertNull(overlay(activity));
    }

    @Test
    public void returnAfterActiveTimeShowsActiveAdvertInOverlayUntilClosed() {
        storeAdverts(TestKit.adverts());
        // One millisecond past the active time counts as a long enough absence.
        ActivityController<MainActivity> main = leaveAndReturn(MainActivity.class, FhLibConfig.getActiveAdvTime() + 1);

        assertNotNull(overlay(main.get()));
        // The test expects a full-screen video ad to appear and the overlay to go afterward, with
        // no further input.
        runUntil(() -> StubAd.current() instanceof TTFullScreenVideoAd);
        runUntil(() -> overlay(main.get()) == null);
    }

    @Test
    public void overlayGoesAwayWhenActiveAdvertFails() {
        // A lone activemulti entry with an empty advert_param_1, which the test relies on to make
        // the active advert fail.
        storeAdverts(new Gson().fromJson("[{\"advert_location\":\"activemulti\",\"advert_param_0\":\"5100001\","
                + "\"advert_param_1\":\"\",\"advert_param_2\":\"1\"}]", new TypeToken<List<AdvertModel>>() {}.getType()));
        ActivityController<MainActivity> main = leaveAndReturn(MainActivity.class, FhLibConfig.getActiveAdvTime() + 1);

        runUntil(() -> overlay(main.get()) == null);
    }

    @Test
    public void noActiveAdvertForFilteredOrPlainActivityOrEarlyReturn() {
        storeAdverts(TestKit.adverts());
        // SplashActivity is expected to get no overlay, even after a long enough absence.
        ActivityController<SplashActivity> splash = leaveAndReturn(SplashActivity.class, FhLibConfig.getActiveAdvTime() + 1);
        assertNull(overlay(splash.get()));
        splash.pause().stop();

        // One millisecond short of the active time: no overlay, and the return is expected to
        // clear isRunInBackground.
        ActivityController<MainActivity> main = leaveAndReturn(MainActivity.class, FhLibConfig.getActiveAdvTime() - 1);
        assertNull(overlay(main.get()));
        assertFalse(FhLibApp.isRunInBackground);
        main.pause().stop();

        ActivityController<Activity> plain = leaveAndReturn(Activity.class, FhLibConfig.getActiveAdvTime() + 1);
        assertNull(overlay(plain.get()));
    }

    private void storeAdverts(List<AdvertModel> adverts) {
        LitePal.saveAll(adverts);
        // initSdk with a non-empty id; fail throws, so a broken start fails the test instead of
        // passing silently.
        AdvertInitiator.get().initSdk(app, "5100001", "app", null, new AdvertInitiator.InitSDKCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
    }

    private static <T extends Activity> ActivityController<T> leaveAndReturn(Class<T> cls, long awayMillis) {
        ActivityController<T> controller = Robolectric.buildActivity(cls).setup();
        controller.pause().stop();
        // Moves the system clock while the activity is stopped, so the return sees the elapsed
        // time without real waiting.
        ShadowSystemClock.advanceBy(Duration.ofMillis(awayMillis));
        return controller.restart().resume();
    }

    private static FrameLayout overlay(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // The tag is compared by identity, so only the exact WINDOW_ACTIVE_AD object matches.
            if (content.getChildAt(i).getTag() == FhLibApp.WINDOW_ACTIVE_AD) {
                return (FrameLayout) content.getChildAt(i);
            }
        }
        return null;
    }
}
