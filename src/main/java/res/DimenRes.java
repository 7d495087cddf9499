package res;

import com.brivano.canada.R;

/** dimen resources under the names the code uses. */
public final class DimenRes {
    public static final int a = R.dimen.play_size_1;
    public static final int b = R.dimen.play_size_2;
    public static final int c = R.dimen.play_size_3;
    public static final int d = R.dimen.play_size_4;
    public static final int e = R.dimen.play_size_5;
    public static final int f = R.dimen.icon_size_2;
    public static final int g = R.dimen.icon_size_3;
    public static final int h = R.dimen.icon_size_4;
    public static final int i = R.dimen.icon_size_5;
    public static final int j = R.dimen.icon_size_1;
}
