/*
 * Robolectric tests, under the fr-rCA configuration, of how MainActivity fills its radio list from
 * the API. They cover search text, categories, tabs, favourites sorting, paging to the list end,
 * retry, and the settings saved for the next start. Some tests build a second MainActivity to
 * check what the saved settings restore. PageRequest is also driven directly to check that only
 * page 1 replaces the list and that a superseded request gets no callback. The static helpers
 * locate tabs, badges and rows among attached RecyclerView children and count radio rows;
 * FavouritesLogoTest reuses tab and badge.
 */
package com.brivano.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivano.objet.JsonData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ads.BaseRadioAdapter;
import app.radio.PageRequest;
import res.StringIds;
import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rCA")
public class ListJobsTest {

    @After
    public void closeActivities() {
        AppDriver.closeActivities();
    }
    /**
     * The search "jazz" is expected to return these two names, in this order.
     */
    static final List<String> JAZZ = Arrays.asList("Harbour Jazz", "Montreal Jazz");

    @Test
    public void typingSearchesThroughApiIsRestoredAtNextStartAndBackKeyClearsIt() throws Exception {
        MainActivity activity = AppDriver.start();
        EditText field = activity.findViewById(ViewIds.searchField);
        field.setText("jazz");
        AppDriver.waitFor(() -> AppDriver.listedNames(activity).equals(JAZZ));
        assertEquals("jazz", activity.appSettings.getSearchQuery());

        // A second activity built from the same settings must restore the saved query and its
        // results.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("jazz", second.searchBar.getQuery());
        AppDriver.waitFor(() -> AppDriver.listedNames(second).equals(JAZZ));

        // Page 1 answers late, so a page 2 asked for before it would answer first.
        AdsBillingTest.admin("delay?ms=1000", null);
        try {
            // Back clears the search, which reloads the unfiltered list while page 1 is delayed.
            second.onBackPressed();
            assertEquals("", second.searchBar.getQuery());
            AppDriver.waitFor(() -> AppDriver.listedNames(second).size() > 2);
        } finally {
            // The delay is reset even when an assertion fails, so later tests aren't slowed.
            AdsBillingTest.admin("delay?ms=0", null);
        }
        assertEquals("", second.appSettings.getSearchQuery());
        // Paging to the end of the unfiltered list gives 11 radio rows; more would mean a page was
        // added twice or out of order.
        assertEquals(11, radioRows(scrollToListEnd(second)));
    }

    @Test
    public void pickingACategoryFiltersTheListAndClearResetsIt() {
        MainActivity activity = AppDriver.start();
        View bar = activity.findViewById(ViewIds.category_bar);
        View drawer = activity.findViewById(ViewIds.drawer_panel);
        // A touch on the search field is what reveals the category bar.
        activity.findViewById(ViewIds.searchField).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        RecyclerView grid = drawer.findViewById(ViewIds.categoryList);
        // Categories arrive asynchronously, so the grid is polled until the Jazz row is bound.
        AppDriver.waitFor(() -> row(grid, ViewIds.categoryLabel, "Jazz") != null);
        assertEquals(Arrays.asList("All categories", "Pop", "Rock", "News", "Jazz", "Classical", "Talk"), labels(grid, ViewIds.categoryLabel));

        row(grid, ViewIds.categoryLabel, "Jazz").findViewById(ViewIds.categoryContainer).performClick();
        assertEquals(View.GONE, drawer.getVisibility());
        assertEquals("Jazz", ((TextView) bar.findViewById(ViewIds.categoryLabel)).getText().toString());
        // Compared as sets because the category filter's order isn't being tested.
        AppDriver.waitFor(() -> new HashSet<>(AppDriver.listedNames(activity)).equals(new HashSet<>(JAZZ)));

        activity.findViewById(ViewIds.clearButton).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // Clearing resets the drawer's selected category id to 0.
        assertEquals(0, activity.drawerPanel.adapter.selectedId);
        AppDriver.waitFor(() -> AppDriver.listedNames(activity).size() > 2);

        bar.performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        // Back closes an open drawer.
        activity.onBackPressed();
        assertEquals(View.GONE, drawer.getVisibility());
    }

    @Test
    public void tabsReloadTheListAndFavoritesSortHeaderSwitchesOrder() throws Exception {
        MainActivity activity = AppDriver.start();
        assertEquals(Arrays.asList("POPULAR", "FAVORIS", "RECENT", "NOUVEAUTE", "DISCOVER", "LOCAL"), tags(activity));
        for (String id : new String[] {"13", "14", "22"}) {
            // Three favourites are added on the server before the FAVORIS tab is opened.
            activity.apiClient.addFavorite(id);
        }
        tab(activity, "NOUVEAUTE").performClick();
        assertEquals("NOUVEAUTE", activity.podcastList.tabAdapter.selectedTag);
        // Polls until the NOUVEAUTE list has loaded with its expected first radio.
        AppDriver.waitFor(() -> AppDriver.listedNames(activity).size() > 0 && AppDriver.listedNames(activity).get(0).equals("Quebec Classique"));

        tab(activity, "FAVORIS").performClick();
        View header = activity.findViewById(ViewIds.podcast_container);
        // The sort header is shown on the FAVORIS tab.
        assertEquals(View.VISIBLE, header.getVisibility());
        AppDriver.waitFor(() -> AppDriver.listedNames(activity).equals(Arrays.asList("Harbour Jazz", "Toronto Rock", "Maple FM")));
        AppDriver.waitFor(() -> "3".equals(badge(tab(activity, "FAVORIS")).getText().toString()) && badge(tab(activity, "FAVORIS")).getVisibility() == View.VISIBLE);

        TextView sortType = header.findViewById(ViewIds.sortType), sortOrder = header.findViewById(ViewIds.sortOrder);
        sortType.performClick();
        assertEquals(activity.getString(StringIds.sortName), sortType.getText().toString());
        // Sorting by name gives reverse alphabetical order first; the next click below switches it
        // to ascending.
        AppDriver.waitFor(() -> AppDriver.listedNames(activity).equals(Arrays.asList("Toronto Rock", "Maple FM", "Harbour Jazz")));
        sortOrder.performClick();
        assertEquals(activity.getString(StringIds.sortAscending), sortOrder.getText().toString());
        AppDriver.waitFor(() -> AppDriver.listedNames(activity).equals(Arrays.asList("Harbour Jazz", "Maple FM", "Toronto Rock")));
        assertEquals("SORT_BY_NAME", activity.appSettings.getSortType());
        assertEquals("FAVORIS", activity.appSettings.getListType());
    }

    @Test
    public void bindingTheLastRowAppendsTheNextPageUntilAnEmptyPageAndRetryReloadsPageOne() {
        MainActivity activity = AppDriver.start();
        BaseRadioAdapter adapter = (BaseRadioAdapter) ((RecyclerView) activity.findViewById(ViewIds.radio_list)).getAdapter();
        // The first page holds 10 radio rows.
        assertEquals(10, radioRows(adapter));
        // Scrolling to the end loads one more radio, 11 in all, before the list-end row appears.
        assertEquals(11, radioRows(scrollToListEnd(activity)));
        assertTrue(AppDriver.listedNames(activity).contains("Toronto Rock"));
        // With nothing selected, the first radio is returned.
        assertEquals("Ottawa Hits", activity.radioAdapter.getSelectedOrFirst().getNom());

        // This view acts as retry and reloads page one.
        activity.findViewById(ViewIds.list_empty_image).performClick();
        // Retry leaves the first 10 rows again, with no list-end row at the bottom.
        AppDriver.waitFor(() -> radioRows(adapter) == 10 && adapter.getItemViewType(adapter.getItemCount() - 1) != BaseRadioAdapter.TYPE_LIST_END);
        assertEquals(Arrays.asList("Ottawa Hits", "Maple FM"), AppDriver.listedNames(activity).subList(0, 2));
    }

    @Test
    public void onlyPageOneReplacesAndAReplacedSearchResultIsDropped() {
        MainActivity activity = AppDriver.start();
        List<String> seen = new ArrayList<>();
        PageRequest request = new PageRequest(activity.apiClient, "", "CA", null, new PageRequest.Callback() {
            @Override
            public void onSuccess(JsonData data, boolean firstPage) {
                seen.add(firstPage + ":" + (data.RADIOS.isEmpty() ? "-" : data.RADIOS.get(0).getNom()));
            }

            @Override
            public void onError(String errorMessage) {
                seen.add("error");
            }
        });
        // Pages 1 and 2 of the same query are both answered; only page 1 is flagged firstPage.
        request.requestPage(1, "", 0, "POPULAR", "", "SORT_BY_DATE", "desc");
        request.requestPage(2, "", 0, "POPULAR", "", "SORT_BY_DATE", "desc");
        AppDriver.waitFor(() -> seen.size() == 2);
        assertTrue(seen.containsAll(Arrays.asList("true:Ottawa Hits", "false:Toronto Rock")));

        seen.clear();
        request.requestPage(2, "", 0, "POPULAR", "", "SORT_BY_DATE", "desc");
        // A new page-1 request made after a page-2 request must cause the page-2 answer to be
        // dropped.
        request.requestPage(1, "jazz", 0, "POPULAR", "", "SORT_BY_DATE", "desc");
        AppDriver.waitFor(() -> seen.size() == 1);
        // Waits a further 1500 ms so a late callback from the dropped request would be seen.
        long until = System.currentTimeMillis() + 1500;
        AppDriver.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(Arrays.asList("true:Harbour Jazz"), seen);
    }

    @Test
    public void localTabIsNeverSavedAndSavedTabAndSortReturnAtNextStart() {
        MainActivity activity = AppDriver.start();
        tab(activity, "FAVORIS").performClick();
        activity.findViewById(ViewIds.sortType).performClick();
        activity.findViewById(ViewIds.sortOrder).performClick();
        // LOCAL is selected but must not be saved; the saved list type stays FAVORIS.
        tab(activity, "LOCAL").performClick();
        assertEquals("LOCAL", activity.podcastList.tabAdapter.selectedTag);
        assertEquals(View.GONE, activity.findViewById(ViewIds.podcast_container).getVisibility());
        assertEquals("FAVORIS", activity.appSettings.getListType());

        // A second activity must restore the FAVORIS tab together with its name sort in ascending
        // order.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("FAVORIS", second.podcastList.tabAdapter.selectedTag);
        assertEquals("SORT_BY_NAME", second.sortType);
        assertEquals("asc", second.sortOrder);
        assertEquals(second.getString(StringIds.sortAscending), ((TextView) second.findViewById(ViewIds.sortOrder)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(ViewIds.podcast_container).getVisibility());
    }

    static BaseRadioAdapter scrollToListEnd(MainActivity activity) {
        RecyclerView list = activity.findViewById(ViewIds.radio_list);
        BaseRadioAdapter adapter = (BaseRadioAdapter) list.getAdapter();
        // Each poll scrolls to the last item, which binds it and asks for the next page; polling
        // stops once the last item is the list-end row.
        AppDriver.waitFor(() -> {
            list.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getItemViewType(adapter.getItemCount() - 1) == BaseRadioAdapter.TYPE_LIST_END;
        });
        return adapter;
    }

    static int radioRows(BaseRadioAdapter adapter) {
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only view type 0 counts as a radio row, so the list-end row and other view types are
            // excluded.
            n += adapter.getItemViewType(i) == 0 ? 1 : 0;
        }
        return n;
    }

    static View tab(MainActivity activity, String tag) {
        RecyclerView strip = activity.findViewById(ViewIds.podcast_list);
        List<String> tags = tags(activity);
        // The strip is scrolled first so the tab's view is attached; an unknown tag gives index -1
        // and the get below throws.
        strip.scrollToPosition(tags.indexOf(tag));
        String label = activity.podcastList.tabAdapter.tabs.get(tags.indexOf(tag)).label;
        // The label is found by polling because the scrolled row is bound asynchronously.
        AppDriver.waitFor(() -> row(strip, R.id.tabLabel, label) != null);
        return row(strip, R.id.tabLabel, label);
    }

    static TextView badge(View tab) {
        return tab.findViewById(R.id.tabBadge);
    }

    static List<String> tags(MainActivity activity) {
        List<String> tags = new ArrayList<>();
        activity.podcastList.tabAdapter.tabs.forEach(t -> tags.add(t.getTag()));
        return tags;
    }

    static List<String> labels(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        // Only attached children are read, so labels scrolled out of view are missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            // Children without a view for textId are skipped; null is returned when no row
            // matches.
            if (t != null && t.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
