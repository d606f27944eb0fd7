/*
 * Lists the safety input functions a pin pair can be bound to, each with a property name used to
 * build A and B channel property keys. isSupported gates each function by the checksum version
 * that first includes it. valuesToPersist gives the set and order in which the parser reads input
 * pairs.
 */
package com.ur.safety.io;

import com.ur.polyscope.safety.checksum.ChecksumVersion;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public enum SafetyIOInputFunction {
    UNASSIGNED("unassigned"),
    EMERGENCY_STOP("emergencyStopInput"),
    REDUCED_MODE("reducedModeInput"),
    SAFEGUARD_STOP_RESET("safeguardStopResetInput"),
    THREE_POSITION_ENABLING_INPUT("threePositionEnablingInput"),      //3.2
    OPERATIONAL_MODE_INPUT("operationalModeInput"),      //3.2
    AUTOMATIC_MODE_SAFEGUARD_STOP("automaticModeSafeguardStopInput"),   //5.4
    AUTOMATIC_MODE_SAFEGUARD_STOP_RESET("automaticModeSafeguardStopResetInput"), //5.4
    FREEDRIVE_ON_ROBOT_INPUT("freedriveOnRobotInput");      //5.8

    /**
     * Base property name; getPropertyForA and getPropertyForB append A or B, giving for example
     * emergencyStopInputA.
     */
    private final String property;

    SafetyIOInputFunction(String property) {
        this.property = property;
    }

    /**
     * Returns the names in declaration order, UNASSIGNED included.
     */
    public static String[] getPropertyNames() {
        List<String> result = new ArrayList<String>();

        for (SafetyIOInputFunction each : values()) {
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
     * A version older than 3.2 supports only the first four constants.
     */
    public boolean isSupported(ChecksumVersion version) {
        switch (this) {
            case UNASSIGNED:
            case EMERGENCY_STOP:
            case REDUCED_MODE:
            case SAFEGUARD_STOP_RESET:
                return true;
            case THREE_POSITION_ENABLING_INPUT:
            case OPERATIONAL_MODE_INPUT:
                return version.atLeast(ChecksumVersion.VERSION_3_2);
            case AUTOMATIC_MODE_SAFEGUARD_STOP:
            case AUTOMATIC_MODE_SAFEGUARD_STOP_RESET:
                return version.atLeast(ChecksumVersion.VERSION_5_4);
            case FREEDRIVE_ON_ROBOT_INPUT:
                return version.atLeast(ChecksumVersion.VERSION_5_8);
            default:
                return false;
        }
    }

    /**
     * UNASSIGNED is removed because it is never stored; the EnumSet keeps declaration order, which
     * fixes the byte order the parser reads.
     */
    public static Set<SafetyIOInputFunction> valuesToPersist() {
        Set<SafetyIOInputFunction> result = EnumSet.allOf(SafetyIOInputFunction.class);
        result.remove(UNASSIGNED);
        return result;
    }
}
