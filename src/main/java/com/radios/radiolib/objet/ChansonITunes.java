/*
 * Serializable pair of current radio and current title strings, both empty by default.
 */
package com.radios.radiolib.objet;

import java.io.Serializable;

public class ChansonITunes implements Serializable {
    public String radioCourante = "";
    public String titreCourant = "";
}
