/*
 * Stand-in for the host program's part: the program's own setting of whether the Euromap 67
 * injection moulding machine interface is used; it takes effect when the program restarts. Here
 * it is the key "euromap67" (true or false) of the file "immi.properties" in the settings folder
 * (see WriteableModuleSettings), written at once; isEuromap67Available() answers what the file said
 * when it was first asked (false without the file or key), so a change counts after a restart.
 */
package com.ur.polyscope.immi;

import com.ur.lang.persist.WriteableModuleSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public final class ImmiSettings {

    private static final String FILE_NAME = "immi.properties";
    private static final String EUROMAP_67 = "euromap67";
    private static final WriteableModuleSettings SETTINGS_AT_START = new WriteableModuleSettings(FILE_NAME);

    private ImmiSettings() {
    }

    public static boolean isEuromap67Available() {
        return SETTINGS_AT_START.properties().getBoolean(EUROMAP_67, false);
    }

    public static void enableEuromap67() {
        write(true);
    }

    public static void disableEuromap67() {
        write(false);
    }

    private static synchronized void write(boolean euromap67) {
        Path file = Paths.get(System.getProperty(WriteableModuleSettings.SETTINGS_DIR_PROPERTY, "settings"), FILE_NAME);
        Properties settings = new Properties();
        try {
            if (Files.isRegularFile(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    settings.load(in);
                }
            }
            settings.setProperty(EUROMAP_67, Boolean.toString(euromap67));
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                settings.store(out, null);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write settings file " + file, e);
        }
    }
}
