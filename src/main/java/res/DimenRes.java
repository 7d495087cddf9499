/*
 * Aliases dimen resource ids under camelCase names. Each field maps its name to the snake_case
 * resource, for example playSize1 to R.dimen.play_size_1.
 */
package res;

import com.brivano.canada.R;

/** dimen resources under the names the code uses. */
public final class DimenRes {
    public static final int playSize1 = R.dimen.play_size_1;
    public static final int playSize2 = R.dimen.play_size_2;
    public static final int playSize3 = R.dimen.play_size_3;
    public static final int playSize4 = R.dimen.play_size_4;
    public static final int playSize5 = R.dimen.play_size_5;
    public static final int iconSize2 = R.dimen.icon_size_2;
    public static final int iconSize3 = R.dimen.icon_size_3;
    public static final int iconSize4 = R.dimen.icon_size_4;
    public static final int iconSize5 = R.dimen.icon_size_5;
    /**
     * Listed last but follows the same mapping, to icon_size_1.
     */
    public static final int iconSize1 = R.dimen.icon_size_1;
}
