/*
 * Stand-in for the host program's part: a module's settings file. The file of the given name is
 * read from the settings folder, which the system property "ur.settings.dir" names (default: the
 * folder "settings" in the working directory). A missing file gives empty settings. The file is
 * read once, on first use. Its values are read as text, or as a boolean ("true", any case).
 */
package com.ur.lang.persist;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class WriteableModuleSettings {

    public static final String SETTINGS_DIR_PROPERTY = "ur.settings.dir";
    private static final String DEFAULT_SETTINGS_DIR = "settings";

    private final String fileName;
    private Values properties;

    /** The settings' values. */
    public static class Values extends Properties {

        /** The value read as a boolean, or the default when the key is missing. */
        public boolean getBoolean(String key, boolean defaultValue) {
            String value = getProperty(key);
            return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
        }
    }

    public WriteableModuleSettings(String fileName) {
        this.fileName = fileName;
    }

    public synchronized Values properties() {
        if (properties == null) {
            properties = load();
        }
        return properties;
    }

    private Values load() {
        Path file = Paths.get(System.getProperty(SETTINGS_DIR_PROPERTY, DEFAULT_SETTINGS_DIR), fileName);
        Values loaded = new Values();
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                loaded.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read settings file " + file, e);
            }
        }
        return loaded;
    }
}
