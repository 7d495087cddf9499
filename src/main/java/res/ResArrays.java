package res;

import com.brivano.canada.R;

/** array resources under the names the code uses. */
public final class ResArrays {
    /**
     * These fields hold the R.array ids, not the arrays themselves.
     */
    public static final int hours = R.array.hours;
    public static final int minutes = R.array.minutes;
}
