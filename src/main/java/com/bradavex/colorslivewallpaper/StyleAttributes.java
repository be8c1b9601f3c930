/*
 * Holds attribute id arrays for obtainStyledAttributes; IconPreferenceScreen reads index 0 of
 * iconStyleable.
 */
package com.bradavex.colorslivewallpaper;

public final class StyleAttributes {
    public static final int[] iconStyleable = { 
        R.attr.icon
     };

    private static int[] hiddenStyleable = {
        R.attr.hidden
    };
}
