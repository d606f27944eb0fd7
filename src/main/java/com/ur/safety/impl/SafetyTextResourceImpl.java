package com.ur.safety.impl;

import com.ur.lang.resources.LocaleProvider;
import com.ur.safety.SafetyTextResource;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.inject.Inject;

/**
 * Reads each text from SafetyTextResource.properties, keyed by the method's name, in the locale
 * that the provider gives at lookup time. Arguments fill {0}, {1}, ... in the text.
 */
public class SafetyTextResourceImpl implements SafetyTextResource {

    private static final String BUNDLE = "com.ur.safety.impl.SafetyTextResource";

    private final LocaleProvider localeProvider;

    @Inject
    public SafetyTextResourceImpl(LocaleProvider localeProvider) {
        this.localeProvider = localeProvider;
    }

    private String text(String key, Object... arguments) {
        String pattern = ResourceBundle.getBundle(BUNDLE, localeProvider.getLocale()).getString(key);
        return arguments.length == 0 ? pattern : new MessageFormat(pattern, localeProvider.getLocale()).format(arguments);
    }

    @Override
    public String safetyEquipmentDuplicateRegistration() {
        return text("safetyEquipmentDuplicateRegistration");
    }

    @Override
    public String safetyEquipmentMultipleRegistrations() {
        return text("safetyEquipmentMultipleRegistrations");
    }

    @Override
    public String safetyEquipmentFailedRegistration(String causeOfFault, String symbolicName) {
        return text("safetyEquipmentFailedRegistration", causeOfFault, symbolicName);
    }
}
