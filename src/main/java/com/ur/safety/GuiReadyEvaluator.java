package com.ur.safety;

import java.awt.Frame;
import java.util.Arrays;

/**
 * Tells whether the program's window is up, so that messages meant for the user wait for it.
 */
public class GuiReadyEvaluator {

	public boolean isGuiReady() {
		return Arrays.stream(Frame.getFrames()).anyMatch(Frame::isShowing);
	}
}
