package com.bradavex.colorslivewallpaper;

/**
 * Attribute id arrays passed to obtainStyledAttributes; iconStyleable's single entry is read at
 * index 0.
 */
public final class StyleAttributes {
    public static final int[] iconStyleable = { 
        2130771969
     };

    private static int[] hiddenStyleable = {
        2130771968
    };
}
