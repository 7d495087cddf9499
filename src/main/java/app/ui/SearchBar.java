/*
 * Handles the search field. It restores the saved query at start, and on each text change or on
 * the keyboard's search or done action passes the query to the SearchListener and saves it in the
 * app settings. The clear button empties the query and the saved setting, closes the search
 * through the listener and hides the keyboard; its visibility also depends on the shared
 * CategoryBar. In ALL country mode a country button with a flag opens the country picker.
 * setListener must be called before a keyboard action, a clear tap or resetSearch, since those
 * call the listener without a null check.
 */
package app.ui;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivano.canada.MainActivity;

import res.StringIds;
import res.ViewIds;

import ads.billing.Analytics;

import app.radio.CountryCodes;

import config.FeatureFlags;

public class SearchBar {
    public interface SearchListener {
        void onQueryChanged(String query);
        void close();
    }

    View root;
    MainActivity activity;
    EditText searchField;
    View clearButton;
    ImageView flagIcon;
    LinearLayout countryButton;
    InputMethodManager inputMethods;
    CategoryBar categoryBar;
    protected SearchListener listener = null;

    public SearchBar(View root, final MainActivity activity, Typeface typeface, final InputMethodManager inputMethods, CategoryBar categoryBar) {
        this.inputMethods = inputMethods;
        this.categoryBar = categoryBar;
        this.activity = activity;
        this.root = root;
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap anywhere on the bar focuses the field and forces the soft keyboard open.
                searchField.requestFocus();
                inputMethods.showSoftInput(searchField, InputMethodManager.SHOW_FORCED);
            }
        });

        this.searchField = (EditText) this.root.findViewById(ViewIds.searchField);
        this.clearButton = this.root.findViewById(ViewIds.clearButton);
        this.flagIcon = (ImageView) this.root.findViewById(ViewIds.searchFlag);
        this.countryButton = (LinearLayout) this.root.findViewById(ViewIds.extraButton);

        this.searchField.setTypeface(typeface);

        this.searchField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial touch-down counts; returning false lets the EditText handle the
                // touch normally.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.checkAdsVisibility(true);
                    Analytics.logEvent("search_focus");
                }
                return false;
            }
        });
        this.searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both search and done submit, hiding the keyboard first; returning false leaves
                // the action unconsumed so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    inputMethods.hideSoftInputFromWindow(SearchBar.this.searchField.getWindowToken(), 0);
                    SearchBar.this.listener.onQueryChanged(SearchBar.this.searchField.getText().toString());
                    activity.appSettings.setSearchQuery(SearchBar.this.searchField.getText().toString());
                    updateClearButton();
                    Analytics.logEvent("search_ok");
                }
                return false;
            }
        });
        this.searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit reports and saves the full query, so the editor action above repeats
                // work already done here.
                if(listener!=null) {
                    listener.onQueryChanged(searchField.getText().toString());
                    activity.appSettings.setSearchQuery(SearchBar.this.searchField.getText().toString());
                    updateClearButton();
                }
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The setting is cleared first; setText("") then fires afterTextChanged, which
                // reports the empty query to the listener before close() is called.
                activity.appSettings.setSearchQuery("");
                SearchBar.this.searchField.setText("");
                SearchBar.this.listener.close();
                updateClearButton();
                hideKeyboard();
                // The banner is rechecked because its condition includes whether the keyboard is
                // open.
                activity.bottomPanel.updateBanner();
            }
        });
        this.countryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.settingsMenu.pickCountry();
            }
        });


        // The country button is only used in the "ALL" country mode. In any other mode it stays
        // hidden.
        if(!activity.getString(StringIds.countryMode).equals("ALL")) {
            this.countryButton.setVisibility(View.GONE);
        }

        // Restoring the saved text fires afterTextChanged, but listener is still null here, so
        // nothing is reported or saved again.
        this.searchField.setText(activity.appSettings.getSearchQuery());
        this.updateClearButton();
        setCountryFlag(this.activity.appSettings.getCountry().CODE);
    }

    public void updateClearButton() {
        // Hidden only with empty text, a category id of exactly 0 and the category bar hidden; for
        // example empty text with id 0 but a visible bar keeps the button shown, and so does a
        // negative id.
        if(this.searchField.getText().toString().isEmpty() && this.categoryBar.categorie.ID == 0 && !this.categoryBar.isBarVisible()) {
            this.clearButton.setVisibility(View.GONE);
        } else {
            this.clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setText("") already runs the watcher, which reports and saves the empty query when a
     * listener is set, so onQueryChanged("") arrives twice; close() is not called.
     */
    public void resetSearch() {
        this.searchField.setText("");
        this.listener.onQueryChanged("");
        this.updateClearButton();
    }

    public void hideKeyboard() {
        this.inputMethods.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);
    }

    public String getQuery() {
        return this.searchField.getText().toString();
    }

    public void showClearButton() {
        this.clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only in ALL mode, where the button is removed while the keyboard is open and shown
     * again when it closes.
     */
    public void updateCountryButton() {
        if(activity.getString(StringIds.countryMode).equals("ALL")) {
            this.countryButton.setVisibility(FeatureFlags.instance.isKeyboardOpen(activity) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A resource id of 0 means no flag is known for the code: the icon becomes INVISIBLE, keeping
     * its space, and the previous image is left in place.
     */
    public void setCountryFlag(String countryCode) {
        int flagResId = CountryCodes.idForCountryCode(countryCode);
        this.flagIcon.setVisibility(flagResId==0 ? View.INVISIBLE : View.VISIBLE);
        if(flagResId!=0) {
            this.flagIcon.setImageResource(flagResId);
        }
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }
}
