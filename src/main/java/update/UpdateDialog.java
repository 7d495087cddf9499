/*
 * Builds the update prompt once in the constructor, inflating it without attaching it, and fills
 * in its texts on every show call. The first show adds the view to the root. Each show makes the
 * root visible and logs an analytics event. The action button opens the new link with an
 * ACTION_VIEW intent, while close hides the whole root, so the root acts as the overlay container.
 */
package update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivano.canada.R;

import ads.billing.Analytics;

/**
 * Splash overlay inside the given root view asking the user to update; a blocking update has no
 * close button.
 */
public class UpdateDialog {
    private final ViewGroup root;
    private final Activity activity;
    private final View view;
    private final TextView title, message, appLabel, button, close;

    public UpdateDialog(View root, String appName, String appVersion, Activity activity, int logoId, String adUnitId) {
        this.root = (ViewGroup) root;
        this.activity = activity;
        // The root is passed for layout params only; attachment waits for show.
        view = LayoutInflater.from(activity).inflate(R.layout.update_dialog, this.root, false);
        ((ImageView) view.findViewById(R.id.ads_update_logo)).setImageResource(logoId);
        title = view.findViewById(R.id.ads_update_title);
        message = view.findViewById(R.id.ads_update_message);
        appLabel = view.findViewById(R.id.ads_update_app);
        button = view.findViewById(R.id.ads_update_button);
        close = view.findViewById(R.id.ads_update_close);
        // For example, "Radio" and "1.0" display as "Radio 1.0".
        appLabel.setText(appName + " " + appVersion);
        // Hides the root instead of removing the view, so a later show only has to make the root
        // visible again.
        close.setOnClickListener(v -> {
            Analytics.logEvent("update_close");
            this.root.setVisibility(View.GONE);
        });
    }

    public void show(String titleText, String messageText, String buttonText, String closeText, String newLink, boolean block) {
        title.setText(titleText);
        message.setText(messageText);
        button.setText(buttonText);
        close.setText(closeText);
        // A blocking prompt hides close, leaving no control in this view that dismisses it.
        close.setVisibility(block ? View.GONE : View.VISIBLE);
        // The listener is replaced on every show, so the button opens the link from the latest
        // call.
        button.setOnClickListener(v -> {
            Analytics.logEvent("update_open");
            try {
                // When no activity handles the link, startActivity throws and the catch only
                // prints the trace.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newLink)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // ViewGroup.addView throws for a child that already has a parent, so the view is attached
        // only the first time.
        if (view.getParent() == null) root.addView(view);
        root.setVisibility(View.VISIBLE);
        Analytics.logEvent("update_show");
    }
}
