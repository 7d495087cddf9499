/*
 * fromJson fills the top-level fields through JsonFields, then reads the two nested objects
 * separately. The campaign replaces its null default with the parsed object or with null. The
 * consent group is filled into the Grpd instance that already exists.
 */
package com.ravencorp.ravenesslibrary.gestionapp.objet;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import org.json.JSONObject;

import java.io.Serializable;

import net.JsonFields;

/**
 * Remote app parameters; the defaults show nothing at launch.
 */
public class ParamGestionApp implements Serializable {
    public static class Grpd implements Serializable {
        public boolean ENABLED = false;
    }

    public boolean BANNER_SOUS_LIST = false;
    public boolean RATING_NATIVE = false;
    public boolean REMOVE_ADS = true;
    public boolean SUB_ADS = false;
    public boolean INTER_ACTIVATE = false;
    public boolean INTER_AT_LAUNCH = false;
    public int NB_LAUNCH_MIN_FOR_DISPLAYING_INTER = 0;
    public boolean UPDATE_APP_SPLASH = false;
    public String UPDATE_APP_TITRE = "";
    public String UPDATE_APP_MESSAGE = "";
    public String UPDATE_APP_BUTTON = "";
    public String UPDATE_APP_CLOSE = "";
    public String UPDATE_APP_NEW_LINK = "";
    public boolean UPDATE_APP_SPLASH_BLOCK = false;
    public int POPUP_PODCAST_FIRST = 0;
    public int POPUP_PODCAST_RECURRENT = 0;
    public int REMOVE_ADS_FIRST = 0;
    public int REMOVE_ADS_RECURRENT = 0;
    // A rating schedule that never comes due (a RECURRENT of 0 would divide by zero).
    public int RATING_FIRST = 1000000;
    public int RATING_RECURRENT = 1000000;
    public Campagne autopromo_popup_podcast = null;
    public Grpd NOTRE_GRPD_V2 = new Grpd();

    /**
     * An interstitial at launch needs both the global interstitial switch and the launch flag.
     */
    public boolean hasAtLaunchGlobal() {
        return INTER_ACTIVATE && INTER_AT_LAUNCH;
    }

    public static ParamGestionApp fromJson(JSONObject o) {
        // o must not be null: it is dereferenced in the next lines.
        ParamGestionApp p = JsonFields.fill(new ParamGestionApp(), o);
        p.autopromo_popup_podcast = Campagne.fromJson(o.optJSONObject("autopromo_popup_podcast"));
        // Fills the existing Grpd in place; the returned value is not assigned, so this relies on
        // fill changing the object it is given.
        JsonFields.fill(p.NOTRE_GRPD_V2, o.optJSONObject("NOTRE_GRPD_V2"));
        return p;
    }
}
