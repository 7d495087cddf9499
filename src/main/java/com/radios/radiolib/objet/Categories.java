/*
 * Wraps the category array read from a JSON object's CATEGORIES field. Each entry is filled
 * through JsonFields.fill, and a missing field leaves the array empty.
 */
package com.radios.radiolib.objet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

import net.JsonFields;

public class Categories implements Serializable {
    public Categorie[] CATEGORIES = new Categorie[0];

    public static Categories fromJson(JSONObject o) {
        Categories c = new Categories();
        JSONArray a = o.optJSONArray("CATEGORIES");
        if (a == null) return c;
        c.CATEGORIES = new Categorie[a.length()];
        for (int i = 0; i < a.length(); i++) c.CATEGORIES[i] = JsonFields.fill(new Categorie(), a.optJSONObject(i));
        return c;
    }
}
