package com.ur.safety;

import static org.junit.Assert.assertTrue;

import gui.main.MainView;
import gui.main.URGUI;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * S1 through the program's start: the module is loaded and the main window opens with the Safety
 * category.
 */
public class StartTest {

    @Test
    public void startOpensTheMainWindowWithTheSafetyCategory() throws Exception {
        URGUI gui = URGUI.start();
        JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = gui.getInjector().getInstance(MainView.class).open(gui));
        try {
            assertTrue(frame[0].isShowing());
            List<String> texts = new ArrayList<>();
            collectTexts(frame[0].getContentPane(), texts);
            assertTrue(texts.toString(), texts.contains("Safety"));
            assertTrue(texts.toString(), texts.contains("Load") && texts.contains("Save"));
        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

    private static void collectTexts(Container container, List<String> texts) {
        for (Component each : container.getComponents()) {
            if (each instanceof JLabel) {
                texts.add(((JLabel) each).getText());
            } else if (each instanceof AbstractButton) {
                texts.add(((AbstractButton) each).getText());
            }
            if (each instanceof Container) {
                collectTexts((Container) each, texts);
            }
        }
    }
}
