/*
 * Runs the example app end to end under Robolectric as one JUnit test. It prints the process
 * identity, opens SplashActivity and agrees to the policy dialog. It then pumps the main looper
 * until the start-up flow starts MainActivity. Next it sends the app to the background for longer
 * than the active advert time, and checks that returning shows a new advert in an overlay
 * container that later closes. Each wait goes through runUntil, which throws IllegalStateException
 * when its wall-clock limit passes.
 */
package com.fh.library.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.StubAd;
import com.fh.library.advert.init.AdvertInitiator;
import com.fh.library.config.FhLibConfig;
import com.fh.library.config.FhLibInit;
import com.fh.library.tools.database.DataBaseLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the example app as a device would, under Robolectric, against the backend that
 * -Dfh.adv.host names, and prints each step between the library's log lines. example/run.sh runs
 * it with the backend stand-in of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws InterruptedException {
        step("process started: package " + FhLibInit.getPkg() + ", version " + FhLibInit.getVersionName()
                + " (" + FhLibInit.getVersionCode() + "), channel " + FhLibInit.getChannel() + ", app " + FhLibInit.getAppName());

        step("start-up screen opens");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // This expects the latest dialog after setup() to be SplashActivity's policy AlertDialog;
        // if any other dialog is latest, the cast or the button lookup fails.
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        step("policy dialog shown, pressing agree");
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        step("running the main looper until the start-up flow opens the next screen");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it; the 30 s limit is real time, not looper time.
        runUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 30);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        step("app config: active advert time " + FhLibConfig.getActiveAdvTime() + " ms; ad SDK started with app id "
                + DataBaseLoader.getAdvertAppId().getAdvert_param_0() + ": " + AdvertInitiator.inited()
                + "; splash closed; next screen " + next.getComponent().getShortClassName());
        // MainActivity is built from the intent the splash actually started, so it receives
        // whatever that intent carried.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        splash.pause().stop().destroy();

        // The splash advert is kept so the return wait below can tell a newly shown advert from it
        // by identity.
        StubAd splashAd = StubAd.current();
        // The background time is the active advert time plus one second: with 5000 ms the step
        // prints 5000 / 1000 + 1 = 6 s, and the looper idles 6000 ms, so the threshold is safely
        // passed.
        step("app goes to the background for " + (FhLibConfig.getActiveAdvTime() / 1000 + 1) + " s");
        main.pause().stop();
        // idleFor moves Robolectric's looper clock forward and runs due tasks, so no real waiting
        // happens here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FhLibConfig.getActiveAdvTime() + 1000));
        step("app returns");
        main.restart().resume();
        runUntil(() -> StubAd.current() != splashAd, 10);
        step("return advert shown; overlay container on screen: " + hasOverlay(main.get()));
        // The advert counts as closed once no visible FrameLayout is left directly under the
        // content view.
        runUntil(() -> !hasOverlay(main.get()), 30);
        step("return advert closed; overlay container on screen: " + hasOverlay(main.get()));
    }

    /**
     * Only the direct children of the content view are checked, and any visible FrameLayout
     * counts, whichever view put it there.
     */
    private static boolean hasOverlay(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof android.widget.FrameLayout && child.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the main looper, its clock 100 ms a turn, until the condition holds.
     */
    private static void runUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The deadline is in wall-clock nanoseconds; the long literal makes seconds *
        // 1_000_000_000 a long product, so large limits do not overflow int.
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new IllegalStateException("timed out");
            }
            // Each turn advances the looper clock 100 ms and runs what is due; the 10 ms sleep
            // gives other threads real time to post their results to the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static void step(String text) {
        System.out.println("== " + text);
    }
}
