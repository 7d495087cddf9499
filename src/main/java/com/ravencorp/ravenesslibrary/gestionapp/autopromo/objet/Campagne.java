/*
 * Promotional campaign content (link, title, message, image, button text) filled from JSON; a null
 * object gives null, so the campaign counts as absent.
 */
package com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet;

import org.json.JSONObject;

import java.io.Serializable;

import net.JsonFields;

public class Campagne implements Serializable {
    public String link = "";
    public String titre = "";
    public String message = "";
    public String image = "";
    public String bouton = "";

    public static Campagne fromJson(JSONObject o) {
        return o == null ? null : JsonFields.fill(new Campagne(), o);
    }
}
