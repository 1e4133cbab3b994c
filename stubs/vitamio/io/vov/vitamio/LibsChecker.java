/*
 * Stand-in for the Vitamio library (io.vov.vitamio), which no reachable registry serves. Only the
 * members the app calls.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
    /**
     * The stand-in needs no native libraries, so they are always present.
     */
    public static boolean checkVitamioLibs(Activity ctx) {
        return true;
    }
}
