/*
 * Base of list items: an item is not an ad unless a subclass overrides isAd.
 */
package com.ravencorp.ravenesslibrary.gestionapp.objet;

import java.io.Serializable;

public abstract class ObjRecyclerViewAbstract implements Serializable {
    public boolean isAd() {
        return false;
    }
}
