/*
 * Maps layouts to fields holding their generated ids: the main activity screen, list rows for
 * radios, categories, ads and native ads, a generic adapter row, and the spinner's item and
 * dropdown layouts.
 */
package res;

import com.brivano.canada.R;

/** layout resources under the names the code uses. */
public final class LayoutIds {
    public static final int activity_main = R.layout.activity_main;
    public static final int adapterLayout = R.layout.adapter_row;
    public static final int adItem = R.layout.ad_item;
    public static final int categoryItem = R.layout.category_item;
    public static final int nativeAdItem = R.layout.native_ad_item;
    public static final int radioItem = R.layout.radio_item;
    public static final int spinnerDropdownItem = R.layout.spinner_dropdown_item;
    public static final int spinnerItem = R.layout.spinner_item;
}
