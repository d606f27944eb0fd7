/*
 * Stand-in for the host program's part: gives the locale that texts are looked up in.
 */
package com.ur.lang.resources;

import java.util.Locale;

public interface LocaleProvider {

    Locale getLocale();
}
