/*
 * Serializable category id and name pair, both starting as empty strings.
 */
package com.brivano.objet;

import java.io.Serializable;

public class Category implements Serializable {
    public String ID = "";
    public String NOM = "";
}
