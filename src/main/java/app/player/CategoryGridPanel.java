/*
 * Wraps an already inflated view that shows a grid of Categorie items, fed by a CategoryAdapter
 * and laid out by a GridLayoutManager. The constructor wires everything and starts hidden. A
 * tapped category is passed from the adapter's callback straight to the CategoryPickListener set
 * through setListener. Showing the panel refreshes the adapter first. Tapping the title hides the
 * panel and asks the activity's bottom panel to update its banner.
 */
package app.player;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.canada.MainActivity;
import com.radios.radiolib.objet.Categorie;

import res.StringIds;
import res.ViewIds;
import radio.ui.CategoryAdapter;

public class CategoryGridPanel {

    public interface CategoryPickListener {
        void onCategorySelected(Categorie categorie);
    }

    public CategoryAdapter adapter;
    protected CategoryPickListener listener = null;
    MainActivity activity;
    RecyclerView recycler;
    TextView title;
    GridLayoutManager layoutManager;
    View root;

    /**
     * The adapter is handed the panel's ProgressBar view.
     */
    public CategoryGridPanel(View root, MainActivity activity) {
        this.activity = activity;
        this.root = root;
        // An empty listener still makes the root clickable, so taps on the panel are consumed and
        // do not reach views behind it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        recycler = (RecyclerView) this.root.findViewById(ViewIds.categoryList);
        title = (TextView) this.root.findViewById(ViewIds.categoryTitle);
        adapter = new CategoryAdapter(activity, (ProgressBar) this.root.findViewById(ViewIds.categoryProgress));
        adapter.setListener(new CategoryAdapter.CategoryListener() {
            @Override
            public void onCategorySelected(Categorie categorie) {
                // Forwards to the listener field directly, so setListener needs to have been
                // called before the user can tap a category.
                listener.onCategorySelected(categorie);
            }
        });

        title.setTypeface(activity.typefaces.getTypeface());
        recycler.setAdapter(adapter);

        // The column count comes from a string resource and is parsed as an integer; a non-numeric
        // value throws NumberFormatException here.
        int spanCount = Integer.parseInt(activity.getString(StringIds.gridSpanCount));
        layoutManager = new GridLayoutManager(activity, spanCount);

        recycler.setLayoutManager(layoutManager);
        setPanelVisible(false);

        title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                setPanelVisible(false);
                activity.bottomPanel.updateBanner();
            }
        });

    }

    public boolean isVisible() {
        return (root.getVisibility() == View.VISIBLE);
    }

    public void refreshAdapter() {
        adapter.refresh();
    }

    public void updateSpanCount(Configuration overrideConfiguration) {

        // Re-reads the same resource, so after a configuration change the grid picks up whatever
        // span count that configuration's resources give; the argument is not read.
        int spanCount = Integer.parseInt(activity.getString(StringIds.gridSpanCount));
        layoutManager.setSpanCount(spanCount);

    }

    public void setPanelVisible(boolean visible) {
        if (visible) {
            // The adapter is notified and refreshed before the root becomes visible, so the grid
            // is rebuilt as it appears.
            adapter.notifyDataSetChanged();
            refreshAdapter();
            root.setVisibility(View.VISIBLE);
        } else {
            root.setVisibility(View.GONE);
        }

    }

    public void setListener(CategoryPickListener listener) {
        this.listener = listener;
    }
}
