/*
 * Drives the Robot Limits screen through the window and checks what each action writes into the
 * setup's SafetyLimitsComponent and the mode reported by GeneralLimitsService. Every test starts
 * on a new installation with the Robot Limits tab open and unlocked. The tests cover three areas:
 * the preset slider and custom fields; refused out-of-range input, together with the warning icon
 * and the linked stopping times; and the return from custom values to the factory preset.
 */
package com.ur.safety;

import static com.ur.safety.TestProgram.click;
import static com.ur.safety.TestProgram.enter;
import static com.ur.safety.TestProgram.find;
import static com.ur.safety.TestProgram.get;
import static com.ur.safety.TestProgram.newInstallationLocked;
import static com.ur.safety.TestProgram.onEdt;
import static com.ur.safety.TestProgram.setup;
import static com.ur.safety.TestProgram.unlock;
import static com.ur.safety.TestProgram.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.resources.ViewImageResource;
import com.ur.safety.generallimits.core.SafetyLimits;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.generallimits.domain.GeneralLimitsMode;
import com.ur.safety.generallimits.infrastructure.GeneralLimitsMenuExtension;
import com.ur.safety.generallimits.infrastructure.GeneralLimitsPanel;
import com.ur.safety.generallimits.infrastructure.RobotLimitsPanel;
import com.ur.safety.generallimits.service.GeneralLimitsService;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JSlider;

import org.junit.Before;
import org.junit.Test;

/**
 * The Robot Limits screen, its presets and its custom limits, from the window.
 */
public class RobotLimitsTest {

    @Before
    public void openRobotLimitsUnlockedOnANewInstallation() throws Exception {
        newInstallationLocked();
        click(get(SafetyTextResource.class).safetyTabRobotLimits());
        unlock(TestProgram.PASSWORD);
    }

    /**
     * Read fresh on each call, so after a new installation the assertions see the replaced
     * component.
     */
    private static SafetyLimitsComponent limits() throws Exception {
        return setup().getComponent(SafetyLimitsComponent.class);
    }

    @Test
    public void presetSliderAndCustomValuesWriteTheLimitsAndALoadedSetupResetsTheScreen() throws Exception {
        JSlider slider = find(GeneralLimitsPanel.LIMITS_MODE_SELECTOR);
        // The slider is moved on the event thread. Value 0 is the most restricted preset, which
        // the assertions expect to set normal maximum power to 80.
        onEdt(() -> {
            slider.setValue(0);
            return null;
        });
        assertEquals(80, limits().getNormalLimits().getMaxPower(), 1e-6);
        assertEquals(GeneralLimitsMode.MOST_RESTRICTED_MODE, get(GeneralLimitsService.class).getMode(setup()));

        // Selects custom settings by clicking the radio button's own label text.
        click(((AbstractButton) find(RobotLimitsPanel.CUSTOM_SETTINGS_RADIO_BUTTON)).getText());
        enter(find(GeneralLimitsPanel.POWER_NORMAL_MODE), "250");
        assertEquals(250, limits().getNormalLimits().getMaxPower(), 1e-6);
        assertEquals(GeneralLimitsMode.CUSTOMIZED_MODE, get(GeneralLimitsService.class).getMode(setup()));

        // A new installation brings back the factory values, with normal power 300 and the factory
        // preset radio button selected again.
        onEdt(() -> {
            get(RobotInstallationSite.class).createNewInstallation();
            return null;
        });
        assertEquals(300, limits().getNormalLimits().getMaxPower(), 1e-6);
        assertTrue(((AbstractButton) find(RobotLimitsPanel.FACTORY_PRESET_RADIO_BUTTON)).isSelected());
    }

    @Test
    public void outOfRangeIsRefusedReducedAboveNormalPowerWarnsAndALowerNormalLowersTheReduced() throws Exception {
        click(((AbstractButton) find(RobotLimitsPanel.CUSTOM_SETTINGS_RADIO_BUTTON)).getText());
        // 5000 is outside the accepted range, so normal power keeps its factory value of 300.
        enter(find(GeneralLimitsPanel.POWER_NORMAL_MODE), "5000");
        assertEquals(300, limits().getNormalLimits().getMaxPower(), 1e-6);

        // A reduced power of 400 above the normal 300 is stored, but the menu entry's small icon
        // becomes the form warning. assertSame needs formWarning to return the same instance each
        // time.
        enter(find(GeneralLimitsPanel.POWER_REDUCED_MODE), "400");
        assertEquals(400, limits().getReducedLimits().getMaxPower(), 1e-6);
        assertSame(ViewImageResource.formWarning(), get(GeneralLimitsMenuExtension.class).getValue(Action.SMALL_ICON));

        // The field takes milliseconds and the limits hold seconds: 250 becomes 0.25. The reduced
        // stopping time drops to 0.25 too, so it does not exceed the normal one.
        enter(find(GeneralLimitsPanel.STOPPING_TIME_NORMAL_MODE), "250");
        assertEquals(0.25, limits().getNormalLimits().getMaxStoppingTime(), 1e-6);
        assertEquals(0.25, limits().getReducedLimits().getMaxStoppingTime(), 1e-6);
    }

    @Test
    public void leavingCustomValuesForPresetsAppliesTheDefaultPresetOnceConfirmed() throws Exception {
        click(((AbstractButton) find(RobotLimitsPanel.CUSTOM_SETTINGS_RADIO_BUTTON)).getText());
        enter(find(GeneralLimitsPanel.MOMENTUM_NORMAL_MODE), "30");
        // Keeps the SafetyLimits object itself; the factory preset then changes this same object,
        // which now reads 25 instead of 30.
        SafetyLimits normal = limits().getNormalLimits();
        assertEquals(30, normal.getMaxMomentum(), 1e-6);

        click(((AbstractButton) find(RobotLimitsPanel.FACTORY_PRESET_RADIO_BUTTON)).getText());
        assertEquals(25, normal.getMaxMomentum(), 1e-6);
        assertEquals(GeneralLimitsMode.DEFAULT_MODE, get(GeneralLimitsService.class).getMode(setup()));
    }
}
