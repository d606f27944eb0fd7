package com.ur.safety;

import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.view.constants.runtime.PolyscopeFaultType;

import javax.inject.Inject;

/**
 * The commands the safety module sends to the controller. The link is given once by static
 * injection when the module is bound.
 */
public final class ControllerSocketSender {

	@Inject
	static ControllerInterface controllerInterface;

	private ControllerSocketSender() {
	}

	/**
	 * Tells the controller that the user has confirmed the safety setup it reported.
	 */
	public static void sendConfirmtionOfSafetySetup() {
		controllerInterface.sendCommand("confirm_safety_setup");
	}

	/**
	 * Raises a fault on the controller, for example when its safety setup and the installation's
	 * do not match.
	 */
	public static void sendPolyScopeFault(PolyscopeFaultType faultType) {
		controllerInterface.sendCommand("fault " + faultType.name());
	}

	public static void sendUnlockProtectiveStop() {
		controllerInterface.sendCommand("unlock_protective_stop");
	}
}
