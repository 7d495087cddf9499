/*
 * Keeps the app's settings and cached data in one SharedPreferences instance and serves them to
 * the ad code through AdConfig. Flags, counters and strings are read and written directly under
 * fixed keys with fixed defaults. Structured values go through getObject and putObject. Each of
 * their getters checks the type of what comes back and returns a default object when the key is
 * absent, unreadable or holds another type; cached data returns null instead. Several methods are
 * aliases that read the same key, so paired names always agree, and one random app key serves as
 * app, user and device id.
 */
package app.radio;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.brivano.canada.MainActivity;
import com.brivano.objet.JsonData;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.Pays;
import com.radios.radiolib.objet.TabPays;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ads.billing.AdConfig;
import requests.NotificationToggle;

/**
 * Persistent settings and cache. Objects are stored as Base64 of their Java serialization.
 */
public class PrefsStore implements AdConfig {
    SharedPreferences prefs;

    public PrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void init() {
        if (!prefs.contains("app_key")) {
            prefs.edit().putString("app_key", UUID.randomUUID().toString()).apply();
        }
    }

    /**
     * Returns null both when the key is absent and when Base64 decoding or deserialization throws,
     * so callers can't tell a missing value from a corrupt one; every caller shown guards with
     * instanceof, which is false for null.
     */
    Object getObject(String key) {
        String s = prefs.getString(key, null);
        if (s == null) {
            return null;
        }
        try {
            // Base64.DEFAULT decoding also accepts the NO_WRAP text that putObject writes.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.DEFAULT)));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    void putObject(String key, Serializable value) {
        // Passing null deletes the key, so the matching getter falls back to its default on the
        // next read.
        if (value == null) {
            prefs.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Theme
    public boolean isNightMode() {
        // Both theme getters read the same key that setAlternateTheme writes.
        return prefs.getBoolean("alternate_theme", false);
    }

    public boolean isAlternateTheme() {
        return isNightMode();
    }

    public void setAlternateTheme(boolean alternate) {
        prefs.edit().putBoolean("alternate_theme", alternate).apply();
    }

    public int getScreenMode() {
        return prefs.getInt("screen_mode", 0);
    }

    public boolean isPromoShown() {
        return prefs.getBoolean("promo_shown", false);
    }

    public void setPromoShown(boolean shown) {
        prefs.edit().putBoolean("promo_shown", shown).apply();
    }

    // Notifications
    public boolean isNotificationEnabled() {
        return prefs.getBoolean("notifications", true);
    }

    /**
     * The flag is stored before the toggle is told, and toggle must be non-null.
     */
    public void setNotificationEnabled(boolean enabled, NotificationToggle toggle) {
        prefs.edit().putBoolean("notifications", enabled).apply();
        toggle.apply(enabled);
    }

    // Remove ads
    public boolean hasRemovedAds() {
        return prefs.getBoolean("ads_removed", false);
    }

    @Override
    public boolean isAdsRemoved() {
        return hasRemovedAds();
    }

    public void setRemoveAds(boolean removed) {
        prefs.edit().putBoolean("ads_removed", removed).apply();
    }

    @Override
    public long getTimeLeftRemoveAdsReward() {
        // Milliseconds left until the stored epoch-millisecond limit, never negative. For example,
        // a limit of 10000 at a current time of 4000 gives 6000, and a limit never set (0) gives
        // 0.
        return Math.max(0L, getRemoveAdsRewardTimestampMax() - System.currentTimeMillis());
    }

    @Override
    public long getRemoveAdsRewardTimestampMax() {
        return prefs.getLong("reward_timestamp_max", 0L);
    }

    @Override
    public ParamGestionApp getParams() {
        Object params = getObject("params");
        // Missing or mistyped params come back as a fresh ParamGestionApp, so callers never get
        // null here.
        return params instanceof ParamGestionApp ? (ParamGestionApp) params : new ParamGestionApp();
    }

    @Override
    public void setParams(ParamGestionApp params) {
        putObject("params", params);
    }

    // Link opened from an empty ad slot: the developer's other apps.
    public String getPlaceholderData(MainActivity activity) {
        return activity.getString(com.brivano.canada.R.string.ads_more_apps_uri);
    }

    @Override
    public int getNbLaunch() {
        return prefs.getInt("nb_launch", 0);
    }

    @Override
    public void registerLaunch() {
        // Reads the current count and writes it back plus one, so the first launch stores 1.
        prefs.edit().putInt("nb_launch", getNbLaunch() + 1).apply();
    }

    @Override
    public boolean isPodcastPopupDisabled() {
        return prefs.getBoolean("podcast_popup_disabled", false);
    }

    @Override
    public boolean isRemoveAdsPopupDisabled() {
        return prefs.getBoolean("remove_ads_popup_disabled", false);
    }

    @Override
    public boolean isRatingDone() {
        return prefs.getBoolean("rating_done", false);
    }

    public void setPodcastPopupDisabled(boolean disabled) {
        prefs.edit().putBoolean("podcast_popup_disabled", disabled).apply();
    }

    public void setRemoveAdsPopupDisabled(boolean disabled) {
        prefs.edit().putBoolean("remove_ads_popup_disabled", disabled).apply();
    }

    public void setRatingDone(boolean done) {
        prefs.edit().putBoolean("rating_done", done).apply();
    }

    // Keys and ids: one random id, generated once
    public String getAppKey(Context context) {
        // Creating the key on demand means the "" default is not returned even if init was never
        // called.
        init();
        return prefs.getString("app_key", "");
    }

    public String getUserKey(Context context) {
        // Both ids are the same random app key.
        return getAppKey(context);
    }

    public String getDeviceId(Context context) {
        return getAppKey(context);
    }

    // Country
    public Pays getCountry() {
        Object pays = getObject("country");
        // Without a saved country the result is a Pays with an empty code, not null.
        return pays instanceof Pays ? (Pays) pays : new Pays("");
    }

    public Pays getSelectedRegion() {
        return getCountry();
    }

    public void setCountry(Pays pays) {
        putObject("country", pays);
    }

    public TabPays getCountries() {
        Object tab = getObject("countries");
        return tab instanceof TabPays ? (TabPays) tab : new TabPays();
    }

    public void setCountries(TabPays tabPays) {
        putObject("countries", tabPays);
    }

    public void setCountryTab(TabPays tabPays) {
        setCountries(tabPays);
    }

    // Lists and cache
    public JsonData getCachedData() {
        Object data = getObject("cached_data");
        // Unlike the other object getters, a missing cache gives null, so callers must check for
        // it.
        return data instanceof JsonData ? (JsonData) data : null;
    }

    public JsonData getCachedJson() {
        return getCachedData();
    }

    public void saveCachedData(JsonData data) {
        putObject("cached_data", data);
    }

    public void clearCache() {
        // Has the same effect as saveCachedData(null).
        prefs.edit().remove("cached_data").apply();
    }

    public String getListType() {
        return prefs.getString("list_type", "POPULAR");
    }

    public void saveSelectedTab(String tag) {
        prefs.edit().putString("list_type", tag).apply();
    }

    public String getSearchText() {
        return prefs.getString("search_text", "");
    }

    public void saveSearchText(String text) {
        prefs.edit().putString("search_text", text).apply();
    }

    public String getSearchQuery() {
        return getSearchText();
    }

    public void setSearchQuery(String text) {
        saveSearchText(text);
    }

    public String getSortType() {
        // Sort type and order are kept under the keys data_source and data_version, defaulting to
        // SORT_BY_DATE and desc.
        return prefs.getString("data_source", "SORT_BY_DATE");
    }

    public String getSortOrder() {
        return prefs.getString("data_version", "desc");
    }

    public void saveSort(String sortType, String sortOrder) {
        // Both keys go in one edit, so they are applied together.
        prefs.edit().putString("data_source", sortType).putString("data_version", sortOrder).apply();
    }

    public List getStoredList() {
        Object list = getObject("stored_list");
        return list instanceof List ? (List) list : new ArrayList();
    }

    public void storeList(List list) {
        // Copies into an ArrayList before storing. Each element must still be serializable, or
        // putObject prints the error and stores nothing.
        putObject("stored_list", new ArrayList(list));
    }

    public ObjAlarm getAlarm() {
        Object alarm = getObject("alarm");
        // A missing alarm comes back as a new ObjAlarm, which has hasAlarm false and heure -1.
        return alarm instanceof ObjAlarm ? (ObjAlarm) alarm : new ObjAlarm();
    }

    public void saveAlarm(ObjAlarm alarm) {
        putObject("alarm", alarm);
    }
}
