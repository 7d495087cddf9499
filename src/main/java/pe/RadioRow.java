/*
 * Builds a padded two-line TextView for one radio. Tapping it asks the activity to play that
 * radio.
 */
package pe;

import android.view.View;
import android.widget.TextView;

import com.brivano.canada.MainActivity;
import com.radios.radiolib.objet.UneRadio;

/**
 * One radio suggested in the player after a stream error; a tap plays it.
 */
public class RadioRow {
    TextView view;

    public RadioRow(final MainActivity activity, final UneRadio radio) {
        view = new TextView(activity);
        // 12 dp converted to pixels and truncated: a density of 2.0 gives 24 px, and 1.5 gives 18
        // px.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTypeface(activity.typefaces.getRegular());
        // The radio's name is on the first line and its getDisplayBitrateCatPays text on the
        // second.
        view.setText(radio.getNom() + "\n" + radio.getDisplayBitrateCatPays());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.playRadio(radio);
            }
        });
    }

    public View getView() {
        return view;
    }
}
