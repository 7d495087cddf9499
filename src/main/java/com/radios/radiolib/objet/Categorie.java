/*
 * Serializable category with a numeric ID and a label; createDefautAll sets only the label and
 * leaves ID at 0.
 */
package com.radios.radiolib.objet;

import java.io.Serializable;

public class Categorie implements Serializable {
    public int ID = 0;
    public String LIBELLE = "";

    public static Categorie createDefautAll(String libelle) {
        Categorie c = new Categorie();
        c.LIBELLE = libelle;
        return c;
    }
}
