package navigation;

import com.brivano.canada.MainActivity;

/**
 * Opens the category drawer and keeps it and the tab header in step with tab and sort changes.
 */
public class CategoryNavigator {

    /**
     * Only opens. A drawer that is already visible is left as is.
     */
    public static void open(MainActivity activity) {
        if (!activity.drawerPanel.isVisible()) {
            activity.drawerPanel.setPanelVisible(true);
        }
    }

    /**
     * Either view may still be null. A hidden drawer is not refreshed.
     */
    public static void update(MainActivity activity) {
        if (activity.drawerPanel != null && activity.drawerPanel.isVisible()) {
            activity.drawerPanel.adapter.notifyDataSetChanged();
            activity.drawerPanel.refreshAdapter();
        }
        if (activity.podcastList != null) {
            activity.podcastList.updateVisibility();
        }
    }
}
