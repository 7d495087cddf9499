/*
 * Drives country and city selection on MainActivity under the fr-rCA locale. It covers picking a
 * country from the flag button, filtering and picking a city on the Local tab, the one-time
 * location permission request, the nearest-city lookup and the US fallback for an unknown locale.
 * Expected radio names come from StartTest.radioNames and row counts from ListJobsTest, and every
 * test closes its activities afterwards.
 */
package com.brivano.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.radios.radiolib.objet.TabPays;
import com.radios.radiolib.objet.Ville;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import geo.VilleLocator;
import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rCA")
public class CountryCityTest {

    @After
    public void closeActivities() {
        AppDriver.closeActivities();
    }

    @Test
    public void flagButtonPicksAnotherCountryListsItsRadiosAndResetsCityPicker() throws Exception {
        MainActivity activity = AppDriver.start();
        clickTab(activity, "LOCAL");
        activity.findViewById(ViewIds.locationButton).performClick();
        // The filter typed here is left in place, so the later check can show that a country
        // change clears it.
        EditText filter = activity.findViewById(R.id.cityFilter);
        filter.setText("tor");
        activity.findViewById(ViewIds.location_end).performClick();

        activity.findViewById(ViewIds.extraButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Item 1 of the country dialog must lead to France.
        shadowOf(dialog).clickOnItem(1);
        Set<String> fr = StartTest.radioNames("FR");
        // Waits for a non-empty list holding only FR names, so rows left from the old country fail
        // the check.
        AppDriver.waitFor(() -> !AppDriver.listedNames(activity).isEmpty() && fr.containsAll(AppDriver.listedNames(activity)));
        assertEquals("FR", activity.appSettings.getCountry().CODE);
        ImageView flag = activity.findViewById(ViewIds.searchFlag);
        // Compares the drawable the flag was created from, so the icon follows the country.
        assertEquals(R.drawable.fr, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertEquals("FR", text(activity, ViewIds.paramLabel));
        assertEquals("France", text(activity, ViewIds.countryText));
        // The country change cleared the city filter typed earlier.
        assertEquals("", filter.getText().toString());
        RecyclerView.Adapter<?> cities = activity.locationPanel.villePicker.cityAdapter;
        // France lists four cities; filtering by lyon leaves two children, the match being the
        // second, shown as name (region).
        AppDriver.waitFor(() -> cities.getItemCount() == 4);
        activity.findViewById(ViewIds.locationButton).performClick();
        filter.setText("lyon");
        RecyclerView list = activity.findViewById(R.id.cityList);
        AppDriver.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Lyon (Auvergne-Rhone-Alpes)", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void localTabPickedCityFiltersListUntilTabLeft() throws Exception {
        MainActivity activity = AppDriver.start();
        clickTab(activity, "LOCAL");
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.location_panel).getVisibility());
        activity.findViewById(ViewIds.locationButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.location_start).getVisibility());
        RecyclerView.Adapter<?> cities = activity.locationPanel.villePicker.cityAdapter;
        AppDriver.waitFor(() -> cities.getItemCount() == 4);
        // the filter ignores case and matches the region too
        ((EditText) activity.findViewById(R.id.cityFilter)).setText("QUEB");
        RecyclerView list = activity.findViewById(R.id.cityList);
        // QUEB matches two cities, and both the adapter and the laid-out list must show two before
        // the second child is clicked.
        AppDriver.waitFor(() -> cities.getItemCount() == 2 && list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        // Picking the city narrows the list to four radios, hides the start view and labels the
        // city as name (region).
        AppDriver.waitFor(() -> AppDriver.listedNames(activity).containsAll(java.util.Arrays.asList("Toronto Rock", "Northern News", "Ottawa Hits", "Aurora Classical")));
        assertEquals(4, ListJobsTest.radioRows(activity.radioAdapter));
        assertEquals("Montreal (Quebec)", text(activity, ViewIds.cityName));
        assertEquals(View.GONE, activity.findViewById(ViewIds.location_start).getVisibility());

        // Leaving Local clears the adapter's cityId, and Popular lists Maple FM again.
        clickTab(activity, "POPULAR");
        AppDriver.waitFor(() -> AppDriver.listedNames(activity).contains("Maple FM"));
        assertEquals("", activity.radioAdapter.cityId);
    }

    @Test
    public void localRowAsksLocationOnceAndLocatorAsksNearestCityOfCountry() throws Exception {
        MainActivity activity = AppDriver.start();
        ShadowActivity shadow = shadowOf(activity);
        // Nothing is asked before the Local tab opens.
        assertNull(shadow.getLastRequestedPermission());
        clickTab(activity, "LOCAL");
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // Request code 1 for fine location; the same code is passed back below.
        assertEquals(1, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        clickTab(activity, "POPULAR");
        clickTab(activity, "LOCAL");
        // assertSame shows no second request was made, because reopening Local reuses the first.
        assertSame(asked, shadow.getLastRequestedPermission());

        // Granted, the row asks the fused client for the last location; under Robolectric it
        // fails (no Google Play services), which leaves the city unchanged.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Calls the result handler directly, as the system would after the grant.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        AppDriver.waitFor(() -> true);
        // Still the same request object, so the grant triggered no new ask.
        assertSame(asked, shadow.getLastRequestedPermission());
        assertEquals(activity.getString(R.string.noCity), text(activity, ViewIds.cityName));

        // AtomicReference lets the callback store the result wherever it runs while waitFor polls
        // it.
        AtomicReference<Ville> found = new AtomicReference<>();
        VilleLocator locator = new VilleLocator(activity.apiClient, "FR");
        locator.setCallback(new VilleLocator.LocationCallback() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onVilleFound(Ville ville) {
                found.set(ville);
            }
        });
        // Montreal's position, asked in France: the nearest French city
        locator.locate("45.5", "-73.6");
        AppDriver.waitFor(() -> found.get() != null);
        assertEquals("par", found.get().ID);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void unknownLocaleFallsBackToUsAndPickerWithoutListWaitsForIt() throws Exception {
        MainActivity activity = AppDriver.start();
        // A German locale matches no listed country, so the app falls back to US.
        assertEquals("US", activity.appSettings.getCountry().CODE);
        assertTrue(StartTest.radioNames("US").containsAll(AppDriver.listedNames(activity)));
        assertEquals("US", text(activity, ViewIds.paramLabel));
        ImageView flag = activity.findViewById(ViewIds.searchFlag);
        assertEquals(R.drawable.us, shadowOf(flag.getDrawable()).getCreatedFromResId());

        // An empty TabPays clears the stored countries, so the country row must fetch them before
        // showing a picker.
        activity.appSettings.setCountries(new TabPays());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(ViewIds.countryRow).performClick();
        // No dialog opens at once; the latest dialog is still the earlier one.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // Once the list arrives, the picker opens with as many items as stored countries, three
        // here.
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals(3, activity.appSettings.getCountries().PAYS.length);
        assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void clickTab(MainActivity activity, String tag) {
        // Tabs are found by tag through ListJobsTest.tab, and the always-true wait runs the looper
        // once so the switch is applied.
        ListJobsTest.tab(activity, tag).performClick();
        AppDriver.waitFor(() -> true);
    }
}
