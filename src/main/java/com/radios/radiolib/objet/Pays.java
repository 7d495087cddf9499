/*
 * Serializable country record with a code and a name; the constructor sets only the code.
 */
package com.radios.radiolib.objet;

import java.io.Serializable;

public class Pays implements Serializable {
    public String CODE = "";
    public String NOM = "";

    public Pays(String code) {
        this.CODE = code;
    }
}
