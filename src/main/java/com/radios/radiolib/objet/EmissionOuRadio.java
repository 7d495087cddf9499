/*
 * Serializable wrapper around one UneRadio; the no-argument constructor starts with a fresh radio.
 */
package com.radios.radiolib.objet;

import java.io.Serializable;

public class EmissionOuRadio implements Serializable {
    public UneRadio radio = new UneRadio();

    public EmissionOuRadio() {
    }

    public EmissionOuRadio(UneRadio radio) {
        this.radio = radio;
    }

    public UneRadio getRadio() {
        return radio;
    }
}
