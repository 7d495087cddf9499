/*
 * Holds one header tab: its display label and the fixed tag that HeaderSection matches to choose
 * the list and the tab's behaviour.
 */
package app.tabs;

import com.brivano.canada.MainActivity;

public class TabItem {

    MainActivity activity;
    String tag;

    public TabItem(MainActivity activity, String label, String tag) {
        this.activity = activity;
        this.label = label;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String label;
}
