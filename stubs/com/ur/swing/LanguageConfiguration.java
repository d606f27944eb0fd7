/*
 * Stand-in for the host program's part: the languages the user interface can be shown in, each
 * with the locale its texts are looked up in.
 */
package com.ur.swing;

import java.util.Locale;

public final class LanguageConfiguration {

    private LanguageConfiguration() {
    }

    public enum SupportedLanguage {
        ENGLISH(Locale.ENGLISH);

        private final Locale locale;

        SupportedLanguage(Locale locale) {
            this.locale = locale;
        }

        public Locale getLocale() {
            return locale;
        }
    }
}
