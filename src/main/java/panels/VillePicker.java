/*
 * Inflates the picker into pickerLayout and lets ToggleableView drive its visibility through
 * onVisibilityChanged. Opening the picker reloads the city list when the stored country differs
 * from the last one loaded. Typing re-filters the loaded cities in place. Tapping a row hides the
 * picker and passes the city, or null for the first row, to the listener.
 */
package panels;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.canada.MainActivity;
import com.brivano.canada.R;
import com.radios.radiolib.objet.Ville;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ads.billing.ToggleableView;
import res.StringIds;

/**
 * City picker shown over the list: the country's cities from the API, filtered as the user types.
 * The first row clears the city.
 */
public class VillePicker extends ToggleableView {
    MainActivity activity;
    RelativeLayout pickerLayout;
    RelativeLayout pickerAltLayout;
    VilleSelectListener listener;
    EditText filterField;
    ProgressBar progressBar;
    public CityAdapter cityAdapter;

    public VillePicker(MainActivity activity, RelativeLayout pickerLayout, RelativeLayout pickerAltLayout, VilleSelectListener listener) {
        // Inflated without attaching, then added to pickerLayout explicitly just below.
        super(LayoutInflater.from(activity).inflate(R.layout.ville_picker, pickerLayout, false));
        this.activity = activity;
        this.pickerLayout = pickerLayout;
        this.pickerAltLayout = pickerAltLayout;
        this.listener = listener;
        pickerLayout.addView(view);
        filterField = (EditText) view.findViewById(R.id.cityFilter);
        progressBar = (ProgressBar) view.findViewById(R.id.cityProgress);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.cityList);
        list.setLayoutManager(new LinearLayoutManager(activity));
        cityAdapter = new CityAdapter();
        list.setAdapter(cityAdapter);
        filterField.setTypeface(activity.typefaces.getRegular());
        filterField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-filters the full loaded list from scratch.
                cityAdapter.filter(s.toString());
            }
        });
        // A tap beside the picker closes it, as outside a dialog.
        pickerAltLayout.setOnClickListener(v -> setVisible(false));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        pickerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        pickerAltLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // countryCode is null before the first load and after a failed one, so opening triggers a
        // load in those cases. Reopening for the same country keeps the current list.
        if (visible && !activity.appSettings.getCountry().CODE.equals(cityAdapter.countryCode)) {
            cityAdapter.refresh();
        }
    }

    void select(Ville ville) {
        // Hides the picker before notifying, so the listener sees it closed. A null city means the
        // clear-city row was tapped.
        setVisible(false);
        listener.onVilleSelected(ville);
    }

    public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityHolder> {
        /**
         * cities holds the whole loaded list, and shown holds the rows matching the current text.
         */
        List<Ville> cities = new ArrayList<>();
        List<Ville> shown = new ArrayList<>();
        /**
         * Last filter text, kept so a reload applies it again to the new list.
         */
        String text = "";
        String countryCode = null;

        public void refresh() {
            final String code = activity.appSettings.getCountry().CODE;
            // Recorded before the thread starts, so a later refresh for another country marks this
            // load as stale.
            countryCode = code;
            progressBar.setVisibility(View.VISIBLE);
            new Thread(() -> {
                List<Ville> result;
                try {
                    result = activity.apiClient.getCities(code);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                final List<Ville> loaded = result;
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressBar.setVisibility(View.GONE);
                    // Example: a load for one country is still running when the country changes
                    // and the picker reopens. The second refresh replaces countryCode, so the
                    // first result fails this check and is discarded.
                    if (!code.equals(countryCode)) {
                        return;
                    }
                    if (loaded == null) {
                        // A failed load is retried the next time the picker opens.
                        countryCode = null;
                        return;
                    }
                    cities = loaded;
                    filter(text);
                });
            }).start();
        }

        public void filter(String text) {
            this.text = text;
            // Case-insensitive substring match on the trimmed text. Locale.ROOT avoids
            // locale-specific case rules, and an empty needle matches every city.
            String needle = text.trim().toLowerCase(Locale.ROOT);
            shown = new ArrayList<>();
            for (Ville ville : cities) {
                if (ville.getComplet().toLowerCase(Locale.ROOT).contains(needle)) {
                    shown.add(ville);
                }
            }
            // Called with empty text while the field still shows text, it clears the field. That
            // fires afterTextChanged and runs filter("") once more, which then finds the field
            // empty and stops.
            if (text.isEmpty() && filterField.getText().length() > 0) {
                filterField.setText("");
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One extra row for the fixed clear-city entry, so the count is 1 even before any city
            // loads.
            return shown.size() + 1;
        }

        @Override
        public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ville_picker_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CityHolder holder, int position) {
            // Position 0 binds null. Position p binds shown.get(p - 1).
            final Ville ville = position == 0 ? null : shown.get(position - 1);
            holder.name.setText(ville == null ? activity.getString(StringIds.noCity) : ville.getComplet());
            holder.name.setTypeface(ville == null ? activity.typefaces.secondary() : activity.typefaces.primary());
            // The click listener is set again on every bind, so a recycled holder selects its
            // current row's city.
            holder.itemView.setOnClickListener(v -> select(ville));
        }

        public class CityHolder extends RecyclerView.ViewHolder {
            TextView name;

            public CityHolder(View v) {
                super(v);
                name = (TextView) v.findViewById(R.id.cityRowName);
            }
        }
    }

    public interface VilleSelectListener {
        void onVilleSelected(Ville ville);
    }
}
