/*
 * Serializable list of radios plus a liked count, both parsed from a JSON object by fromJson.
 */
package com.brivano.objet;

import com.radios.radiolib.objet.UneRadio;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JsonData implements Serializable {
    public List<UneRadio> RADIOS = new ArrayList<>();
    public int NB_RADIOS_LIKED = 0;

    public static JsonData fromJson(JSONObject o) {
        JsonData d = new JsonData();
        d.NB_RADIOS_LIKED = o.optInt("NB_RADIOS_LIKED");
        JSONArray a = o.optJSONArray("RADIOS");
        // A missing RADIOS array leaves the list empty, and a missing NB_RADIOS_LIKED gives 0
        // through optInt's default.
        for (int i = 0; a != null && i < a.length(); i++) d.RADIOS.add(UneRadio.fromJson(a.optJSONObject(i)));
        return d;
    }
}
