/*
 * Implements the safety I/O contract on top of AbstractSafetyIOConfiguration and adds dropdown
 * filtering and four OSSD flags. Each dropdown starts from the full function enum and removes
 * entries based on the robot type from RobotIdentificationProvider, the three-position enabling
 * state or the safe-home setup. The OSSD flags live in one array. Both setters fire an "OSSD"
 * property-change event, while getOSSDs hands out a copy.
 */
package com.ur.safety.io;

import com.ur.polyscope.robot.configuration.robotidentification.RobotIdentification;
import com.ur.polyscope.robot.configuration.robotidentification.RobotIdentificationProvider;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.version.SafetyControlBoardVersionSite;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.safety.safehome.SafeHomeConfiguration;
import com.ur.view.constants.dev.TPType;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import javax.inject.Inject;

public class SafetyIOConfigurationImpl extends AbstractSafetyIOConfiguration {
    /**
     * For these robot type names the tool safety input offers only UNASSIGNED; any type name not
     * listed here gets the extra tool functions.
     */
    private static final String[] RESTRICTED_TOOL_SAFETY_INPUT = new String[]{"UNDEFINED", "UR3", "UR5", "UR7", "UR10", "UR12", "UR16", "UR20", "UR30"};
    private static final String OSSD_STR = "OSSD";
    private final transient RobotIdentificationProvider robotIdentificationProvider;
    /**
     * Four flags by default; isOSSDEnabled maps pin pairs onto them, two pins per flag.
     */
    private boolean[] ossds = new boolean[4];

    @Inject
    public SafetyIOConfigurationImpl(IOActionPinUnassigner ioActionUnassigner, RobotIdentificationProvider ridProvider) {
        super(ioActionUnassigner);
        this.robotIdentificationProvider = ridProvider;
    }

    @Override
    public SafetyIOInputFunction[] getSafetyInputDropdownOptions(ChecksumVersion checksumVersion) {
        Set<SafetyIOInputFunction> result = EnumSet.allOf(SafetyIOInputFunction.class);
        return result.toArray(new SafetyIOInputFunction[0]);
    }

    @Override
    public SafetyIOInputFunction[] getToolSafetyInputDropdownOptions(ChecksumVersion checksumVersion) {
        // Restricted robot types get only UNASSIGNED; all other types also get three-position
        // enabling and freedrive.
        Set<SafetyIOInputFunction> result = EnumSet.of(SafetyIOInputFunction.UNASSIGNED);
        if (this.isToolSafetyInputAvailable()) {
            result = EnumSet.of(SafetyIOInputFunction.UNASSIGNED, SafetyIOInputFunction.THREE_POSITION_ENABLING_INPUT, SafetyIOInputFunction.FREEDRIVE_ON_ROBOT_INPUT);
        }

        return result.toArray(new SafetyIOInputFunction[0]);
    }

    private boolean isToolSafetyInputAvailable() {
        RobotIdentification robotIdentification = this.robotIdentificationProvider.get();
        String robotTypeName = robotIdentification.getRobotTypeId().getRobotTypeName();
        return !Arrays.asList(RESTRICTED_TOOL_SAFETY_INPUT).contains(robotTypeName);
    }

    @Override
    public SafetyIOOutputFunction[] getSafetyOutputDropdownOptions() {
        Set<SafetyIOOutputFunction> result = EnumSet.allOf(SafetyIOOutputFunction.class);
        return result.toArray(new SafetyIOOutputFunction[0]);
    }

    @Override
    public SafetyIOInputFunction[] getSafetyInputDropdownOptions(SafetyControlBoardVersionSite cbVersionSite, SafetyMiscConfiguration miscConfiguration, ChecksumVersion checksumVersion) {
        Set<SafetyIOInputFunction> result = EnumSet.allOf(SafetyIOInputFunction.class);
        // Automatic-mode safeguard stop and its reset are hidden only when the three-position
        // enabling inputs are unassigned and the teach pendant is not the three-position enabling
        // type; either condition failing keeps them offered.
        if (this.is3PENotConfigured(miscConfiguration)) {
            this.removeAutomaticModeSafeguardFunctions(result);
        }

        return result.toArray(new SafetyIOInputFunction[0]);
    }

    private boolean is3PENotConfigured(SafetyMiscConfiguration miscConfiguration) {
        return this.getThreePositionEnablingInputs().isUnassigned() && miscConfiguration.getTeachPendant() != TPType.THREE_POSITION_ENABLING;
    }

    @Override
    public SafetyIOOutputFunction[] getSafetyOutputDropdownOptions(SafeHomeConfiguration safeHomeConfiguration) {
        Set<SafetyIOOutputFunction> result = EnumSet.allOf(SafetyIOOutputFunction.class);
        // A null configuration is treated like a disabled one, so the safe-home output is not
        // offered.
        if (safeHomeConfiguration == null || !safeHomeConfiguration.isEnabled()) {
            this.removeSafeHome(result);
        }

        return result.toArray(new SafetyIOOutputFunction[0]);
    }

    private void removeAutomaticModeSafeguardFunctions(Set<SafetyIOInputFunction> result) {
        result.remove(SafetyIOInputFunction.AUTOMATIC_MODE_SAFEGUARD_STOP);
        result.remove(SafetyIOInputFunction.AUTOMATIC_MODE_SAFEGUARD_STOP_RESET);
    }

    @Override
    public int sizeOfOSSDs() {
        return this.ossds.length;
    }

    @Override
    public boolean[] getOSSDs() {
        // Returning a copy means callers cannot change the stored flags without going through the
        // event-firing setters.
        return Arrays.copyOf(this.ossds, this.ossds.length);
    }

    @Override
    public void setOSSDs(boolean[] values) {
        boolean[] oldValues = this.ossds;
        // Copies the caller's array and adopts its length, so sizeOfOSSDs reports the new length
        // afterwards; the event carries the old and new arrays.
        this.ossds = Arrays.copyOf(values, values.length);
        this.fireEvent(new PropertyChangeEvent(this, "OSSD", oldValues, this.ossds));
    }

    @Override
    public boolean hasOSSD(int index) {
        // index must lie within the array (0 to 3 by default), or the array access throws.
        return this.ossds[index];
    }

    @Override
    public void setOSSD(int index, boolean value) {
        boolean oldValue = this.ossds[index];
        this.ossds[index] = value;
        // Fires the old and new single flag under the same "OSSD" name that whole-array changes
        // use.
        this.fireEvent(new PropertyChangeEvent(this, "OSSD", oldValue, value));
    }

    @Override
    public boolean isOSSDEnabled(AbstractSafetyIOConfiguration.IOPair ioPair) {
        if (ioPair.isAssigned()) {
            // Pins share flags in pairs by channel A: for example, A = 5 gives 5 / 2 = 2, so OSSD
            // 2 decides, and pins 4 and 5 map to the same flag.
            return this.ossds[ioPair.getA() / 2];
        } else {
            return false;
        }
    }
}
