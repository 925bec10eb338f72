/*
 * Checks how FhLibConfig.setAppConfig copies a parsed GetAppSet answer into its static getters and
 * into OnlineServerConfig.ONLINE_SERVER. Each test builds a FreeTimeModel through settings(),
 * which reads the first object of the app_set.json fixture and overlays only the fields that test
 * names. Because the config is static, each test first writes the state it then checks.
 */
package com.fh.library.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fh.library.TestKit;
import com.fh.library.tools.net.model.FreeTimeModel;
import com.fh.library.tools.net.model.OnlineData;
import com.fh.library.webview.service.OnlineServerConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * FhLibConfig.setAppConfig on the backend's GetAppSet answer (J20).
 */
@RunWith(RobolectricTestRunner.class)
public class FhLibConfigTest {

    @Test
    public void appSettingsFromTheBackendAreTaken() {
        // With no overrides the fixture values pass straight through; the expected 30000 is the
        // answer's seconds times 1000, as NetTest shows F_AdActiveSecond 30 becoming 30000.
        FhLibConfig.setAppConfig(settings(null));
        assertFalse(FhLibConfig.isAppIsCheck());
        assertTrue(FhLibConfig.isVipNoAdOpen());
        assertTrue(FhLibConfig.isVipNoAdOther());
        assertEquals(30000, FhLibConfig.getActiveAdvTime());
        assertEquals(10, FhLibConfig.getRewardMaxTimes());
        assertEquals("12", FhLibConfig.getPayChannel());
        assertEquals("gaode-key-example", FhLibConfig.getAmapKey());
        assertTrue(FhLibConfig.isPayConfirm());
        // setAppConfig also writes the custom URL into the shared static
        // OnlineServerConfig.ONLINE_SERVER, so a later reader sees this value unless it sets its
        // own first.
        assertEquals("http://localhost/online", OnlineServerConfig.ONLINE_SERVER);

        // The customer-service values are readable both through the stored OnlineData and through
        // FhLibConfig's own custom getters, and both must agree.
        OnlineData online = FhLibConfig.getOnlineData();
        assertEquals("客服", online.getCustom_nickname());
        assertEquals(1, online.getCustom_img());
        assertEquals("1001", FhLibConfig.getCustom_id());
        assertEquals("客服", FhLibConfig.getCustom_nickname());
        assertEquals("http://localhost/avatar.png", FhLibConfig.getCustom_avatar());
        assertEquals("http://localhost/online", FhLibConfig.getCustom_url());
        assertEquals(1, FhLibConfig.getCustom_img());
    }

    @Test
    public void onlyOneTurnsAFlagOnAndZeroSecondsFallBackTo5000() {
        // A flag is on only for 1, so 2 and -1 both read as false; an F_AdActiveSecond of 0 gives
        // the 5000 default instead of 0 × 1000 = 0.
        FhLibConfig.setAppConfig(settings("{\"F_IsCheck\":1,\"F_VipNoAdOpen\":2,\"F_VipNoAdOther\":-1,\"F_AdActiveSecond\":0}"));
        assertTrue(FhLibConfig.isAppIsCheck());
        assertFalse(FhLibConfig.isVipNoAdOpen());
        assertFalse(FhLibConfig.isVipNoAdOther());
        assertEquals(5000, FhLibConfig.getActiveAdvTime());
    }

    @Test
    public void emptyCustomUrlKeepsTheOnlineServer() {
        // A known server is set first so the assertion shows an empty custom_url leaves it
        // unchanged rather than clearing it.
        OnlineServerConfig.ONLINE_SERVER = "http://kept";
        FhLibConfig.setAppConfig(settings("{\"custom_url\":\"\"}"));
        assertEquals("http://kept", OnlineServerConfig.ONLINE_SERVER);
    }

    @Test
    public void payConfirmIsOnlyOne() {
        // Null, empty, "0" and "2" all read as not confirmed; the true case is covered by the
        // fixture in the first test.
        for (String value : new String[]{null, "", "0", "2"}) {
            // payConfirm is writable from the test package, so the getter is checked here without
            // going through setAppConfig.
            FhLibConfig.payConfirm = value;
            assertFalse(value, FhLibConfig.isPayConfirm());
        }
    }

    /**
     * The stand-in's GetAppSet settings, with the given fields replaced.
     */
    private static FreeTimeModel settings(String replaced) {
        // Element 0 of the fixture's JSON array is the base; JsonObject.add replaces a same-named
        // key, so each overlay field wins over the fixture.
        JsonObject json = JsonParser.parseString(TestKit.data("app_set.json")).getAsJsonArray().get(0).getAsJsonObject();
        if (replaced != null) {
            JsonParser.parseString(replaced).getAsJsonObject().entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
        }
        // Gson maps the merged object onto FreeTimeModel fields by name, so override keys must
        // match those field names, such as F_IsCheck.
        return new Gson().fromJson(json, FreeTimeModel.class);
    }
}
