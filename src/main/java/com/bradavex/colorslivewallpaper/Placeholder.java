/*
 * Empty final class with no members, so it holds no state or behaviour.
 */
package com.bradavex.colorslivewallpaper;

public final class Placeholder {
}
