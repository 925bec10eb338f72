/*
 * Drives every advert kind through AdvertLoader under Robolectric. Each test saves the advert list
 * from the test data, starts the SDK with a VIP flag the test can flip, and adds a laid-out
 * FrameLayout to a MainActivity, so loaders see a real width. Tests then wait for the container to
 * fill, for Recorder counts to change and for InfoView records of each code id, and they press
 * skip, click or dislike on the current StubAd. The gated and missing-piece tests check the error
 * code that each refusal reports.
 */
package com.fh.library.advert.loader;

import static com.fh.library.TestKit.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.StubAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fh.library.TestKit;
import com.fh.library.advert.callback.BannerLoadCallback;
import com.fh.library.advert.callback.FeedMultiLoadBack;
import com.fh.library.advert.callback.FullScreenLoadCallback;
import com.fh.library.advert.callback.RewardLoadCallback;
import com.fh.library.advert.dialog.AdvertDislikeDialog;
import com.fh.library.advert.init.AdvertInitiator;
import com.fh.library.advert.model.AdvertParams;
import com.fh.library.advert.model.ErrorParams;
import com.fh.library.advert.multi.MultiFeedProxy;
import com.fh.library.config.FhLibConfig;
import com.fh.library.example.MainActivity;
import com.fh.library.tools.database.DataBaseLoader;
import com.fh.library.tools.net.model.AdvertModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each ad kind through AdvertLoader on the ad SDK stand-in, as an app calls it (J7-J15).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertLoaderTest {
    /**
     * Code ids carried by the open and neirong5 entries of the served list; InfoView records are
     * matched on them.
     */
    private static final String SPLASH = "887000001";
    private static final String BANNER = "946000002";
    private TestKit.Backend backend;
    private Activity activity;
    private FrameLayout container;
    /**
     * Read through the lambda handed to initSdk, so flipping it mid-test changes the VIP answer
     * for later loads.
     */
    private boolean vip;

    @Before
    public void setUp() throws Exception {
        backend = new TestKit.Backend();
        LitePal.saveAll(TestKit.adverts());
        AdvertInitiator.get().initSdk(activity(), "5100001", "app", () -> vip, new AdvertInitiator.InitSDKCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        // The container needs a parent in a laid-out activity; until layout runs, its width is 0,
        // which loaders report as a size error.
        container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        // Waits for a layout pass, so the width is known before any test starts.
        runUntil(() -> container.getWidth() > 0);
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
        // Both VIP switches are static; gatedLoadsEndInOnErrorWithTheirCode clears vipNoAdOther,
        // so both are reset after every test.
        FhLibConfig.vipNoAdOpen = true;
        FhLibConfig.vipNoAdOther = true;
    }

    @Test
    public void splashShowsWithItsTimeStampAndFinishesWhenTheCountdownEnds() {
        Recorder callback = new Recorder();
        AdvertLoader.get().loadSplash(activity, container, callback);
        // Two children: the splash view and a second view group whose first child holds the
        // time-stamp text.
        runUntil(() -> container.getChildCount() == 2);
        assertTrue(StubAd.current() instanceof CSJSplashAd);
        assertTrue(((TextView) ((ViewGroup) container.getChildAt(1)).getChildAt(0)).getText().toString().startsWith("N"));

        // Waits for the countdown to finish the splash, with no input.
        runUntil(() -> callback.finished == 1);
        // containsAll ignores order and extra entries, so repeated records do not fail it.
        runUntil(() -> backend.infoIds(SPLASH).containsAll(Arrays.asList(0, 1, 3)));
    }

    @Test
    public void skippedSplashFinishes() {
        Recorder callback = new Recorder();
        AdvertLoader.get().loadSplash("open", activity, container, callback);
        runUntil(() -> backend.infoIds(SPLASH).contains(1));
        // Skipping is expected to call onFinish synchronously, which the next line checks without
        // waiting.
        StubAd.current().skip();
        assertEquals(1, callback.finished);
        runUntil(() -> backend.infoIds(SPLASH).contains(4));

        // A null model finishes at once, instead of loading or reporting an error.
        AdvertLoader.get().loadSplash((AdvertModel) null, activity, container, callback);
        assertEquals(2, callback.finished);
    }

    @Test
    public void bannerFillsTheContainerWidthAtTheConfiguredRatioAndGoesOnDislike() {
        Recorder callback = new Recorder();
        AdvertLoader.get().loadBanner("neirong5", activity, container, callback);
        runUntil(() -> container.getChildCount() == 1);
        View banner = container.getChildAt(0);
        assertEquals(container.getWidth(), banner.getLayoutParams().width);
        // Height follows the configured 600 by 150 ratio: a 480 px wide container gives 480 * 150
        // / 600 = 120 px, with integer division rounding down.
        assertEquals(container.getWidth() * 150 / 600, banner.getLayoutParams().height);
        runUntil(() -> callback.shown == 1);
        // The click is made only after onShow, so the click record follows a shown ad.
        StubAd.current().click();
        runUntil(() -> backend.infoIds(BANNER).containsAll(Arrays.asList(0, 1, 2)));

        StubAd.current().dislike();
        AdvertDislikeDialog dialog = (AdvertDislikeDialog) ShadowDialog.getLatestDialog();
        ListView reasons = dialog.findViewById(com.fh.library.R.id.lv_dislike_custom);
        // The dialog lists one row per filter word the ad offers.
        assertEquals(StubAd.filterWords.size(), reasons.getAdapter().getCount());
        // Choosing the first reason closes the dialog, hides the container and counts as a finish.
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(1, callback.finished);
    }

    @Test
    public void bannerWithoutDislikeReasonsStillShows() {
        // filterWords is shared static state, so it is copied, cleared and restored in finally,
        // even when an assert fails.
        List<String> words = new ArrayList<>(StubAd.filterWords);
        StubAd.filterWords.clear();
        try {
            Recorder callback = new Recorder();
            AdvertLoader.get().loadBanner("neirong5", activity, container, callback);
            runUntil(() -> container.getChildCount() == 1);
            assertEquals(View.VISIBLE, container.getVisibility());
            assertEquals(0, callback.finished);
        } finally {
            StubAd.filterWords.addAll(words);
        }
    }

    @Test
    public void insertShowsOnLoadAndFinishesOnClose() {
        Recorder callback = new Recorder();
        AdvertLoader.get().loadInsert("newinsert", activity, callback);
        runUntil(() -> callback.finished == 1);
        runUntil(() -> backend.infoIds("946000003").containsAll(Arrays.asList(0, 1, 3)));
    }

    @Test
    public void fullScreenVideoFinishesOnCloseAndSkipsOnSkip() {
        Recorder closed = new Recorder();
        AdvertLoader.get().load("TTFullScreenVideoAd", activity, null, closed);
        // The first ad closes by itself and ends in onFinish, with no skip.
        runUntil(() -> closed.finished == 1);
        assertEquals(0, closed.skipped);

        // Remembering the first ad lets the wait below tell when the second load has produced a
        // new one.
        StubAd first = StubAd.current();
        Recorder skipped = new Recorder();
        AdvertLoader.get().load("TTFullScreenVideoAd", activity, null, skipped);
        runUntil(() -> StubAd.current() != first);
        StubAd.current().click();
        // Skipping calls onSkip at once, which is checked without waiting.
        StubAd.current().skip();
        assertEquals(1, skipped.skipped);
        // Records from both loads share this code id, so the list may hold types from either load.
        runUntil(() -> backend.infoIds("946000005").containsAll(Arrays.asList(1, 2, 3, 4)));
    }

    @Test
    public void rewardFinishesWhenVerifiedAndSkipsOtherwise() {
        Recorder verified = new Recorder();
        // loadReward takes no location and is expected to verify the reward, which gives onFinish.
        AdvertLoader.get().loadReward(activity, verified);
        runUntil(() -> verified.finished == 1);
        assertEquals(0, verified.skipped);
        runUntil(() -> backend.infoIds("946000006").contains(3));

        StubAd first = StubAd.current();
        Recorder unverified = new Recorder();
        // loadAddReward ends in onSkip when skipped, with no onFinish.
        AdvertLoader.get().loadAddReward(activity, unverified);
        runUntil(() -> StubAd.current() != first);
        StubAd.current().skip();
        assertEquals(1, unverified.skipped);
        assertEquals(0, unverified.finished);
    }

    @Test
    public void singleFeedIsRenderedIntoTheContainer() {
        AdvertLoader.get().loadSingleFeed("flow", activity, container, new Recorder());
        runUntil(() -> container.getChildCount() == 1);
        assertEquals(container.getWidth(), container.getChildAt(0).getLayoutParams().width);
        runUntil(() -> backend.infoIds("946000008").contains(1));

        // flow2 has an empty advert_param_1, so the second load must report an error and leave the
        // container empty.
        LitePal.saveAll(Collections.singletonList(model("{\"advert_location\":\"flow2\",\"advert_param_1\":\"\"}")));
        Recorder failed = new Recorder();
        AdvertLoader.get().loadSingleFeed("flow2", activity, container, failed);
        // Recorder.error starts at 0, so this wait only ends for a non-zero error code.
        runUntil(() -> failed.error != 0);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void multiFeedHandsTheRenderedAdsToTheCaller() {
        Recorder callback = new Recorder();
        // Asks for two ads and waits until two rendered proxies arrive.
        AdvertLoader.get().loadMultiFeed("flow", activity, 2, callback);
        runUntil(() -> callback.feeds != null && callback.feeds.size() == 2);
        assertTrue(StubAd.current() instanceof TTNativeExpressAd);
        // The show record is awaited only after a view is attached.
        container.addView(callback.feeds.get(0).getExpressAdView());
        runUntil(() -> backend.infoIds("946000008").contains(1));
    }

    @Test
    public void gatedLoadsEndInOnErrorWithTheirCode() {
        // VIP on with vipNoAdOther still true: the banner is refused with ERROR_CONFIG before
        // loading.
        vip = true;
        Recorder banner = new Recorder();
        AdvertLoader.get().loadBanner("neirong5", activity, container, banner);
        assertEquals(ErrorParams.ERROR_CONFIG.getCode(), banner.error);

        // Clearing vipNoAdOther does not stop the splash from being refused while VIP is on.
        FhLibConfig.vipNoAdOther = false;
        Recorder splash = new Recorder();
        AdvertLoader.get().loadSplash(activity, container, splash);
        assertEquals(ErrorParams.ERROR_CONFIG.getCode(), splash.error);
        vip = false;

        Recorder missing = new Recorder();
        AdvertLoader.get().loadInsert("nowhere", activity, missing);
        assertEquals(ErrorParams.ERROR_CONFIG.getCode(), missing.error);

        Recorder unknown = new Recorder();
        // A model whose location no loader handles also gives ERROR_CONFIG, even though it has an
        // advert_param_1.
        AdvertLoader.get().load(model("{\"advert_location\":\"nowhere\",\"advert_param_1\":\"1\"}"), activity, container, unknown);
        assertEquals(ErrorParams.ERROR_CONFIG.getCode(), unknown.error);

        // Restarting with an empty app id leaves the SDK not started; the empty fail callback
        // ignores the failure.
        AdvertInitiator.get().initSdk(activity, "", "app", () -> vip, new AdvertInitiator.InitSDKCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        Recorder notStarted = new Recorder();
        AdvertLoader.get().loadInsert("newinsert", activity, notStarted);
        // A known location with the SDK down reports ERROR_ADV_RUN.
        assertEquals(ErrorParams.ERROR_ADV_RUN.getCode(), notStarted.error);

        // Offline, the network check is expected to answer before the SDK state, giving
        // ERROR_NETWORK even though the SDK is still down.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Recorder offline = new Recorder();
        AdvertLoader.get().loadInsert("newinsert", activity, offline);
        assertEquals(ErrorParams.ERROR_NETWORK.getCode(), offline.error);
    }

    @Test
    public void loadersReportTheFirstMissingPiece() {
        AdvertModel banner = DataBaseLoader.searchAdvert("neirong5");
        // Banner order: container, then context, then size; a new unattached FrameLayout has width
        // 0 and fails only the size check.
        assertError(ErrorParams.ERROR_CONTAINER, new BannerAdvLoader(params(banner, activity, null)));
        assertError(ErrorParams.ERROR_CONTEXT, new BannerAdvLoader(params(banner, null, container)));
        assertError(ErrorParams.ERROR_SIZE, new BannerAdvLoader(params(banner, activity, new FrameLayout(activity))));

        AdvertModel open = DataBaseLoader.searchAdvert("open");
        assertError(ErrorParams.ERROR_CONTAINER, new SplashAdvLoader(params(open, activity, null)));
        assertError(ErrorParams.ERROR_CONTEXT, new SplashAdvLoader(params(open, null, container)));

        AdvertModel flow = DataBaseLoader.searchAdvert("flow");
        assertError(ErrorParams.ERROR_CONTAINER, new FeedSingleAdvLoader(params(flow, activity, null)));
        assertError(ErrorParams.ERROR_CONTEXT, new FeedSingleAdvLoader(params(flow, null, container)));
        // Multi feed, insert, full-screen and reward loaders take no container, so a null activity
        // is their only failure here.
        assertError(ErrorParams.ERROR_CONTEXT, new FeedMultiAdvLoader(params(flow, null, null)));
        assertError(ErrorParams.ERROR_CONTEXT, new NewInsertAdvLoader(params(DataBaseLoader.searchAdvert("newinsert"), null, null)));
        assertError(ErrorParams.ERROR_CONTEXT, new FullScreenAdvLoader(params(DataBaseLoader.searchAdvert("TTFullScreenVideoAd"), null, null)));
        assertError(ErrorParams.ERROR_CONTEXT, new RewardAdvLoader(params(DataBaseLoader.searchAdvert("Lock"), null, null)));
    }

    private static void assertError(ErrorParams expected, com.fh.library.advert.interfacer.LoaderInterface loader) {
        Recorder callback = new Recorder();
        // The loader is expected to report synchronously inside loadCallback, since the error is
        // read right after.
        loader.loadCallback(callback);
        assertEquals(expected.getCode(), callback.error);
    }

    private static AdvertParams params(AdvertModel model, Activity activity, ViewGroup container) {
        return new AdvertParams.Builder().setActivity(activity).setModel(model).setContainer(container).build();
    }

    static AdvertModel model(String json) {
        return new Gson().fromJson(json, AdvertModel.class);
    }

    private Activity activity() {
        // Also stores the activity in the field, which setUp relies on for the lines after
        // initSdk.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    /**
     * Records what an advert load reports, under every callback type the loaders take.
     */
    static class Recorder implements BannerLoadCallback, FeedMultiLoadBack, FullScreenLoadCallback, RewardLoadCallback {
        int finished;
        int skipped;
        int shown;
        int error;
        List<MultiFeedProxy> feeds;

        @Override
        public void onFinish() {
            finished++;
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            error = errorCode;
        }

        @Override
        public void onShow() {
            shown++;
        }

        @Override
        public void onLoadFeedAds(List<MultiFeedProxy> ads) {
            // Copies the list, so later changes by the caller do not alter what the test sees.
            feeds = new ArrayList<>(ads);
        }

        @Override
        public void onSkip() {
            skipped++;
        }
    }
}
