/*
 * Holds the country and category choices for the add-radio form, parsed from JSON. It maps a
 * displayed name back to the country code or category id the API expects.
 */
package com.brivano.objet;

import com.radios.radiolib.objet.Pays;
import com.radios.radiolib.objet.TabPays;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

import net.JsonFields;

public class JsonDataNeedsPageAjoutRadio implements Serializable {
    public Pays[] PAYS = new Pays[0];
    public Category[] CATEGORIES = new Category[0];

    public static JsonDataNeedsPageAjoutRadio fromJson(JSONObject o) {
        JsonDataNeedsPageAjoutRadio d = new JsonDataNeedsPageAjoutRadio();
        d.PAYS = TabPays.parse(o.optJSONArray("PAYS"));
        JSONArray a = o.optJSONArray("CATEGORIES");
        // A missing CATEGORIES array gives a zero-length result, so the loop never reads the null
        // array.
        d.CATEGORIES = new Category[a == null ? 0 : a.length()];
        for (int i = 0; i < d.CATEGORIES.length; i++) d.CATEGORIES[i] = JsonFields.fill(new Category(), a.optJSONObject(i));
        return d;
    }

    public Pays[] getPays() {
        return PAYS;
    }

    public Category[] getCategories() {
        return CATEGORIES;
    }

    /**
     * Matches names exactly and case-sensitively, and the first match wins. An unknown name
     * returns "" rather than null.
     */
    public String getCodePaysFromLibelle(String nom) {
        for (Pays p : PAYS) if (p.NOM.equals(nom)) return p.CODE;
        return "";
    }

    public String getIdCategorieFromLibelle(String nom) {
        for (Category c : CATEGORIES) if (c.NOM.equals(nom)) return c.ID;
        return "";
    }
}
