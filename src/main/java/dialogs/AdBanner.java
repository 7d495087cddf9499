/*
 * Builds the bar's title and close views in code inside the given root, which must be a ViewGroup.
 * update tracks the current radio and clears the dismissed state when the radio id changes.
 * setSong and update both redraw the title.
 */
package dialogs;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivano.canada.MainActivity;
import com.radios.radiolib.objet.UneRadio;

import app.ui.BottomMenu;

/**
 * "Now playing" bar: radio name and song; a tap opens the player, the cross dismisses it until
 * another radio plays.
 */
public class AdBanner {

    public interface Listener {
    }

    View root;
    MainActivity activity;
    TextView title;
    TextView closeButton;
    Listener listener;
    /**
     * An empty radio with id -1, so the first update with a real radio clears closed.
     */
    UneRadio radio = new UneRadio();
    String song = "";
    public boolean closed = false;

    public AdBanner(View root, final MainActivity activity) {
        this.root = root;
        this.activity = activity;
        // 12 dp converted to pixels: 36 px at density 3.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        title = new TextView(activity);
        title.setSingleLine(true);
        title.setPadding(pad, pad, pad, pad);
        title.setTypeface(activity.typefaces.getRegular());
        closeButton = new TextView(activity);
        closeButton.setText("\u2715");
        closeButton.setPadding(pad, pad, pad, pad);
        closeButton.setGravity(Gravity.CENTER);
        ((ViewGroup) root).addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ((ViewGroup) root).addView(closeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the bar opens the player screen; the close cross has its own
                // listener.
                activity.bottomPanel.setScreen(BottomMenu.Screen.PLAYER);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closed stays true until update sees a radio with a different id.
                closed = true;
                setVisible(false);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void update(UneRadio current) {
        // The ids are compared before radio is replaced, so updates for the same radio leave a
        // dismissed bar dismissed.
        if (current.getId() != radio.getId()) closed = false;
        radio = current;
        redraw();
    }

    public void setSong(String songOrEmpty) {
        song = songOrEmpty;
        redraw();
    }

    void redraw() {
        // An empty song shows only the name, e.g. "Radio X"; otherwise "Radio X - Song".
        title.setText(song.isEmpty() ? radio.getNom() : radio.getNom() + " - " + song);
    }

    public void setVisible(boolean visible) {
        root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as setVisible; it does not check closed.
     */
    public void setShown(boolean shown) {
        setVisible(shown);
    }
}
