/*
 * Drives the tab strip and sort controls of MainActivity's list header. Tab clicks and sort
 * toggles change state kept on the activity (the selected tag, sortType and sortOrder).
 * commitTabSelection then saves that state and pushes the list type to radioAdapter, and
 * updateViews redraws the header from the same state. The PODCAST tab appears only after
 * setCampaign gets a campaign, and clicking it shows that campaign without changing the selected
 * tab.
 */
package app.tabs;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brivano.canada.MainActivity;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import ads.billing.Analytics;

import app.ui.CategoryBar;

import res.DrawableRes;
import res.StringIds;
import res.ViewIds;

import snap.SnapListener;

import radio.ui.TabAdapter;

import navigation.CategoryNavigator;

public class HeaderSection {

    MainActivity activity;
    public TabAdapter tabAdapter;
    MultiSnapRecyclerView tabList;
    LinearLayout container;
    TextView sortTypeText;
    TextView sortOrderText;
    ImageView sortIcon;
    Campagne campaign;


    public HeaderSection(MainActivity activity, MultiSnapRecyclerView headerList, LinearLayout headerContainer) {

        this.activity = activity;
        this.tabList = headerList;
        this.container = headerContainer;
        // The sort controls are found inside the header container, so hiding the container in
        // updateViews hides them too.
        sortIcon = (ImageView) headerContainer.findViewById(ViewIds.sortIcon);
        sortOrderText = (TextView) headerContainer.findViewById(ViewIds.sortOrder);
        sortTypeText = (TextView) headerContainer.findViewById(ViewIds.sortType);
        sortOrderText.setTypeface(activity.typefaces.getTypeface());
        sortTypeText.setTypeface(activity.typefaces.getTypeface());
        sortOrderText.setPaintFlags(sortOrderText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        sortTypeText.setPaintFlags(sortOrderText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        // Each click logs an analytics event named from the tab tag. The activity's onTabChanged
        // and updateViews run for every tab, PODCAST included.
        tabAdapter = new TabAdapter(activity, new TabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(TabItem tab) {
                Analytics.logEvent("onglet_" + tab.getTag());
                if (tab.getTag().equals("PODCAST")) {
                    // The selection stays on the previous tab, so the list does not change.
                    activity.showCampaign(campaign);
                } else {
                    tabAdapter.selectedTag = tab.getTag();
                    commitTabSelection();
                }
                activity.onTabChanged();
                updateViews();
            }
        });

        // Starts without the PODCAST tab; setCampaign adds it later.
        buildTabs(false);

        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        headerList.setLayoutManager(horizontalLayoutManagaer);
        // The adapter gets the same horizontal layout manager that the list uses.
        tabAdapter.attachLayoutManager(horizontalLayoutManagaer);
        headerList.setAdapter(tabAdapter);
        headerList.setOnSnapListener(new SnapListener() {
            @Override
            public void onSnap(int position) {

            }
        });

        sortTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than SORT_BY_DATE, including an unexpected one, switches to
                // SORT_BY_DATE.
                if (activity.sortType.equals("SORT_BY_DATE")) {
                    activity.sortType = "SORT_BY_NAME";
                } else {
                    activity.sortType = "SORT_BY_DATE";
                }
                commitTabSelection();
                updateViews();
                // Both sort values are saved together after the list is refreshed.
                activity.appSettings.saveSort(activity.sortType, activity.sortOrder);

            }
        });

        sortOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than "asc" becomes "asc".
                if (activity.sortOrder.equals("asc")) {
                    activity.sortOrder = "desc";
                } else {
                    activity.sortOrder = "asc";
                }
                commitTabSelection();
                updateViews();
                activity.appSettings.saveSort(activity.sortType, activity.sortOrder);

            }
        });

        updateViews();
    }

    private void buildTabs(boolean isPodcastActivated) {
        // Clearing first means repeated calls rebuild the list instead of appending. Example:
        // without podcast there are 6 tabs; with it there are 7, and PODCAST is fourth.
        tabAdapter.tabs.clear();
        tabAdapter.tabs.add(new TabItem(activity, activity.getString(StringIds.tabPopular), "POPULAR"));
        tabAdapter.tabs.add(new TabItem(activity, activity.getString(StringIds.tabFavorites), "FAVORIS"));
        tabAdapter.tabs.add(new TabItem(activity, activity.getString(StringIds.tabRecent), "RECENT"));
        if(isPodcastActivated){
            tabAdapter.tabs.add(new TabItem(activity, activity.getString(StringIds.tabPodcast), "PODCAST"));
        }
        tabAdapter.tabs.add(new TabItem(activity, activity.getString(StringIds.tabNew), "NOUVEAUTE"));
        tabAdapter.tabs.add(new TabItem(activity, activity.getString(StringIds.tabDiscover), "DISCOVER"));
        tabAdapter.tabs.add(new TabItem(activity, activity.getString(StringIds.tabLocal), "LOCAL"));
    }

    private void commitTabSelection() {
        // LOCAL is never stored as the saved tab by this method, though it still sets the list
        // type.
        if (!tabAdapter.selectedTag.equals("LOCAL")) {
            activity.appSettings.saveSelectedTab(tabAdapter.selectedTag);
        }

        activity.radioAdapter.setListType(tabAdapter.selectedTag);
        activity.radioAdapter.refresh();
        activity.locationPanel.dismissPicker();
    }

    private void setHeaderVisible(boolean visible) {
        tabList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The sort container is shown only on the FAVORIS tab, and the location panel only on LOCAL;
     * the sort labels and icon follow the activity's current values.
     */
    private void updateViews() {
        CategoryNavigator.update(activity);
        tabAdapter.notifyDataSetChanged();
        // locationPanel may still be null when this first runs from the constructor.
        if (activity.locationPanel != null) {
            activity.locationPanel.setVisible(tabAdapter.selectedTag.equals("LOCAL"));
        }
        container.setVisibility(tabAdapter.selectedTag.equals("FAVORIS") ? View.VISIBLE : View.GONE);
        sortTypeText.setText(activity.sortType.equals("SORT_BY_DATE") ? StringIds.sortDate : StringIds.sortName);
        sortOrderText.setText(activity.sortOrder.equals("asc") ? StringIds.sortAscending : StringIds.sortDescending);
        sortIcon.setImageResource(activity.sortOrder.equals("asc") ? DrawableRes.iconSortAscending : DrawableRes.iconSortDescending);
    }

    public boolean isReady(){
        return true;
    }

    public void setCampaign(Campagne campaign) {
        // A null campaign is ignored, so once added, the PODCAST tab stays until the tabs are
        // rebuilt.
        if(campaign != null){

            this.campaign = campaign;
            buildTabs(true);
            tabAdapter.notifyDataSetChanged();
        }
    }

    public void updateVisibility() {
        CategoryBar bar = activity.categoryFilter;
        // The tab strip is hidden while a category bar exists and is visible.
        setHeaderVisible(bar == null || !bar.isBarVisible());
    }
}
