/*
 * Aliases color resource ids under the names the code reads, holding each R.color id unchanged, so
 * ContextCompat.getColor(context, ColorRes.x) returns the same color as R.color.x.
 */
package res;

import com.brivano.canada.R;

/** color resources under the names the code uses. */
public final class ColorRes {
    public static final int alarmOffText = R.color.alarmOffText;
    public static final int alarmOnText = R.color.alarmOnText;
    public static final int checkboxTint = R.color.checkboxTint;
    public static final int errorText = R.color.errorText;
    public static final int inactiveText = R.color.inactiveText;
    public static final int likedText = R.color.likedText;
    public static final int menuNormal = R.color.menuNormal;
    public static final int menuSelected = R.color.menuSelected;
    /**
     * night_bars and the refresh_color fields keep the resource's own underscore names, unlike the
     * camelCase fields around them.
     */
    public static final int night_bars = R.color.night_bars;
    public static final int normalText = R.color.normalText;
    public static final int refresh_color_1 = R.color.refresh_color_1;
    public static final int refresh_color_2 = R.color.refresh_color_2;
    public static final int refresh_color_3 = R.color.refresh_color_3;
    public static final int refresh_color_4 = R.color.refresh_color_4;
    public static final int selectedCategory = R.color.selectedCategory;
    /**
     * TabAdapter colors each tab label with tabSelected when its tag equals selectedTag and with
     * tabNormal otherwise.
     */
    public static final int tabNormal = R.color.tabNormal;
    public static final int tabSelected = R.color.tabSelected;
    public static final int unlikedText = R.color.unlikedText;
    public static final int unselectedCategory = R.color.unselectedCategory;
}
