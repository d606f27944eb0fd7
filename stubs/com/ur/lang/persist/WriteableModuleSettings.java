/*
 * Stand-in for the host program's part: a module's settings file. The file of the given name is
 * read from the settings folder, which the system property "ur.settings.dir" names (default: the
 * folder "settings" in the working directory). A missing file gives empty settings. The file is
 * read once, on first use.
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
    private Properties properties;

    public WriteableModuleSettings(String fileName) {
        this.fileName = fileName;
    }

    public synchronized Properties properties() {
        if (properties == null) {
            properties = load();
        }
        return properties;
    }

    private Properties load() {
        Path file = Paths.get(System.getProperty(SETTINGS_DIR_PROPERTY, DEFAULT_SETTINGS_DIR), fileName);
        Properties loaded = new Properties();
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
