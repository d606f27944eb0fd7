/*
 * Stand-in for the host program's part: the font factory that screens make for themselves; it
 * gives the same fonts as URFontFactory.
 */
package com.ur.swing;

public class FontFactory extends URFontFactory {
}
