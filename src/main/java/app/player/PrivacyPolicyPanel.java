/*
 * Shows the privacy policy as HTML, fetched by PolicyFetcher through the shared ResourceLoader
 * each time the panel is shown or tapped. The header icon hides the panel.
 */
package app.player;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivano.canada.MainActivity;

import net.ResourceLoader;

import web.PolicyFetcher;

import res.ViewIds;

public class PrivacyPolicyPanel {

    MainActivity activity;
    View root;
    TextView titleView;
    TextView bodyView;
    ImageView icon;
    ResourceLoader loader;


    public PrivacyPolicyPanel(View rootView, MainActivity act, ResourceLoader loader) {
        this.loader = loader;
        activity = act;
        root = rootView;
        root.setOnClickListener(v -> onPanelClicked(v));
        titleView = root.findViewById(ViewIds.headerText);
        bodyView = root.findViewById(ViewIds.bodyText);

        icon = root.findViewById(ViewIds.actionButton);
        // LinkMovementMethod makes the links produced by Html.fromHtml in the body tappable.
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        titleView.setTypeface(act.typefaces.getRegular());

        bodyView.setTypeface(act.typefaces.getMedium());

        icon.setOnClickListener(v -> onIconClicked(v));
    }

    private void setBodyHtml(String html) {
        bodyView.setText(Html.fromHtml(html));
    }


    private void onPanelClicked(View v) {
        loadPolicy();
    }

    private void onIconClicked(View v) {
        setShown(false);
    }

    /**
     * Each call starts a new fetch, and the body is replaced whenever its callback returns, so
     * tapping the panel simply refetches.
     */
    void loadPolicy() {
        PolicyFetcher task = new PolicyFetcher(this.loader);
        // The callback overwrites the whole body with each result, so when fetches overlap the
        // last one to return is what stays shown.
        task.setCallback(text -> {
            setBodyHtml(text);
        });
        task.fetch("https://policy.example/privacy_policy.html");
    }

    public void setShown(boolean shown) {
        if (shown) {
            root.setVisibility(View.VISIBLE);
            loadPolicy();
        } else {
            root.setVisibility(View.GONE);
        }
    }
}
