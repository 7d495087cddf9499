/*
 * Shows a form for submitting a new radio station and sends it to the server. Picking the
 * countries and categories needs form data that AddRadioPageLoader fetches on the first show; its
 * success callback stores that data and fills both spinners. On submit, the form is validated, and
 * the hidden country and category codes are looked up from the labels currently selected in the
 * spinners. RadioAdder then sends the request. The progress bar replaces the submit button until
 * either callback puts the button back.
 */
package app.player;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brivano.canada.MainActivity;
import com.brivano.objet.Category;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.radios.radiolib.objet.Pays;

import java.util.ArrayList;
import java.util.List;

import res.ColorRes;
import res.ImagePlaceholder;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import app.radio.AddRadioPageLoader;
import app.radio.RadioAdder;

import app.ui.BottomMenu;

public class AddRadioPanel {

    /**
     * Guards against loading more than once; set before a load starts and cleared only by the
     * loader's error callback, so a failed fetch is retried on the next show.
     */
    boolean dataLoaded = false;
    MainActivity activity;
    View root;
    ProgressBar progressBar;

    AddRadioPageLoader radioDataLoader;
    /**
     * Starts out empty so the label lookups used by validation and submission have an object to
     * query before the loader has answered; replaced wholesale on a successful load.
     */
    JsonDataNeedsPageAjoutRadio formData = new JsonDataNeedsPageAjoutRadio();

    EditText authorField;
    CheckBox consentBox;
    Button submitButton;
    Spinner countrySpinner;
    EditText websiteField;
    EditText urlField;
    EditText titleField;
    Spinner categorySpinner;
    TextView privacyLink;

    public AddRadioPanel(View rootView, MainActivity act) {
        activity = act;
        root = rootView;
        // The empty listener makes the panel clickable, so taps on its background are consumed
        // here instead of reaching views stacked behind it.
        root.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        progressBar = root.findViewById(ViewIds.progressBar);
        authorField = root.findViewById(ViewIds.authorInput);
        consentBox = root.findViewById(ViewIds.consentCheckbox);
        submitButton = root.findViewById(ViewIds.submitButton);
        websiteField = root.findViewById(ViewIds.websiteInput);
        urlField = root.findViewById(ViewIds.urlInput);
        titleField = root.findViewById(ViewIds.titleInput);
        categorySpinner = root.findViewById(ViewIds.categorySpinner);
        countrySpinner = root.findViewById(ViewIds.countrySpinner);
        privacyLink = root.findViewById(ViewIds.headerText);


        radioDataLoader =new app.radio.AddRadioPageLoader(act);
        radioDataLoader.setListener(new AddRadioPageLoader.PageListener() {
            @Override
            public void onSuccess(JsonDataNeedsPageAjoutRadio data) {
                // The stored data must be the same one the spinners are built from, because
                // submission maps selected labels back to codes through formData.
                formData = data;
                fillCountrySpinner(data.getPays());
                fillCategorySpinner(formData.getCategories());
            }

            @Override
            public void onError(String error) {
                // Clearing the flag lets setShown start a new load the next time the panel
                // appears.
                dataLoaded = false;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing is sent unless every check passes; isFormValid also restyles each field,
                // so failures show even when no request goes out.
                if (isFormValid()) {

                    RadioAdder request = new RadioAdder(activity);
                    request.setListener(new RadioAdder.Listener() {
                        @Override
                        public void onSuccess(String id) {
                            progressBar.setVisibility(View.GONE);
                            submitButton.setVisibility(View.VISIBLE);
                            Log.e("DEBUG", "Ajout radio : " + id);
                            Toast.makeText(activity, activity.getString(StringIds.addRadioSuccess), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError() {
                            progressBar.setVisibility(View.GONE);
                            submitButton.setVisibility(View.VISIBLE);
                            Toast.makeText(activity, activity.getString(StringIds.addRadioError), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The button is hidden while the request runs, so a second submission cannot
                    // start; both callbacks show it again.
                    progressBar.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    request.add(
                            titleField.getText().toString(),
                            authorField.getText().toString(),
                            urlField.getText().toString(),
                            websiteField.getText().toString(),
                            formData.getCodePaysFromLibelle((String) countrySpinner.getSelectedItem()),
                            formData.getIdCategorieFromLibelle((String) categorySpinner.getSelectedItem()));
                }
            }
        });
        // Adds the underline flag while keeping the view's existing paint flags.
        privacyLink.setPaintFlags(privacyLink.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.bottomPanel.setScreen(BottomMenu.Screen.PRIVACY_AJOUT);
            }
        });
        consentBox.setButtonTintList(
                ContextCompat.getColorStateList(activity, ColorRes.checkboxTint)
        );

    }

    private boolean isFormValid() {
        // Every check runs and only clears ok, never sets it, so all invalid fields are marked in
        // one pass rather than stopping at the first.
        boolean ok = true;
        if (titleField.getText().toString().equals("")) {
            titleField.setBackground(ContextCompat.getDrawable(activity, ImagePlaceholder.fieldError));
            titleField.setTextColor(ContextCompat.getColor(activity, ColorRes.errorText));
            titleField.setHintTextColor(ContextCompat.getColor(activity, ColorRes.errorText));
            ok = false;
        } else {
            titleField.setBackground(ContextCompat.getDrawable(activity, ImagePlaceholder.fieldNormal));
            titleField.setTextColor(ContextCompat.getColor(activity, ColorRes.normalText));
            titleField.setHintTextColor(ContextCompat.getColor(activity, ColorRes.normalText));
        }

        if (urlField.getText().toString().equals("") || !urlField.getText().toString().startsWith("http") || urlField.getText().toString().length() < 14) {
            urlField.setBackground(ContextCompat.getDrawable(activity, ImagePlaceholder.fieldError));
            urlField.setTextColor(ContextCompat.getColor(activity, ColorRes.errorText));
            urlField.setHintTextColor(ContextCompat.getColor(activity, ColorRes.errorText));
            ok = false;
        } else {
            urlField.setBackground(ContextCompat.getDrawable(activity, ImagePlaceholder.fieldNormal));
            urlField.setTextColor(ContextCompat.getColor(activity, ColorRes.normalText));
            urlField.setHintTextColor(ContextCompat.getColor(activity, ColorRes.normalText));
        }

        // The website is optional: an empty field passes, but any text given must start with
        // "http".
        if (!websiteField.getText().toString().equals("") && !websiteField.getText().toString().startsWith("http")) {
            websiteField.setBackground(ContextCompat.getDrawable(activity, ImagePlaceholder.fieldError));
            websiteField.setTextColor(ContextCompat.getColor(activity, ColorRes.errorText));
            websiteField.setHintTextColor(ContextCompat.getColor(activity, ColorRes.errorText));
            ok = false;
        } else {
            websiteField.setBackground(ContextCompat.getDrawable(activity, ImagePlaceholder.fieldNormal));
            websiteField.setTextColor(ContextCompat.getColor(activity, ColorRes.normalText));
            websiteField.setHintTextColor(ContextCompat.getColor(activity, ColorRes.normalText));
        }


        if (!consentBox.isChecked()) {
            consentBox.setBackground(ContextCompat.getDrawable(activity, ImagePlaceholder.fieldError));
            consentBox.setTextColor(ContextCompat.getColor(activity, ColorRes.errorText));
            consentBox.setHintTextColor(ContextCompat.getColor(activity, ColorRes.errorText));
            ok = false;
        } else {
            // A null background removes the error drawable, since the checkbox has no normal-state
            // field drawable here.
            consentBox.setBackground(null);
            consentBox.setTextColor(ContextCompat.getColor(activity, ColorRes.normalText));
            consentBox.setHintTextColor(ContextCompat.getColor(activity, ColorRes.normalText));
        }


        // The spinner lookups are guarded because the selected item is cast to String and passed
        // to the label lookups; any exception makes the whole form invalid, though fields above
        // keep the styling already applied.
        try {
            // Position 0 is the prompt entry that fillCountrySpinner puts first, so it counts as
            // no choice; an empty code from the lookup is also rejected.
            if (countrySpinner.getSelectedItemPosition() == 0 || formData.getCodePaysFromLibelle((String) countrySpinner.getSelectedItem()).equals("")) {
                countrySpinner.setBackground(ContextCompat.getDrawable(activity, ImagePlaceholder.fieldError));
                ok = false;
            } else {
                countrySpinner.setBackground(ContextCompat.getDrawable(activity, ImagePlaceholder.fieldNormal));
            }

            // Same rule as the country spinner: index 0 is the prompt added by
            // fillCategorySpinner, and an empty id means the label matched nothing.
            if (categorySpinner.getSelectedItemPosition() == 0 || formData.getIdCategorieFromLibelle((String) categorySpinner.getSelectedItem()).equals("")) {
                categorySpinner.setBackground(ContextCompat.getDrawable(activity, ImagePlaceholder.fieldError));
                ok = false;
            } else {
                categorySpinner.setBackground(ContextCompat.getDrawable(activity, ImagePlaceholder.fieldNormal));
            }
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    private void fillCategorySpinner(Category[] data) {
        // Create an ArrayAdapter using a simple spinner layout
        List<String> spinnerArray = new ArrayList<String>();
        // The prompt goes at index 0, so category data[i] appears at spinner position i + 1;
        // validation relies on this to treat position 0 as unselected.
        spinnerArray.add(activity.getString(StringIds.chooseCategory));
        for (Category category : data) {
            spinnerArray.add(category.NOM);
        }

        ArrayAdapter adapter = new ArrayAdapter(activity, LayoutIds.spinnerItem, spinnerArray);

        // Set layout to use when the list of choices appear
        adapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
        // Set Adapter to Spinner
        categorySpinner.setAdapter(adapter);

    }

    private void fillCountrySpinner(Pays[] data) {

        // Create an ArrayAdapter using a simple spinner layout
        List<String> spinnerArray = new ArrayList<String>();
        // As with categories, the prompt occupies position 0 and country data[i] sits at position
        // i + 1.
        spinnerArray.add(activity.getString(StringIds.chooseCountry));
        for (Pays country : data) {
            spinnerArray.add(country.NOM);
        }

        ArrayAdapter adapter = new ArrayAdapter(activity, LayoutIds.spinnerItem, spinnerArray);

        // Set layout to use when the list of choices appear
        adapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
        // Set Adapter to Spinner
        countrySpinner.setAdapter(adapter);

    }


    /**
     * Form data is requested on the first show, and again on the next show after a failed load; the
     * flag is set before load so repeated shows never start a second request.
     */
    public void setShown(boolean shown) {
        if (shown) {
            root.setVisibility(View.VISIBLE);
            if (!dataLoaded) {
                dataLoaded = true;
                radioDataLoader.load();
            }

        } else {
            root.setVisibility(View.GONE);
        }
    }
}
