/*
 * Collects string resources as int fields copied from the generated ids: tab titles, sort labels,
 * alarm and sharing texts, logo upload messages, and configuration strings such as the API
 * address, ads settings and grid column counts. Several pairs of fields are aliases that read one
 * resource, so editing that resource entry changes both fields at once.
 */
package res;

import com.brivano.canada.R;

/** string resources under the names the code uses. */
public final class StringIds {
    public static final int logoAdd = R.string.logo_add;
    public static final int addRadioError = R.string.addRadioError;
    public static final int addRadioSuccess = R.string.addRadioSuccess;
    public static final int adFallbackText = R.string.adFallbackText;
    public static final int adLabel = R.string.adLabel;
    public static final int ads_config = R.string.ads_config;
    public static final int alarmDays = R.string.alarmDays;
    public static final int alarmRadio = R.string.alarmRadio;
    public static final int alarmTime = R.string.alarmTime;
    /**
     * Same id as category_all below; both names read one string.
     */
    public static final int allCategories = R.string.category_all;
    /**
     * NotifySettings reads this as the base address it hands to LogoUploader.
     */
    public static final int api_url = R.string.api_url;
    /**
     * Reads the app_name resource under the label name.
     */
    public static final int app_label = R.string.app_name;
    public static final int category_all = R.string.category_all;
    public static final int chooseCategory = R.string.chooseCategory;
    public static final int chooseCountry = R.string.chooseCountry;
    public static final int contact_text = R.string.contact_text;
    /**
     * Same id as default_country on the next line.
     */
    public static final int countryMode = R.string.default_country;
    public static final int default_country = R.string.default_country;
    /**
     * grid_columns and gridSpanCount read two separate resources, so their values can differ.
     */
    public static final int grid_columns = R.string.grid_columns;
    public static final int gridSpanCount = R.string.gridSpanCount;
    public static final int noCity = R.string.noCity;
    public static final int noFavorites = R.string.noFavorites;
    public static final int noRecent = R.string.noRecent;
    public static final int notificationName = R.string.notificationName;
    public static final int requestCountry = R.string.requestCountry;
    public static final int requestLanguage = R.string.requestLanguage;
    /**
     * share_text and shareText both point at the share_text resource.
     */
    public static final int share_text = R.string.share_text;
    public static final int shareText = R.string.share_text;
    public static final int shareTitle = R.string.shareTitle;
    public static final int sortAscending = R.string.sortAscending;
    public static final int sortDate = R.string.sortDate;
    public static final int sortDescending = R.string.sortDescending;
    public static final int sortName = R.string.sortName;
    public static final int stop = R.string.stop;
    public static final int tabDiscover = R.string.tabDiscover;
    public static final int tabFavorites = R.string.tabFavorites;
    public static final int tabLocal = R.string.tabLocal;
    public static final int tabNew = R.string.tabNew;
    public static final int tabPodcast = R.string.tabPodcast;
    public static final int tabPopular = R.string.tabPopular;
    public static final int tabRecent = R.string.tabRecent;
    public static final int themeAlternate = R.string.themeAlternate;
    public static final int themeDefault = R.string.themeDefault;
    public static final int logoUploading = R.string.logo_uploading;
    public static final int logoChange = R.string.logo_change;
}
