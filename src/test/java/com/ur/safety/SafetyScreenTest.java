/*
 * Works the Safety screen through the running program's window using TestProgram helpers: before
 * each test it calls newInstallationLocked and opens the Safety tab. The test checks that Apply
 * and the limits selector stay disabled until the right password unlocks. It then subscribes to
 * apply requests on the shared EventManager and clicks Apply on the Swing thread.
 */
package com.ur.safety;

import static com.ur.safety.TestProgram.click;
import static com.ur.safety.TestProgram.find;
import static com.ur.safety.TestProgram.get;
import static com.ur.safety.TestProgram.newInstallationLocked;
import static com.ur.safety.TestProgram.onEdt;
import static com.ur.safety.TestProgram.setup;
import static com.ur.safety.TestProgram.unlock;
import static com.ur.safety.TestProgram.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.generallimits.infrastructure.GeneralLimitsPanel;
import com.ur.safety.security.SafetyLock;
import com.ur.util.event.EventManager;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.Before;
import org.junit.Test;

/**
 * The Safety screen's lock and Apply, from the window.
 */
public class SafetyScreenTest {

    @Before
    public void openSafetyLockedOnANewInstallation() throws Exception {
        newInstallationLocked();
        // The tab is found by its localized text from the text resource, so the click follows the
        // current language's label.
        click(get(com.ur.i18n.TextResource.class).installationTabSafety());
    }

    @Test
    public void onlyTheSafetyPasswordUnlocksEditingAndApplyAsksToApplyTheSetup() throws Exception {
        AbstractButton apply = find(SafetyControlsCard.APPLY_SETTINGS);
        Component presets = find(GeneralLimitsPanel.LIMITS_MODE_SELECTOR);
        assertFalse(apply.isEnabled());
        assertFalse(presets.isEnabled());

        // A wrong password must leave the lock engaged and Apply still disabled.
        unlock("wrong");
        assertTrue(get(SafetyLock.class).isLocked());
        assertFalse(apply.isEnabled());

        unlock(TestProgram.PASSWORD);
        assertFalse(get(SafetyLock.class).isLocked());
        assertTrue(apply.isEnabled());
        assertTrue(presets.isEnabled());

        List<SafetySetup> requested = new ArrayList<>();
        get(EventManager.class).addStrongListener(SafetyChangeListener.class, new SafetyChangeListener.Template() {
            @Override
            public void safetyRequestedToBeApplied(SafetySetup newSafety) {
                requested.add(newSafety);
            }
        });
        // onEdt takes a value-returning lambda, hence the null; doClick then runs on the Swing
        // thread.
        onEdt(() -> {
            apply.doClick();
            return null;
        });
        assertEquals(1, requested.size());
        // assertSame checks identity: the request must carry the very instance setup() returns,
        // not an equal one.
        assertSame(setup(), requested.get(0));
    }
}
