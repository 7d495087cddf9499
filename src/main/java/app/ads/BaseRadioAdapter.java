/*
 * Keeps one items list in which the subclass's radio rows are mixed with AdRow markers.
 * refreshItems strips every AdRow, reinserts the ad rows and the end row, then notifies and calls
 * onListEvent. attachNativeAd copies the native rows from the AdManager; refreshAdsState empties
 * them for good. View types map to the subclass's view and holder factories. Binding here only
 * sets the end row's font and shows ads in native holders.
 */
package app.ads;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.NativeAd;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.Typefaces;

/**
 * List adapter that mixes ad rows (every AD_STEP rows from AD_FIRST, portrait only; a native ad
 * row is bound to its ad) and an end-of-list row into the radio rows. Radio rows are view type 0;
 * the subclass binds them.
 */
public abstract class BaseRadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Nonzero codes serve both as view types and as AdRow.type, leaving 0 for radio rows.
     */
    public static final int TYPE_NATIVE_AD = 1, TYPE_AD = 2, TYPE_ALT_AD = 3, TYPE_LIST_END = 4;
    /**
     * Example with 30 radio rows: ads land at positions 4, 17 and 30, since the step adds 13 and
     * each insert grows the list by one.
     */
    static final int AD_FIRST = 4, AD_STEP = 12;

    /** A list row that is not a radio. */
    public static class AdRow extends ObjRecyclerViewAbstract {
        public final int type;

        public AdRow(int type) {
            this.type = type;
        }

        @Override
        public boolean isAd() {
            return true;
        }
    }

    /** A row of a network native ad. */
    public static class NativeAdRow extends AdRow {
        public final NativeAd ad;

        public NativeAdRow(NativeAd ad) {
            super(TYPE_NATIVE_AD);
            this.ad = ad;
        }
    }

    protected List items = new ArrayList();
    protected RecyclerView recyclerView;
    protected ParamGestionApp params;
    private List nativeAds = new ArrayList();
    /**
     * One end-row instance, removed and added back on each refresh because it is an AdRow.
     */
    private final AdRow listEndRow = new AdRow(TYPE_LIST_END);
    private boolean listEnd = false;
    private boolean portrait = true;
    private boolean adsRemoved = false;

    public BaseRadioAdapter(ParamGestionApp params, RecyclerView recyclerView) {
        this.params = params;
        this.recyclerView = recyclerView;
    }

    public abstract void onListEvent();

    public abstract Typefaces getTypefaces();

    /** Layout of the end-of-list row. */
    public abstract int getLayoutId();

    public abstract View createNativeAdView(ViewGroup parent);

    public abstract View createAdView(ViewGroup parent);

    public abstract View createAltAdView(ViewGroup parent);

    public abstract BaseViewHolder2 createNativeAdHolder(View view, int type);

    public abstract BaseViewHolder2 createAdHolder(View view, int type);

    public abstract BaseViewHolder2 createAltAdHolder(View view, int type);

    public void showListEnd() {
        setListEnd(true);
    }

    public void setListEnd(boolean end) {
        listEnd = end;
        refreshItems();
    }

    /** Rebuilds the ad and end rows around the radio rows, then notifies. */
    public void refreshItems() {
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            // Removes the ad rows and the end row alike, leaving only the radio rows in their
            // order.
            if (it.next() instanceof AdRow) it.remove();
        }
        // In landscape, after removal, or before any ads arrive, only the radio rows and the end
        // row remain.
        if (portrait && !adsRemoved && !nativeAds.isEmpty()) {
            int n = 0;
            for (int pos = AD_FIRST; pos < items.size(); pos += AD_STEP + 1) {
                // The modulo cycles through the ads: with two ads the slots go ad 0, ad 1, ad 0.
                items.add(pos, nativeAds.get(n++ % nativeAds.size()));
            }
        }
        if (listEnd) items.add(listEndRow);
        notifyDataSetChanged();
        onListEvent();
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
        refreshItems();
    }

    public void applyConfiguration(Configuration configuration) {
        // Only redraws; portrait changes go through setPortrait.
        notifyDataSetChanged();
    }

    public void attachNativeAd(ParamGestionApp params, AdManager adManager) {
        this.params = params;
        // Copied, so changes to the source list show only at the next attach.
        nativeAds = new ArrayList(adManager.getNativeAds());
        refreshItems();
    }

    public void refreshAdsState() {
        // Sticky: nothing in this class sets adsRemoved back to false.
        adsRemoved = true;
        nativeAds = new ArrayList();
        refreshItems();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = items.get(position);
        // Radio rows map to 0; ad rows give their own type field.
        return row instanceof AdRow ? ((AdRow) row).type : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_NATIVE_AD:
                return createNativeAdHolder(createNativeAdView(parent), viewType);
            case TYPE_AD:
                return createAdHolder(createAdView(parent), viewType);
            case TYPE_ALT_AD:
                return createAltAdHolder(createAltAdView(parent), viewType);
            case TYPE_LIST_END:
                return new BaseViewHolder2(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
            default:
                // Radio rows (type 0) get no holder here; a subclass override must create them.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only an end-row layout whose root is a TextView gets the secondary font.
        if (holder.getItemViewType() == TYPE_LIST_END && holder.itemView instanceof TextView) {
            ((TextView) holder.itemView).setTypeface(getTypefaces().getSecondary());
        }
        // The cast needs createNativeAdHolder to be the only factory returning a
        // BaseNativeAdHolder, so such a holder only ever sits at a NativeAdRow position.
        if (holder instanceof BaseNativeAdHolder) {
            ((BaseNativeAdHolder) holder).showAd(((NativeAdRow) items.get(position)).ad);
        }
    }
}
