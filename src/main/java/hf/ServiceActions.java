/*
 * Builds the intent action strings by suffixing the package name, read once at construction.
 */
package hf;

import android.content.Context;

/**
 * Intent actions understood by MyIntentService, named after the app's package.
 */
public class ServiceActions {
    String packageName;

    public ServiceActions(Context context) {
        // For a package p, the start action is p + ".action.START", and the other actions follow
        // the same pattern.
        packageName = context.getPackageName();
    }

    public String getStartAction() {
        return packageName + ".action.START";
    }

    public String getStopAction() {
        return packageName + ".action.STOP";
    }

    public String getNextAction() {
        return packageName + ".action.NEXT";
    }

    public String getPreviousAction() {
        return packageName + ".action.PREVIOUS";
    }
}
