/*
 * Checks DataBaseMgr's database setup and DataBaseLoader's advert lookups on LitePal. The first
 * test opens each created database file directly with SQLiteDatabase and lists its tables; the
 * others save AdvertModel rows through LitePal and query them back by location. TestKit.adverts()
 * supplies the normal rows, and small Gson-built lists supply the edge cases for the SDK app id
 * choice.
 */
package com.fh.library.tools.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fh.library.TestKit;
import com.fh.library.tools.net.model.AdvertModel;
import com.fh.library.tools.net.model.OnlineData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The advert database on the LitePal replacement (J21).
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachFormMakesItsTables() {
        // The no-name form creates fh_new_adv, the named form uses the given name, and the
        // four-argument form adds the listed model classes to the two advert tables; table names
        // come back lowercased.
        DataBaseMgr.initAdvDatabase(app);
        assertEquals("[advertmodel, policymodel]", tables("fh_new_adv").toString());
        DataBaseMgr.initAdvDatabase(app, "other");
        assertEquals("[advertmodel, policymodel]", tables("other").toString());
        DataBaseMgr.initAdvDatabase(app, "more", 1, Collections.singletonList(OnlineData.class.getName()));
        assertEquals("[advertmodel, onlinedata, policymodel]", tables("more").toString());
    }

    @Test
    public void storedAdvertsAreFoundByLocation() {
        LitePal.saveAll(TestKit.adverts());
        AdvertModel banner = DataBaseLoader.searchAdvert("neirong5");
        assertEquals("946000002", banner.getAdvert_param_1());
        assertEquals(600, banner.getWidth());
        assertEquals(150, banner.getHeight());
        // An unknown location yields null, and a location containing a single quote also yields
        // null rather than throwing.
        assertNull(DataBaseLoader.searchAdvert("nowhere"));
        assertNull(DataBaseLoader.searchAdvert("o'pen"));

        // Once the rows are deleted, a location found before is no longer found, so each lookup
        // reads the table again.
        LitePal.deleteAll(AdvertModel.class);
        assertNull(DataBaseLoader.searchAdvert("neirong5"));
    }

    @Test
    public void sdkAppIdComesFromTheOpenAdvertFirst() {
        List<AdvertModel> adverts = new ArrayList<>(TestKit.adverts());
        // Saving in reverse order shows the open advert is picked by its location rather than by
        // row order.
        Collections.reverse(adverts);
        LitePal.saveAll(adverts);
        assertEquals("open", DataBaseLoader.getAdvertAppId().getAdvert_location());

        LitePal.deleteAll(AdvertModel.class);
        // The open row has no advert_param_0 and flow's is empty, so both are passed over and
        // Lock, the only row with a non-empty value, is returned.
        LitePal.saveAll(models("[{\"advert_location\":\"open\"},{\"advert_location\":\"flow\",\"advert_param_0\":\"\"},"
                + "{\"advert_location\":\"Lock\",\"advert_param_0\":\"5100002\"}]"));
        assertEquals("Lock", DataBaseLoader.getAdvertAppId().getAdvert_location());

        LitePal.deleteAll(AdvertModel.class);
        LitePal.saveAll(models("[{\"advert_location\":\"open\"}]"));
        // With only an open row lacking advert_param_0, no advert qualifies and the result is
        // null.
        assertNull(DataBaseLoader.getAdvertAppId());
    }

    private static List<AdvertModel> models(String json) {
        // The anonymous TypeToken keeps the generic element type, so Gson builds AdvertModel
        // objects rather than maps.
        return new Gson().fromJson(json, new TypeToken<List<AdvertModel>>() {}.getType());
    }

    private List<String> tables(String dbName) {
        List<String> tables = new ArrayList<>();
        // Flag 0 opens the file read-write; its path is the app's database path for the given name
        // plus ".db".
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(dbName + ".db").getPath(), null, 0);
             Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? ORDER BY name",
                     new String[]{"table", "%sequence%"})) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        // Android adds android_metadata to the databases it opens, and the LIKE filter drops
        // sqlite_sequence, so only the tables made by the setup remain, already sorted by ORDER
        // BY.
        tables.remove("android_metadata");
        return tables;
    }
}
