/*
 * Wraps a settings row's label and value views, found by id under the given root, and sets both to
 * the activity's regular typeface. Taps anywhere on the root are forwarded to a single optional
 * listener. The value's original color state is captured at construction so setError(false) can
 * restore it after red.
 */
package widget;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.brivano.canada.MainActivity;

import res.ViewIds;

/**
 * A settings row (label, value); a tap calls the listener, an error shows the value in red.
 */
public class SettingRow {

    public interface SettingRowListener {
        void onRowClicked();
    }

    public TextView label;
    public TextView value;
    SettingRowListener listener;
    ColorStateList valueColors;

    public SettingRow(View root, MainActivity activity) {
        label = root.findViewById(ViewIds.rowLabel);
        value = root.findViewById(ViewIds.rowValue);
        // Captured before any error color is applied, so restoring brings back the whole state
        // list, pressed and disabled colors included.
        valueColors = value.getTextColors();
        label.setTypeface(activity.typefaces.getRegular());
        value.setTypeface(activity.typefaces.getRegular());
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setListener, or after it was given null, are ignored.
                if (listener != null) listener.onRowClicked();
            }
        });
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void setListener(SettingRowListener listener) {
        this.listener = listener;
    }

    public void setError(boolean error) {
        if (error) {
            value.setTextColor(Color.RED);
        } else {
            value.setTextColor(valueColors);
        }
    }
}
