/*
 * Turns a JSON object's PAYS array into country records, each filled by JsonFields from one array
 * element.
 */
package com.radios.radiolib.objet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

import net.JsonFields;

public class TabPays implements Serializable {
    public Pays[] PAYS = new Pays[0];

    public static Pays[] parse(JSONArray a) {
        // A missing array gives an empty array rather than null.
        Pays[] p = new Pays[a == null ? 0 : a.length()];
        for (int i = 0; i < p.length; i++) p[i] = JsonFields.fill(new Pays(""), a.optJSONObject(i));
        return p;
    }

    public static TabPays fromJson(JSONObject o) {
        TabPays t = new TabPays();
        t.PAYS = parse(o.optJSONArray("PAYS"));
        return t;
    }
}
