/*
 * Maps each safety limit mode to its icon from ViewImageResource and to its text in the currently
 * configured language.
 */
package com.ur.safety.boundaries.infrastructure;

import com.ur.lang.resources.LocaleProvider;
import com.ur.resources.ViewImageResource;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.Settings;
import com.ur.safety.impl.SafetyTextResourceImpl;
import com.ur.swing.IconAndLabelProvider;

import java.util.Locale;

import javax.swing.Icon;

public class SafetyModeIconAndTextProvider implements IconAndLabelProvider<SafetyLimitMode> {


    @Override
    public Icon getIcon(final SafetyLimitMode value) {

        // A null mode makes the switch throw NullPointerException, and any constant without a case
        // throws IllegalStateException.
        switch(value) {
            case DISABLED:
                return ViewImageResource.safetyLimitModeDisabled();
            case NORMAL:
                return ViewImageResource.safetyLimitModeNormal();
            case REDUCED:
                return ViewImageResource.safetyLimitModeReduced();
            case BOTH:
                return ViewImageResource.safetyLimitModeNormalAndReduced();
            case TRIGGER:
                return ViewImageResource.safetyLimitModeTriggerReduced();
            default:
                throw new IllegalStateException("The type " + value.getClass().getSimpleName() +
                        " does not have an ICON supporting it!");
        }
    }


    @Override
    public String getText(final SafetyLimitMode value) {
        // A new text resource is built on every call, and its locale is read from Settings
        // whenever it is asked for, so the text follows the current language setting.
        final SafetyTextResource textResource = new SafetyTextResourceImpl(new LocaleProvider() {

            @Override
            public Locale getLocale() {

                return Settings.getLanguage().getLocale();
            }
        });

        return textResource.safetyLimitMode(value);
    }

}
