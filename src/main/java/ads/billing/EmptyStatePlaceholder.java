package ads.billing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivano.canada.R;

/**
 * Content shown in an ad slot when no ad fills it: a text, an action label and the link the action opens.
 */
public class EmptyStatePlaceholder {
    private final Context context;
    public final String link;
    public final String text;
    public final String action;

    public EmptyStatePlaceholder(Context context, String link, String fallbackText) {
        this.context = context;
        this.link = link;
        this.text = fallbackText;
        this.action = context.getString(R.string.ads_placeholder_action);
    }

    public void open() {
        // With no link the action does nothing, and no click event is logged.
        if (link == null || link.isEmpty()) return;
        Analytics.logEvent("placeholder_click");
        try {
            // NEW_TASK lets a non-activity context start the viewer. A missing handler or a bad
            // link is caught and only logged.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
