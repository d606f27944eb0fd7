package com.ur.safety.io;

import com.ur.polyscope.safety.checksum.ChecksumVersion;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The output counterpart of {@link SafetyIOInputFunction}. The declaration order is the order the
 * parser and the checksum contributions read and write the output pairs in.
 */
public enum SafetyIOOutputFunction {
    UNASSIGNED("unassigned"),
    SYSTEM_EMERGENCY_STOP("systemEmergencyStopOutput"),
    ROBOT_MOVING("robotMovingOutput"),
    ROBOT_NOT_STOPPING("robotNotStoppingOutput"),
    REDUCED_MODE("reducedModeOutput"),
    NOT_REDUCED_MODE("notReducedModeOutput"),
    SAFE_HOME("safeHomeOutput");      //5.2

    private final String property;

    SafetyIOOutputFunction(String property) {
        this.property = property;
    }

    public static String[] getPropertyNames() {
        List<String> result = new ArrayList<String>();

        for (SafetyIOOutputFunction each : values()) {
            result.add(each.getProperty());
        }

        return result.toArray(new String[0]);
    }

    public String getProperty() {
        return this.property;
    }

    public String getPropertyForA() {
        return this.property + "A";
    }

    public String getPropertyForB() {
        return this.property + "B";
    }

    /**
     * Safe home output pins exist from checksum version 5.2 on, as the safe home section does.
     */
    public boolean isSupported(ChecksumVersion version) {
        switch (this) {
            case SAFE_HOME:
                return version.atLeast(ChecksumVersion.VERSION_5_2);
            default:
                return true;
        }
    }

    /**
     * Returns a new mutable set on each call; UNASSIGNED is left out.
     */
    public static Set<SafetyIOOutputFunction> valuesToPersist() {
        Set<SafetyIOOutputFunction> result = EnumSet.allOf(SafetyIOOutputFunction.class);
        result.remove(UNASSIGNED);
        return result;
    }
}
