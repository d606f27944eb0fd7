/*
 * Checks through the program's start that the main window is showing. Its content pane must hold
 * Load and Save buttons, and the Safety category header followed directly by its Robot Limits and
 * Joint Limits entries. Button texts are gathered on the Swing thread by a depth-first walk of the
 * component tree.
 */
package com.ur.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.Test;

/**
 * Through the program's start: the module is loaded and the main window opens with the Safety
 * category and its screen entries.
 */
public class StartTest {

    @Test
    public void startOpensTheMainWindowWithTheSafetyCategoryAndItsEntries() throws Exception {
        JFrame frame = TestProgram.window();
        assertTrue(frame.isShowing());
        List<String> buttons = TestProgram.onEdt(() -> {
            List<String> texts = new ArrayList<>();
            collectButtons(frame.getContentPane(), texts);
            return texts;
        });
        assertTrue(buttons.toString(), buttons.containsAll(List.of("Load", "Save")));
        List<String> entries = List.of(TestProgram.get(com.ur.i18n.TextResource.class).installationTabSafety(),
                TestProgram.get(SafetyTextResource.class).safetyTabRobotLimits(),
                TestProgram.get(com.ur.i18n.TextResource.class).safetyTabJointLimits());
        // If the header is missing, indexOf gives -1 and subList throws, failing the test.
        int header = buttons.indexOf(entries.get(0));
        assertEquals(buttons.toString(), entries, buttons.subList(header, header + 3));
    }

    private static void collectButtons(Container container, List<String> texts) {
        for (Component each : container.getComponents()) {
            if (each instanceof AbstractButton) {
                texts.add(((AbstractButton) each).getText());
            }
            // An AbstractButton is itself a Container, so buttons are descended into too. Texts
            // come out in component order, which the adjacency check relies on.
            if (each instanceof Container) {
                collectButtons((Container) each, texts);
            }
        }
    }
}
