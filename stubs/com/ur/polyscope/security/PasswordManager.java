/*
 * Stand-in for the host program's part: the program's passwords. They are read from
 * "passwords.properties" in the settings folder (see WriteableModuleSettings), one key per lock:
 * "safety = <password>". A lock with no key, or an empty one, has no password defined.
 */
package com.ur.polyscope.security;

import com.ur.lang.persist.WriteableModuleSettings;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PasswordManager {

    public enum Lock {
        SAFETY
    }

    private final WriteableModuleSettings passwords = new WriteableModuleSettings("passwords.properties");

    @Inject
    public PasswordManager() {
    }

    public boolean isPasswordDefined(Lock lock) {
        return !password(lock).isEmpty();
    }

    /** False when no password is defined for the lock. */
    public boolean verifyPassword(Lock lock, String password) {
        return isPasswordDefined(lock) && password(lock).equals(password);
    }

    private String password(Lock lock) {
        return passwords.properties().getProperty(lock.name().toLowerCase(Locale.ROOT), "");
    }
}
