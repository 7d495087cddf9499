package res;

import com.brivano.canada.R;

/** drawable resources under the names the code uses. */
public final class ImagePlaceholder {
    /**
     * These are the backgrounds for the enabled and disabled states and the field frames for the
     * normal and error states.
     */
    public static final int disabledBackground = R.drawable.bg_disabled;
    public static final int enabledBackground = R.drawable.bg_enabled;
    public static final int fieldError = R.drawable.field_error;
    public static final int fieldNormal = R.drawable.field_normal;
}
