/*
 * Shows the categories of the selected region as a selectable list, with a leading entry labelled
 * by the allCategories string. refresh() starts a CategoryLoader request for the region code, and
 * the loader callback fills the list through showCategories and hides the spinner. The loading
 * flag and lastCode limit requests: nothing is fetched while a request is pending or while
 * categories for the same region are already held. A row click updates selectedId, redraws every
 * row and reports the category to the listener set through setListener.
 */
package radio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.canada.MainActivity;
import com.radios.radiolib.objet.Categorie;
import com.radios.radiolib.objet.Categories;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loader.CategoryLoader;

import res.ColorRes;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

public class CategoryAdapter extends RecyclerView.Adapter {
    /**
     * Compared with Categorie.ID in bindCategory to choose the checked row. It starts at 0, and a
     * click replaces it.
     */
    public int selectedId = 0;
    List categories = new ArrayList();
    CategoryLoader categoryLoader;
    ProgressBar progressBar;
    /**
     * True from the moment refresh sends a request until onLoaded or onError runs, so a second
     * refresh cannot send a duplicate request.
     */
    boolean loading = false;
    /**
     * Region code of the last request, read by refresh to detect a region change.
     */
    String lastCode = "";
    private CategoryListener categoryListener = null;
    MainActivity activity;

    public CategoryAdapter(MainActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
        // The spinner stays hidden until refresh starts a load.
        progressBar.setVisibility(View.GONE);
        this.categoryLoader = new CategoryLoader(activity.apiClient);
        this.categoryLoader.setCallback(new CategoryLoader.CategoryCallback() {
            @Override
            public void onLoaded(Categories categories) {
                CategoryAdapter.this.showCategories(Arrays.asList(categories.CATEGORIES));
                progressBar.setVisibility(View.GONE);
                CategoryAdapter.this.loading = false;
            }

            @Override
            public void onError(String message) {
                // On failure the list keeps its contents. A failed first load leaves it empty, so
                // the next refresh sends the request again.
                progressBar.setVisibility(View.GONE);
                CategoryAdapter.this.loading = false;
            }
        });
    }

    /**
     * Replaces the whole list: createDefautAll's entry goes first, then the loaded categories. For
     * example, 5 loaded categories give 6 rows, and notifyDataSetChanged redraws them all.
     */
    private void showCategories(List<Categorie> list) {
        this.categories.clear();
        this.categories.add(Categorie.createDefautAll(activity.getString(StringIds.allCategories)));
        this.categories.addAll(list);
        notifyDataSetChanged();
    }

    public void refresh() {
        // Categories depend on the selected region: drop them when it changed
        if (!this.lastCode.equals(activity.appSettings.getSelectedRegion().CODE)) {
            this.categories.clear();
        }
        // Example: same region and 6 rows held, so nothing is sent. Region changed, so the list
        // was just cleared and a new load starts.
        if (this.loading || !this.categories.isEmpty()) {
            return;
        }
        this.loading = true;
        this.progressBar.setVisibility(View.VISIBLE);
        this.categoryLoader.load(activity.appSettings.getSelectedRegion().CODE);
        // Recorded when the request is sent, not when it succeeds. A failed load still leaves the
        // list empty, and that alone makes the next refresh try again.
        this.lastCode = activity.appSettings.getSelectedRegion().CODE;
    }

    public void setListener(CategoryListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The default view type is 0 for every row, so each row is bound. Any exception is printed
        // and the row keeps its old content.
        try {
            Categorie categorie = (Categorie) this.categories.get(i);
            if (viewHolder.getItemViewType() == 0) {
                ((CategoryViewHolder) viewHolder).bindCategory(categorie);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.categoryItem, viewGroup, false));
    }

    public interface CategoryListener {
        void onCategorySelected(Categorie categorie);
    }

    /**
     * Finds its three views once and sets the primary typeface at creation, so binding only
     * changes colour, text, visibility and the click handler.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView labelText;
        LinearLayout container;
        ImageView checkIcon;
        public View rootView;

        public CategoryViewHolder(View v) {
            super(v);
            rootView = v;
            labelText = (TextView) v.findViewById(ViewIds.categoryLabel);
            container = (LinearLayout) v.findViewById(ViewIds.categoryContainer);
            checkIcon = (ImageView) v.findViewById(ViewIds.categoryCheck);
            labelText.setTypeface(activity.typefaces.getPrimary());
        }

        public void bindCategory(Categorie categorie) {
            try {
                if (categorie.ID == selectedId) {
                    labelText.setTextColor(ContextCompat.getColor(activity, ColorRes.selectedCategory));
                    checkIcon.setVisibility(View.VISIBLE);
                } else {
                    labelText.setTextColor(ContextCompat.getColor(activity, ColorRes.unselectedCategory));
                    checkIcon.setVisibility(View.GONE);
                }
                labelText.setText(categorie.LIBELLE);
                // The handler is replaced on every bind so that it captures the category now shown
                // in this recycled row.
                container.setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View view) {
                        // The selection changes before the listener runs, and every row is rebound
                        // to move the check mark. categoryListener must be set, otherwise the click
                        // throws.
                        selectedId = categorie.ID;
                        notifyDataSetChanged();
                        categoryListener.onCategorySelected(categorie);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
