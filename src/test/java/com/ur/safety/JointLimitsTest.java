/*
 * Edits fields on the Joint Limits screen through the program's window and checks what reaches the
 * normal-mode limits of the current setup. Each test starts on a new installation with the tab
 * open and unlocked. As the asserts show, an out-of-range entry is either ignored or clamped.
 */
package com.ur.safety;

import static com.ur.safety.TestProgram.click;
import static com.ur.safety.TestProgram.enter;
import static com.ur.safety.TestProgram.find;
import static com.ur.safety.TestProgram.get;
import static com.ur.safety.TestProgram.newInstallationLocked;
import static com.ur.safety.TestProgram.setup;
import static com.ur.safety.TestProgram.unlock;
import static com.ur.safety.TestProgram.window;
import static org.junit.Assert.assertEquals;

import com.ur.monitor.model.JointType;
import com.ur.safety.generallimits.core.SafetyLimits;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.jointlimits.JointLimitsPanel;

import org.junit.Before;
import org.junit.Test;

/**
 * The Joint Limits screen, from the window.
 */
public class JointLimitsTest {

    @Before
    public void openJointLimitsUnlockedOnANewInstallation() throws Exception {
        newInstallationLocked();
        click(get(com.ur.i18n.TextResource.class).safetyTabJointLimits());
        unlock(TestProgram.PASSWORD);
    }

    private static SafetyLimits normalLimits() throws Exception {
        // Read anew from the current setup on every call.
        return setup().getComponent(SafetyLimitsComponent.class).getNormalLimits();
    }

    @Test
    public void editedJointSpeedAndRangeGoIntoTheSetupWithinTheirLimits() throws Exception {
        // Entered in degrees and stored in radians; the entry of 500 that follows is not taken, so
        // 100 remains.
        enter(find(JointLimitsPanel.BASE_NORMAL_MODE[JointLimitsPanel.MAX_SPEED]), "100");
        assertEquals(Math.toRadians(100), normalLimits().getMaxJointSpeeds()[0], 1e-6);
        enter(find(JointLimitsPanel.BASE_NORMAL_MODE[JointLimitsPanel.MAX_SPEED]), "500");
        assertEquals(Math.toRadians(100), normalLimits().getMaxJointSpeeds()[0], 1e-6);

        // -100 is kept as the elbow minimum.
        enter(find(JointLimitsPanel.ELBOW_NORMAL_MODE[JointLimitsPanel.MIN_POS]), "-100");
        assertEquals(Math.toRadians(-100), normalLimits().getMinJointVector().getJoint(JointType.ELBOW).getTotalAngle(), 1e-6);
        // A maximum of -120, below that minimum, is not kept; the stored maximum reads 363
        // degrees.
        enter(find(JointLimitsPanel.ELBOW_NORMAL_MODE[JointLimitsPanel.MAX_POS]), "-120");
        assertEquals(Math.toRadians(363), normalLimits().getMaxJointVector().getJoint(JointType.ELBOW).getTotalAngle(), 1e-6);
    }

    @Test
    public void aJointWithoutPositionLimitsLeavesTheOtherJointsChecked() throws Exception {
        // Removes wrist 3's position limits, then leaves and reopens the tab so the panel shows
        // the change.
        setup().getComponent(SafetyLimitsComponent.class).setWithPositionLimits(JointType.WRIST3, false);
        click(get(SafetyTextResource.class).safetyTabRobotLimits());
        click(get(com.ur.i18n.TextResource.class).safetyTabJointLimits());

        // -400 for the elbow is still clamped to -363, so the other joints stay checked.
        enter(find(JointLimitsPanel.ELBOW_NORMAL_MODE[JointLimitsPanel.MIN_POS]), "-400");
        assertEquals(Math.toRadians(-363), normalLimits().getMinJointVector().getJoint(JointType.ELBOW).getTotalAngle(), 1e-6);
    }
}
