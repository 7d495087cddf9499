/*
 * Holds the four font weights given at construction. The many getters are aliases over them:
 * primary, getPrimary, getTypeface and both regular getters return the regular face, and
 * secondary, getSecondary and getLightTypeface return the light one.
 */
package util;

import android.graphics.Typeface;

/**
 * The app's four font weights under every name the screens use.
 */
public class Typefaces {
    /**
     * Protected so subclasses can replace a weight, and every alias for it follows.
     */
    protected Typeface light;
    protected Typeface regular;
    protected Typeface medium;
    protected Typeface bold;

    public Typefaces(Typeface light, Typeface regular, Typeface medium, Typeface bold) {
        this.light = light;
        this.regular = regular;
        this.medium = medium;
        this.bold = bold;
    }

    public Typeface getRegular() { return regular; }
    public Typeface getBold() { return bold; }
    /**
     * Medium and bold each have only one getter.
     */
    public Typeface getMedium() { return medium; }
    public Typeface getTypeface() { return regular; }
    public Typeface primary() { return regular; }
    public Typeface getPrimary() { return regular; }
    public Typeface secondary() { return light; }
    public Typeface getSecondary() { return light; }
    public Typeface getLightTypeface() { return light; }
    public Typeface getRegularTypeface() { return regular; }
}
