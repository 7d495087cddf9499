/*
 * Shows a paged list of radios mixed with ad rows supplied by BaseRadioAdapter, and picks radios
 * for next, previous and name-based playback. The constructor first shows the JsonData cached in
 * PrefsStore, then PageRequest callbacks append pages. The first page of a load replaces the items
 * and is saved as the new cache. Two paths request further pages: binding the last row, and
 * getNextRadio nearing the end of the list. Both share the page counter and the noMorePages flag,
 * which reloadWith resets whenever the search, category or plain refresh changes. Row clicks,
 * favourite taps, long clicks and first-page arrival go to the RadioListener given to setListener.
 */
package radio.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appodeal.ads.nativead.NativeAdView;
import com.appodeal.ads.nativead.NativeIconView;
import com.bumptech.glide.Glide;
import com.brivano.canada.MainActivity;
import com.brivano.objet.JsonData;
import com.makeramen.roundedimageview.RoundedImageView;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

import res.ColorRes;
import res.DrawableRes;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import ads.billing.BaseRequest;
import ads.billing.EmptyStatePlaceholder;
import ads.billing.NetworkUtils;
import util.Typefaces;

import app.ads.BaseAdHolder;
import app.ads.BaseNativeAdHolder;
import app.ads.BaseRadioAdapter;
import app.ads.BaseViewHolder2;

import app.radio.PageRequest;
import app.radio.PrefsStore;

public class RadioListAdapter extends BaseRadioAdapter {
    /**
     * Number of the next page to request. Every request posts this value and then increments it;
     * reloadWith sets it back to 1.
     */
    private int page;
    private String searchText;
    public PageRequest loader = null;
    /**
     * Sent with every page request. setListType empties it for any type other than "LOCAL".
     */
    public String cityId = "";
    private UneRadio currentRadio = new UneRadio();//la radio courante
    private UneRadio defaultRadio = new UneRadio();//la radio qui sera jouée par defaut
    private int categoryId = 0;
    private String countryCode;
    private String listType;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set when a page arrives with no radios. It stops further page requests until reloadWith
     * clears it.
     */
    private boolean noMorePages = false;
    /**
     * The most recent first-page response. Its NB_RADIOS_LIKED sets the liked count on the podcast
     * tab, even while later pages are being appended.
     */
    private JsonData cachedData;
    private RadioListener listener = null;
    /**
     * Starts true, so the cached radios added in the constructor never retarget the alarm. It
     * becomes false right after that, so the first network page containing the alarm radio's id
     * does.
     */
    private boolean alarmHandled = true;
    private MainActivity activity;
    private PrefsStore prefs;


    public RadioListAdapter(MainActivity activity, PrefsStore appSettings, ParamGestionApp paramGestionApp, String apiUrl, String countryCode, SwipeRefreshLayout refreshLayout, final ProgressBar progressBar, final ImageView retryIcon, RecyclerView recyclerView, final TextView emptyText) {
        super(paramGestionApp, recyclerView);
        this.page = 1;
        this.searchText = "";
        this.countryCode = countryCode;
        this.refreshLayout = refreshLayout;
        this.activity = activity;
        this.prefs = appSettings;
        this.listType = appSettings.getListType();
        this.searchText = appSettings.getSearchText();
        JsonData savedData = appSettings.getCachedData();
        this.cachedData = savedData;
        // Shows the cached list immediately. If the cache is missing or incomplete, the catch adds
        // an empty list; with initialLoad true that changes nothing.
        try {
            addRadios(savedData.RADIOS, true);
            activity.podcastList.tabAdapter.setLikedCount(this.cachedData.NB_RADIOS_LIKED);
        } catch (Exception e) {
            addRadios(new ArrayList(), true);
            e.printStackTrace();
        }
        this.alarmHandled = false;
        // The spinner appears only when there is no cached radio to show while page 1 is fetched.
        if (this.items.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // PageRequest gets two callbacks: one for the request's lifecycle, whose onFinish stops
        // both spinners, and one for results and errors.
        this.loader = new PageRequest(activity.apiClient, apiUrl, countryCode, new BaseRequest.RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                RadioListAdapter.this.refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        }, new PageRequest.Callback() {
            @Override
            public void onSuccess(JsonData jsonData, boolean firstPage) {
                try {
                    // A first page replaces everything shown so far and is saved to PrefsStore.
                    // The next construction of the adapter then shows it at once.
                    if (firstPage) {
                        RadioListAdapter.this.cachedData = jsonData;
                        RadioListAdapter.this.items.clear();
                        prefs.saveCachedData(jsonData);
                    }
                    // initialLoad is false here, so an empty page also marks the end of the list
                    // through showListEnd.
                    RadioListAdapter.this.addRadios(jsonData.RADIOS, false);
                    activity.podcastList.tabAdapter.setLikedCount(RadioListAdapter.this.cachedData.NB_RADIOS_LIKED);
                    if (jsonData.RADIOS.isEmpty()) {
                        RadioListAdapter.this.noMorePages = true;
                    }
                    if (firstPage) {
                        RadioListAdapter.this.listener.onDataLoaded(jsonData);
                        if (!jsonData.RADIOS.isEmpty()) {
                            emptyText.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                            // An empty first page shows a message only for the "FAVORIS" and
                            // "RECENT" list types; any other type hides the text.
                            if (RadioListAdapter.this.listType.equals("FAVORIS")) {
                                emptyText.setText(StringIds.noFavorites);
                            } else if (RadioListAdapter.this.listType.equals("RECENT")) {
                                emptyText.setText(StringIds.noRecent);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Runs even when the block above threw, so a successful response always hides the
                // retry icon.
                retryIcon.setVisibility(View.GONE);
            }

            @Override
            public void onError(String message) {
                // Shows the server's message and the retry icon. Tapping the icon reloads from
                // page 1 through onRefreshClick.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                retryIcon.setVisibility(View.VISIBLE);
            }
        });
        retryIcon.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View view) {
                onRefreshClick(retryIcon,view);
            }
        });
    }

    /**
     * Matches a pending alarm to a loaded radio, then appends the list. When the alarm's radio id
     * equals a loaded radio's id, the alarm is pointed at that loaded object, and only the first
     * match counts.
     */
    private void addRadios(List<UneRadio> list, boolean initialLoad) {
        // Point a pending alarm at the matching radio of the loaded list
        if (!this.alarmHandled && activity.alarm != null && activity.alarm.radio != null && activity.alarm.radio.getId() != -1) {
            for (UneRadio uneRadio : list) {
                if (activity.alarm.radio.getId() == uneRadio.getId()) {
                    activity.alarm.radio = uneRadio;
                    this.alarmHandled = true;
                    break;
                }
            }
        }
        // An empty cached list is ignored. An empty network page instead ends paging and shows the
        // list end.
        if (list.isEmpty()) {
            if (!initialLoad) {
                this.noMorePages = true;
                showListEnd();
                return;
            }
            return;
        }
        this.items.addAll(list);
        setListEnd(false);
        refreshItems();
    }

    private void onRefreshClick(ImageView retryIcon, View view) {
        refresh();
        retryIcon.setVisibility(View.GONE);
    }

    /**
     * Example: with 20 rows and page at 3, binding position 19 requests page 3, leaves page at 4
     * and starts the spinner.
     */
    private void loadMoreIfNeeded(int position) {
        // Binding the last row requests the next page unless an empty page has already been seen
        // or a page is still pending (the spinner runs). The page counter advances before the
        // request, so requestPage gets the pre-increment number.
        if (position == getListSize() - 1 && (this.noMorePages || this.refreshLayout.isRefreshing())) {
            return;
        }
        if (position == getListSize() - 1) {
            this.loader.requestPage(this.page++, this.searchText, this.categoryId, this.listType, this.cityId, activity.sortType, activity.sortOrder);
            this.refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Takes the first radio whose name contains the whole search string. Failing that, it tries
     * each space-separated word in order against all radios; for "Jazz FM" it checks "Jazz"
     * everywhere before "FM". Matching is case-sensitive. With no match it returns getNextRadio,
     * which may also request a page.
     */
    public UneRadio findRadio(String name) {
        for (ObjRecyclerViewAbstract objRecyclerViewAbstract : (List<ObjRecyclerViewAbstract>) this.items) {
            if (!objRecyclerViewAbstract.isAd()) {
                UneRadio uneRadio = (UneRadio) objRecyclerViewAbstract;
                if (uneRadio.getNom().contains(name)) {
                    return uneRadio;
                }
            }
        }
        for (String word : name.split(" ")) {
            for (ObjRecyclerViewAbstract item : (List<ObjRecyclerViewAbstract>) this.items) {
                if (!item.isAd()) {
                    UneRadio radio = (UneRadio) item;
                    if (radio.getNom().contains(word)) {
                        return radio;
                    }
                }
            }
        }
        return getNextRadio();
    }

    public int getListSize() {
        return this.items.size();
    }

    /**
     * Returns the radio after currentRadio, skipping up to two ad rows and wrapping to the top.
     * Example: items [r1, ad, r2] with current r1 gives r2, and current r2 wraps to r1. Any case
     * without an answer falls back to the first non-ad among the first three rows, else a new
     * UneRadio.
     */
    public UneRadio getNextRadio() {
        if (this.currentRadio.getId() == -1) {
            this.currentRadio = this.defaultRadio;
        }
        // Load the next page when the current radio is close to the end of the list
        if (indexOfRadio(this.currentRadio) == getListSize() - 6 && !this.noMorePages) {
            this.loader.requestPage(this.page++, this.searchText, this.categoryId, this.listType, this.cityId, activity.sortType, activity.sortOrder);
            this.refreshLayout.setRefreshing(true);
        }
        int listSize = getListSize();
        if (listSize > 0) {
            // An id of -1, even after the defaultRadio swap, means nothing is playing, so the
            // first playable row near the top is chosen.
            if (this.currentRadio.getId() == -1) {
                if (!((ObjRecyclerViewAbstract) this.items.get(0)).isAd()) {
                    return (UneRadio) this.items.get(0);
                }
                if (listSize > 1 && !((ObjRecyclerViewAbstract) this.items.get(1)).isAd()) {
                    return (UneRadio) this.items.get(1);
                }
                if (listSize > 2 && !((ObjRecyclerViewAbstract) this.items.get(2)).isAd()) {
                    return (UneRadio) this.items.get(2);
                }
                return new UneRadio();
            }
            for (int i = 0; i < listSize; i++) {
                if (!((ObjRecyclerViewAbstract) this.items.get(i)).isAd() && ((UneRadio) this.items.get(i)).getId() == this.currentRadio.getId()) {
                    int next = i + 1;
                    if (next >= listSize) {
                        if (!((ObjRecyclerViewAbstract) this.items.get(0)).isAd()) {
                            return (UneRadio) this.items.get(0);
                        }
                        if (listSize > 1 && !((ObjRecyclerViewAbstract) this.items.get(1)).isAd()) {
                            return (UneRadio) this.items.get(1);
                        }
                        if (listSize > 2 && !((ObjRecyclerViewAbstract) this.items.get(2)).isAd()) {
                            return (UneRadio) this.items.get(2);
                        }
                    } else {
                        if (!((ObjRecyclerViewAbstract) this.items.get(next)).isAd()) {
                            return (UneRadio) this.items.get(next);
                        }
                        int afterNext = i + 2;
                        if (afterNext < listSize && !((ObjRecyclerViewAbstract) this.items.get(afterNext)).isAd()) {
                            return (UneRadio) this.items.get(afterNext);
                        }
                        int third = i + 3;
                        if (third < listSize && !((ObjRecyclerViewAbstract) this.items.get(third)).isAd()) {
                            return (UneRadio) this.items.get(third);
                        }
                    }
                }
            }
            // Reached when the current radio is not in the list, or when the three rows after it
            // were all ads.
            if (!((ObjRecyclerViewAbstract) this.items.get(0)).isAd()) {
                return (UneRadio) this.items.get(0);
            }
            if (listSize > 1 && !((ObjRecyclerViewAbstract) this.items.get(1)).isAd()) {
                return (UneRadio) this.items.get(1);
            }
            if (listSize > 2 && !((ObjRecyclerViewAbstract) this.items.get(2)).isAd()) {
                return (UneRadio) this.items.get(2);
            }
            return new UneRadio();
        }
        return new UneRadio();
    }

    /**
     * Returns 0 both for a radio in the first row and for one not in the list at all, so callers
     * cannot tell the two apart.
     */
    public int indexOfRadio(UneRadio uneRadio) {
        for (int i = 0; i < this.items.size(); i++) {
            if (!((ObjRecyclerViewAbstract) this.items.get(i)).isAd() && ((UneRadio) this.items.get(i)).getId() == uneRadio.getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Mirror of getNextRadio, looking one and then two rows back and wrapping to the end. Unlike
     * getNextRadio it never requests a page. Example: [r1, r2, r3] with current r1 gives r3. With
     * [ad, r2, r3, r4] and current r2, the row before is an ad and i - 2 is negative, so r3 (size
     * - 2) is returned.
     */
    public UneRadio getPreviousRadio() {
        if (this.currentRadio.getId() == -1) {
            this.currentRadio = this.defaultRadio;
        }
        int listSize = this.items.size();
        if (listSize > 0) {
            if (this.currentRadio.getId() == -1) {
                if (!((ObjRecyclerViewAbstract) this.items.get(0)).isAd()) {
                    return (UneRadio) this.items.get(0);
                }
                if (listSize > 1 && !((ObjRecyclerViewAbstract) this.items.get(1)).isAd()) {
                    return (UneRadio) this.items.get(1);
                }
                return new UneRadio();
            }
            for (int i = 0; i < listSize; i++) {
                if (!((ObjRecyclerViewAbstract) this.items.get(i)).isAd() && ((UneRadio) this.items.get(i)).getId() == this.currentRadio.getId()) {
                    int previous = i - 1;
                    if (previous >= 0 && !((ObjRecyclerViewAbstract) this.items.get(previous)).isAd()) {
                        return (UneRadio) this.items.get(previous);
                    }
                    // Wrap around to the end of the list
                    if (previous < 0) {
                        int last = listSize - 1;
                        if (!((ObjRecyclerViewAbstract) this.items.get(last)).isAd()) {
                            return (UneRadio) this.items.get(last);
                        }
                    }
                    int beforePrevious = i - 2;
                    if (beforePrevious >= 0 && !((ObjRecyclerViewAbstract) this.items.get(beforePrevious)).isAd()) {
                        return (UneRadio) this.items.get(beforePrevious);
                    }
                    if (beforePrevious < 0) {
                        int beforeLast = listSize - 2;
                        if (beforeLast >= 0 && !((ObjRecyclerViewAbstract) this.items.get(beforeLast)).isAd()) {
                            return (UneRadio) this.items.get(beforeLast);
                        }
                    }
                }
            }
            if (!((ObjRecyclerViewAbstract) this.items.get(0)).isAd()) {
                return (UneRadio) this.items.get(0);
            }
            if (listSize > 1 && !((ObjRecyclerViewAbstract) this.items.get(1)).isAd()) {
                return (UneRadio) this.items.get(1);
            }
            return new UneRadio();
        }
        return new UneRadio();
    }

    public UneRadio getCurrentRadio() {
        return this.currentRadio;
    }

    /**
     * Unlike the navigation methods, this identifies radio rows by view type 0 rather than by
     * isAd.
     */
    public UneRadio getSelectedOrFirst() {
        if (getCurrentRadio().getId() != -1) {
            return getCurrentRadio();
        }
        int i = 0;
        for (ObjRecyclerViewAbstract item : (List<ObjRecyclerViewAbstract>) this.items) {
            if (getItemViewType(i) == 0) {
                return (UneRadio) item;
            }
            i++;
        }
        return new UneRadio();
    }

    public void refresh() {
        reloadWith(this.searchText, this.categoryId);
    }

    public void filterByCategory(int categoryId) {
        reloadWith(this.searchText, categoryId);
    }

    public void searchBy(String search) {
        reloadWith(search, this.categoryId);
    }

    /**
     * Items are not cleared here; they stay on screen until onSuccess replaces them with page 1.
     * Page is reset to 1, then posted, leaving 2, so the log line prints 2.
     */
    public void reloadWith(String search, int categoryId) {
        if (this.items.size() > 0 && this.recyclerView != null && this.recyclerView.getLayoutManager() != null) {
            this.recyclerView.getLayoutManager().scrollToPosition(0);
        }
        this.searchText = search;
        this.categoryId = categoryId;
        this.prefs.saveSearchText(search);
        this.refreshLayout.setRefreshing(true);
        this.page = 1;
        this.noMorePages = false;
        refreshItems();
        this.loader.requestPage(this.page++, search, categoryId, this.listType, this.cityId, activity.sortType, activity.sortOrder);
        Log.i("DEBUG", "api/  Page=" + this.page + " idFiltreCat=" + categoryId + " search=" + search);
    }

    @Override 
    public void onListEvent() {
        activity.handleListEvent();
    }

    /**
     * The loader uses the new code for later requests, and bindRadio reads it for each row's
     * subtitle.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        this.loader.setCountryCode(countryCode);
    }

    @Override 
    public Typefaces getTypefaces() {
        return this.activity.typefaces;
    }

    @Override 
    public int getItemCount() {
        return this.items.size();
    }

    @Override 
    public int getItemViewType(int i) {
        // Positive types from the base class stay as ad rows. Zero or negative map to 0, the radio
        // row used by onCreateViewHolder and onBindViewHolder.
        int itemViewType = super.getItemViewType(i);
        return itemViewType > 0 ? itemViewType : 0;
    }

    @Override 
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The base class binds first, then the last-row paging check runs for every row, ads
        // included, before radio rows are filled.
        super.onBindViewHolder(viewHolder, i);
        try {
            loadMoreIfNeeded(i);
            if (viewHolder.getItemViewType() == 0) {
                ((RadioViewHolder) viewHolder).bindRadio((UneRadio) this.items.get(i), this.currentRadio);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(RadioListener radioListener) {
        this.listener = radioListener;
    }

    public void setListType(String listType) {
        this.listType = listType;
        // The city applies only to the "LOCAL" list type and is cleared for every other type.
        if (!listType.equals("LOCAL")) {
            this.cityId = "";
        }
    }

    @Override 
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The base class is asked for a holder for every type. For type 0 its result goes unused
        // and a radio row is inflated instead.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(viewGroup, viewType);
        return viewType != 0 ? holder : new RadioViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.radioItem, viewGroup, false));
    }

    @Override 
    public int getLayoutId() {
        return LayoutIds.adapterLayout;
    }

    @Override 
    public View createNativeAdView(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.nativeAdItem, viewGroup, false);
    }

    @Override 
    public View createAdView(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.adItem, viewGroup, false);
    }

    @Override 
    public BaseViewHolder2 createNativeAdHolder(View view, int i) {
        return new NativeAdViewHolder(view, i);
    }

    @Override 
    public BaseViewHolder2 createAdHolder(View view, int i) {
        return new AdViewHolder(view, i);
    }

    @Override 
    public View createAltAdView(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.adItem, viewGroup, false);
    }

    @Override 
    public BaseViewHolder2 createAltAdHolder(View view, int i) {
        return new AdViewHolder(view, i);
    }

    public void setCurrentRadio(UneRadio uneRadio) {
        this.currentRadio = uneRadio;
    }

    /**
     * Builds the base ad holder with a placeholder from settings and a fallback text, then starts
     * loading the ad right in the constructor. A load failure is shown as a toast and printed.
     */
    public class AdViewHolder extends BaseAdHolder {
        public AdViewHolder(View view, int i) {
            super(RadioListAdapter.this.activity, view, new EmptyStatePlaceholder(RadioListAdapter.this.activity, RadioListAdapter.this.activity.appSettings.getPlaceholderData(RadioListAdapter.this.activity), RadioListAdapter.this.activity.getString(StringIds.adFallbackText)), (ImageView) view.findViewById(ViewIds.adIcon), null, (TextView) view.findViewById(ViewIds.adTitle), (TextView) view.findViewById(ViewIds.adDescription), (TextView) view.findViewById(ViewIds.adCallToAction), view.findViewById(ViewIds.adMedia), (RelativeLayout) view.findViewById(ViewIds.adContainer), (RelativeLayout) view.findViewById(ViewIds.adInnerContainer));
            try {
                loadAd(i, RadioListAdapter.this.activity.typefaces);
            } catch (Exception e) {
                Toast.makeText(RadioListAdapter.this.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        @Override
        public String getDefaultTitle() {
            return RadioListAdapter.this.activity.getString(StringIds.adLabel);
        }

        @Override 
        public int getDefaultIcon() {
            return DrawableRes.adDefaultIcon;
        }
    }

    /**
     * Same pattern for native ads. The toast is wrapped in its own try so that a failure while
     * showing it is only printed.
     */
    public class NativeAdViewHolder extends BaseNativeAdHolder {
        public NativeAdViewHolder(View view, int i) {
            super(RadioListAdapter.this.activity, view, (NativeIconView) view.findViewById(ViewIds.adIcon), (TextView) view.findViewById(ViewIds.adTitle), (TextView) view.findViewById(ViewIds.adDescription), (TextView) view.findViewById(ViewIds.adCallToAction), view.findViewById(ViewIds.adMedia), null, (NativeAdView) view.findViewById(ViewIds.nativeAdView));
            try {
                loadAd(i, RadioListAdapter.this.activity.typefaces);
            } catch (Exception e) {
                try {
                    Toast.makeText(RadioListAdapter.this.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    private class RadioViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        private LinearLayout likeContainer;
        private ImageView favIcon;
        private RoundedImageView radioImage;
        private TextView nameText;
        private TextView bitrateText;
        private TextView likesText;

        public RadioViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.likeContainer = (LinearLayout) view.findViewById(ViewIds.likeContainer);
            this.favIcon = (ImageView) view.findViewById(ViewIds.likeIcon);
            this.radioImage = (RoundedImageView) view.findViewById(ViewIds.radioLogo);
            this.nameText = (TextView) view.findViewById(ViewIds.radioName);
            this.bitrateText = (TextView) view.findViewById(ViewIds.radioDetails);
            this.likesText = (TextView) view.findViewById(ViewIds.likesCount);
            this.nameText.setTypeface(activity.typefaces.getPrimary());
            this.likesText.setTypeface(activity.typefaces.getPrimary());
            this.bitrateText.setTypeface(activity.typefaces.getSecondary());
        }

        public void bindRadio(final UneRadio uneRadio, UneRadio selectedRadio) {
            // The logo is requested only while the network is connected. With no URL, the
            // placeholder is shown instead.
            if (!uneRadio.getUrlImageMini().isEmpty()) {
                if (NetworkUtils.isConnected(activity.getApplicationContext())) {
                    Glide.with(activity.getApplicationContext())
                            .load(uneRadio.getUrlImageMini()).dontAnimate().dontTransform()
                            .placeholder(DrawableRes.radioPlaceholder)
                            .into(this.radioImage);
                }
            } else {
                this.radioImage.setImageResource(DrawableRes.radioPlaceholder);
            }
            this.nameText.setText(uneRadio.getNom());
            // The subtitle format depends on the country code. A null country code throws here.
            if (countryCode.equals("ALL")) {
                this.bitrateText.setText(uneRadio.getDisplayBitrateCatPays());
            } else {
                this.bitrateText.setText(uneRadio.getBitrateForDisplay(uneRadio.getCATEGORIES()) + uneRadio.getCATEGORIES());
            }
            if (uneRadio.LIKED) {
                this.favIcon.setImageResource(DrawableRes.heartLiked);
                this.likesText.setTextColor(ContextCompat.getColor(activity, ColorRes.likedText));
            } else {
                this.favIcon.setImageResource(DrawableRes.heartUnliked);
                this.likesText.setTextColor(ContextCompat.getColor(activity, ColorRes.unlikedText));
            }
            this.likesText.setText(uneRadio.getDisplayLikes());
            // Rows with zero likes hide the count, leaving only the heart icon.
            this.likesText.setVisibility(uneRadio.getLikes() == 0 ? View.GONE : View.VISIBLE);
            // Each bind installs handlers bound to this row's radio and forwards taps to the
            // listener. The long-click handler returns true to consume the event.
            this.likeContainer.setOnClickListener(new View.OnClickListener() { 
                @Override
                public void onClick(View view) {
                    listener.onFavoriteClick(uneRadio);
                }
            });
            this.rootView.setOnClickListener(new View.OnClickListener() { 
                @Override
                public void onClick(View view) {
                    listener.onRadioClick(uneRadio);
                }
            });
            this.rootView.setOnLongClickListener(new View.OnLongClickListener() { 
                @Override
                public boolean onLongClick(View view) {
                    listener.onRadioLongClick(uneRadio);
                    return true;
                }
            });
        }
    }

    public interface RadioListener {
        void onDataLoaded(JsonData jsonData);

        void onRadioLongClick(UneRadio uneRadio);

        void onFavoriteClick(UneRadio uneRadio);

        void onRadioClick(UneRadio uneRadio);
    }
}
