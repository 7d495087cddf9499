/*
 * One radio station as the list and player use it. Its fields are filled from JSON by JsonFields
 * and read through plain getters. Display builders join bitrate, categories and country with " - "
 * separators, and another gives a compact like count.
 */
package com.radios.radiolib.objet;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

import org.json.JSONObject;

import net.JsonFields;

public class UneRadio extends ObjRecyclerViewAbstract {
    /**
     * -1 marks a radio with no server identity; the player service and favourite toggling test for
     * it.
     */
    public int ID = -1;
    public String ID_INTERNE = "";
    public String NOM = "";
    public String URL = "";
    public String URL_IMAGE_BIG = "";
    public String URL_IMAGE_MINI = "";
    public int BITRATE = 0;
    public String CATEGORIES = "";
    public String PAYS = "";
    public String VILLE = "";
    public int LIKES = 0;
    public boolean LIKED = false;
    public boolean allowUpdateImage = false;

    public static UneRadio fromJson(JSONObject o) {
        return JsonFields.fill(new UneRadio(), o);
    }

    public int getId() {
        return ID;
    }

    public String getIdInterne() {
        return ID_INTERNE;
    }

    public String getNom() {
        return NOM;
    }

    public String getStreamUrl() {
        return URL;
    }

    public String getUrlImageBig() {
        return URL_IMAGE_BIG;
    }

    public String getUrlImageMini() {
        return URL_IMAGE_MINI;
    }

    public String getCATEGORIES() {
        return CATEGORIES;
    }

    /**
     * Gives "" for an unknown bitrate, and adds the trailing separator only when categories
     * follow: 128 with "Jazz" gives "128kbps - ", and 128 with "" gives "128kbps".
     */
    public String getBitrateForDisplay(String categories) {
        if (BITRATE <= 0) return "";
        return BITRATE + "kbps" + (categories.isEmpty() ? "" : " - ");
    }

    public String getDisplayBitrateCatPays() {
        String s = getBitrateForDisplay(CATEGORIES) + CATEGORIES;
        // Example: 128, "Jazz" and "FR" give "128kbps - Jazz - FR"; no bitrate and no categories
        // give just "FR"; an empty country leaves "128kbps - Jazz".
        return PAYS.isEmpty() ? s : (s.isEmpty() ? PAYS : s + " - " + PAYS);
    }

    public int getLikes() {
        return LIKES;
    }

    public String getDisplayLikes() {
        // Integer division truncates to one decimal instead of rounding: 1234 gives 12, then 1.2,
        // shown as "1.2k"; 1299 also gives "1.2k"; 10000 gives "10.0k".
        if (LIKES >= 1000) return (LIKES / 100) / 10.0 + "k";
        return String.valueOf(LIKES);
    }
}
