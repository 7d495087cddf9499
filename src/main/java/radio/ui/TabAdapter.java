/*
 * Renders the tab strip from a caller-filled list. A tab is highlighted when its tag equals
 * selectedTag, initialised from the stored list type. Clicks go to the listener, which decides
 * what changes, because the adapter never updates selectedTag itself. setLikedCount redraws all
 * tabs so the FAVORIS badge follows the liked count.
 */
package radio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.canada.MainActivity;
import com.brivano.canada.R;

import java.util.ArrayList;
import java.util.List;

import app.tabs.TabItem;
import res.ColorRes;

/**
 * The tab strip of the radio list. The selected tab is drawn highlighted; FAVORIS carries the
 * liked-radio count as a badge.
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {
    /**
     * Public and filled by the caller, which must notify the adapter after changing it.
     */
    public List<TabItem> tabs = new ArrayList<>();
    public String selectedTag;
    MainActivity activity;
    OnTabClickListener listener;
    LinearLayoutManager layoutManager;
    int likedCount = 0;

    public TabAdapter(MainActivity activity, OnTabClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.selectedTag = activity.appSettings.getListType();
    }

    /**
     * Call after tabs is filled. If several tabs match, the last match sets the scroll position,
     * and with no match nothing scrolls.
     */
    public void attachLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getTag().equals(selectedTag)) {
                layoutManager.scrollToPosition(i);
            }
        }
    }

    public void setLikedCount(int count) {
        this.likedCount = count;
        // Rebinds every tab, although only FAVORIS can show the badge.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        holder.bind(tabs.get(position));
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        TextView badge;
        View indicator;

        public TabViewHolder(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.tabLabel);
            badge = (TextView) v.findViewById(R.id.tabBadge);
            indicator = v.findViewById(R.id.tabIndicator);
            // The typeface is set once per holder, since it does not depend on the bound tab.
            label.setTypeface(activity.typefaces.getTypeface());
        }

        void bind(final TabItem tab) {
            boolean selected = tab.getTag().equals(selectedTag);
            label.setText(tab.label);
            label.setTextColor(ContextCompat.getColor(activity, selected ? ColorRes.tabSelected : ColorRes.tabNormal));
            // INVISIBLE rather than GONE keeps the indicator's space, so tabs do not shift when
            // the selection moves.
            indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            // The badge shows only on the tab tagged FAVORIS with a count above 0. With a count of
            // 0 it is hidden.
            boolean showBadge = tab.getTag().equals("FAVORIS") && likedCount > 0;
            badge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
            // The text is set even while hidden, so the badge is already current when it becomes
            // visible.
            badge.setText(String.valueOf(likedCount));
            // Replaced on every bind, so a recycled holder reports the tab it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTabClick(tab);
                }
            });
        }
    }

    public interface OnTabClickListener {
        void onTabClick(TabItem tab);
    }
}
