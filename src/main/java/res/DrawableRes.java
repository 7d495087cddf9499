/*
 * Gives each drawable resource a field name the code uses, each field holding the generated
 * resource id it reads, so the value always equals its R entry. Most entries come in Off/On pairs
 * for menu items, tabs and alarm icons, plus liked and unliked hearts, play and pause, sort
 * direction, a default ad icon and a radio placeholder. Each state of a pair points at its own
 * drawable, so a state change means switching to the other id rather than recoloring one image.
 */
package res;

import com.brivano.canada.R;

/** drawable resources under the names the code uses. */
public final class DrawableRes {
    public static final int iconAlarmOff = R.drawable.ic_alarm_off;
    public static final int adDefaultIcon = R.drawable.ad_default_icon;
    public static final int alarmTabOff = R.drawable.tab_alarm_off;
    public static final int alarmTabOn = R.drawable.tab_alarm_on;
    public static final int app_icon = R.drawable.app_icon;
    public static final int iconAlarmOn = R.drawable.ic_alarm_on;
    public static final int heartLiked = R.drawable.heart_liked;
    public static final int heartUnliked = R.drawable.heart_unliked;
    public static final int histoOff = R.drawable.menu_histo_off;
    public static final int histoOn = R.drawable.menu_histo_on;
    public static final int iconSortAscending = R.drawable.sort_ascending;
    public static final int iconSortDescending = R.drawable.sort_descending;
    public static final int listOff = R.drawable.menu_list_off;
    public static final int listOn = R.drawable.menu_list_on;
    public static final int paramOff = R.drawable.menu_param_off;
    public static final int paramOn = R.drawable.menu_param_on;
    public static final int playerOff = R.drawable.menu_player_off;
    public static final int playerOn = R.drawable.menu_player_on;
    public static final int iconPause = R.drawable.ic_pause;
    public static final int radioPlaceholder = R.drawable.radio_placeholder;
    public static final int iconPlay = R.drawable.ic_play;
    public static final int timerOff = R.drawable.menu_timer_off;
    public static final int timerOn = R.drawable.menu_timer_on;
    public static final int timerTabOff = R.drawable.tab_timer_off;
    public static final int timerTabOn = R.drawable.tab_timer_on;
}
