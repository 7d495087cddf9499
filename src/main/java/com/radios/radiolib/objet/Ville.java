/*
 * A city with region, country and coordinates, read from JSON; getComplet shows the name with its
 * region in parentheses.
 */
package com.radios.radiolib.objet;

import org.json.JSONObject;

import java.io.Serializable;

import net.JsonFields;

public class Ville implements Serializable {
    public String ID = "";
    public String NOM = "";
    public String REGION = "";
    public String PAYS = "";
    public double LAT = 0;
    public double LON = 0;

    public static Ville fromJson(JSONObject o) {
        // A null object gives null instead of an empty city.
        return o == null ? null : JsonFields.fill(new Ville(), o);
    }

    public String getComplet() {
        // Example: "Paris" with region "Île-de-France" gives "Paris (Île-de-France)"; an empty
        // region gives just "Paris".
        return REGION.isEmpty() ? NOM : NOM + " (" + REGION + ")";
    }
}
