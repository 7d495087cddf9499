/*
 * Starts the app under a French-Canada locale and checks four things: the country comes out as CA,
 * every listed radio belongs to CA in stubs/stubapi/data.json, a pull-to-refresh reloads the same
 * list, and a second activity lists radios after only idling the main looper. radioNames reads
 * that data file straight from disk to get the expected names.
 */
package com.brivano.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rCA")
public class StartTest {

    /**
     * Runs after each test and closes the activities AppDriver opened.
     */
    @After
    public void closeActivities() {
        AppDriver.closeActivities();
    }

    @Test
    public void firstStartDetectsCountryAndListsItsRadiosThenCacheShowsAtOnce() throws Exception {
        MainActivity activity = AppDriver.start();
        assertEquals("CA", activity.appSettings.getCountry().CODE);
        List<String> names = AppDriver.listedNames(activity);
        // The check is containsAll rather than equals because the screen may list fewer than all
        // CA radios, but none from another country.
        assertTrue(radioNames("CA").containsAll(names));

        SwipeRefreshLayout swipe = activity.findViewById(ViewIds.swipe_refresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener, so calling it
        // directly runs the app's refresh as a pull gesture would, without any touch events.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        // The refresh is still running right after the call, so waitFor polls until the spinner
        // stops before the list is compared.
        assertTrue(swipe.isRefreshing());
        AppDriver.waitFor(() -> !swipe.isRefreshing());
        // The reloaded list must have the same names in the same order.
        assertEquals(names, AppDriver.listedNames(activity));

        // The second activity is idled once with no waitFor, so radios it lists must already be
        // available without a fresh load.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppDriver.listedNames(second).isEmpty());
    }

    static Set<String> radioNames(String country) throws Exception {
        // The path is relative, so it resolves against the working directory.
        JSONArray radios = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/stubapi/data.json")), "UTF-8")).getJSONArray("radios");
        Set<String> names = new HashSet<>();
        for (int i = 0; i < radios.length(); i++) {
            if (radios.getJSONObject(i).getString("country").equals(country)) {
                names.add(radios.getJSONObject(i).getString("name"));
            }
        }
        return names;
    }
}
