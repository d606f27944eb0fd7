/*
 * Stand-in for the host program's part: what the screens build their views with. Text resources
 * are made without the injector, as the host's text resources are: a class is made with its
 * LocaleProvider constructor (or its no-argument one); for an interface the implementation
 * <package>.impl.<Name>Impl is made. The locale is the user interface language of the settings.
 */
package com.ur.swing;

import com.ur.lang.resources.LocaleProvider;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.view.Settings;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ViewContext {

    private final HelpIdAssigner helpIdAssigner;
    private final URFontFactory fontFactory = new URFontFactory();
    private final LocaleProvider localeProvider = () -> Settings.getLanguage().getLocale();
    private final Map<Class<?>, Object> textResources = new HashMap<>();

    @Inject
    public ViewContext(HelpIdAssigner helpIdAssigner) {
        this.helpIdAssigner = helpIdAssigner;
    }

    /** One instance per type, made on first use. */
    public synchronized <T> T getTextResource(Class<T> type) {
        return type.cast(textResources.computeIfAbsent(type, this::createTextResource));
    }

    private Object createTextResource(Class<?> type) {
        try {
            Class<?> made = type.isInterface()
                    ? Class.forName(type.getPackageName() + ".impl." + type.getSimpleName() + "Impl", true, type.getClassLoader())
                    : type;
            for (Constructor<?> each : made.getConstructors()) {
                if (each.getParameterCount() == 1 && each.getParameterTypes()[0] == LocaleProvider.class) {
                    return each.newInstance(localeProvider);
                }
            }
            return made.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No text resource can be made for " + type.getName(), e);
        }
    }

    public URFontFactory getFontFactory() {
        return fontFactory;
    }

    public HelpIdAssigner getHelpIdAssigner() {
        return helpIdAssigner;
    }

    public FormBuilder createFormBuilder() {
        return new FormBuilder();
    }

    public WidgetFactory createWidgetFactory() {
        return new WidgetFactory();
    }
}
