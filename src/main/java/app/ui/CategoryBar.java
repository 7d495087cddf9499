/*
 * Manages a collapsible bar showing the current category. It starts hidden with a default
 * all-categories Categorie, opens the category picker on tap, and reports every show or hide
 * request to its CategoryListener. bindCategorie stores a new category and can only reveal the
 * bar, while updateVisibility decides from the two menu flags, the expanded flag and the category
 * id.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivano.canada.MainActivity;
import com.radios.radiolib.objet.Categorie;

import res.StringIds;
import res.ViewIds;

public class CategoryBar {
    TextView nameView;
    TextView labelView;
    ImageView iconView;
    View root;
    MainActivity activity;
    /**
     * Never null after construction; updateVisibility treats an id of 0 or below as allowing the
     * bar to hide.
     */
    Categorie categorie;
    protected CategoryListener listener = null;
    public boolean expanded = false;

    public CategoryBar(View root, final MainActivity activity, CategoryListener listener) {
        this.activity = activity;
        this.root = root;
        this.listener = listener;

        this.nameView = (TextView) root.findViewById(ViewIds.categoryTitle);
        this.labelView = (TextView) this.root.findViewById(ViewIds.categoryLabel);
        this.iconView = (ImageView) this.root.findViewById(ViewIds.categoryIcon);

        nameView.setTypeface(activity.typefaces.primary());
        labelView.setTypeface(activity.typefaces.primary());

        this.categorie = Categorie.createDefautAll(activity.getString(StringIds.allCategories));

        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, then the picker opens.
                CategoryBar.this.listener.onCategoryClick();
                CategoryBar.this.openCategoryPicker();
            }
        });

        // Hiding at start already calls the listener, so a non-null listener must be passed in.
        this.setBarVisible(false);
    }

    public void updateVisibility(boolean barMenu,boolean menuprincipal) {
        // Hides only when all four hold, for example barMenu false, expanded false, id 0 and
        // menuprincipal false; any one of them true keeps the bar visible.
        if( !barMenu && !expanded && this.categorie.ID<=0 && !menuprincipal) {
            this.setBarVisible(false);
        } else {
            this.setBarVisible(true);
        }
    }


    public void openCategoryPicker() {
        navigation.CategoryNavigator.open(activity);
    }

    public boolean isBarVisible() {
        return this.root.getVisibility()==View.VISIBLE;
    }

    public void bindCategorie( Categorie categorie) {
        this.categorie = categorie;
        this.labelView.setText(categorie.LIBELLE);
        // An id above 0 forces the bar visible; a lower id never hides it here.
        if(categorie.ID>0) {
            this.setBarVisible(true);
        }
    }

    public void setBarVisible(boolean visible) {
        if(visible) {
            this.root.setVisibility(View.VISIBLE);
            // Showing also asks the podcast list to update its visibility; hiding does not.
            activity.podcastList.updateVisibility();
        } else {
            this.root.setVisibility(View.GONE);
        }
        // Called on every request, even when the visibility did not change.
        listener.onBarShownChanged(visible);
    }

    public interface CategoryListener {
        public void onBarShownChanged(boolean visible);
        public void onCategoryClick();
    }

}
