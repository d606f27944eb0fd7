// Stand-in for the host program's part: an installation's file, kept with the installation as its
// metadata. A loaded or saved installation keeps the file it came from or went to; a new one is
// "default.installation" in the settings folder (see WriteableModuleSettings) until it is saved
// elsewhere. fileName() is the file's name without its ".installation" ending, e.g. "default".
package com.ur.polyscope.installation;

import com.ur.lang.persist.WriteableModuleSettings;

import java.io.File;

public class PersistanceMetaData {

    private static final String EXTENSION = ".installation";
    private static final String DEFAULT_FILE_NAME = "default" + EXTENSION;

    private final File file;

    public PersistanceMetaData(File file) {
        this.file = file;
    }

    /** The metadata of a new installation: the default installation file. */
    public static PersistanceMetaData ofNewInstallation() {
        return new PersistanceMetaData(new File(System.getProperty(WriteableModuleSettings.SETTINGS_DIR_PROPERTY, "settings"),
                DEFAULT_FILE_NAME));
    }

    public File file() {
        return file;
    }

    public String fileName() {
        String name = file.getName();
        return name.endsWith(EXTENSION) ? name.substring(0, name.length() - EXTENSION.length()) : name;
    }
}
