/*
 * Reacts to newly received safety tolerances by bringing the controller back to the installation's
 * state: it clears pending output actions from the IOService, pauses a running program, calls
 * ControllerSocketSender.setRealRobotBlocking, and then runs a secondary script named
 * set_controller_state holding the installation preamble. The received tolerances themselves are
 * not read.
 */
package com.ur.safety.tolerances;

import com.ur.monitor.RobotState;
import com.ur.move.ControllerSocketSender;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.safety.SafetyChangeListener;
import com.ur.util.event.EventManager;

import javax.inject.Inject;

public class SetControllerStateOnSafetyTolerancesReceived extends SafetyChangeListener.Template {

	private final RobotInstallationSite lookupService;

	private ControllerInterface controllerInterface;

	@Inject
	public SetControllerStateOnSafetyTolerancesReceived(final EventManager event, final RobotInstallationSite lookupService,
			final ControllerInterface controllerInterface) {
		this.lookupService = lookupService;
		this.controllerInterface = controllerInterface;
		// Registers itself as a strong listener on construction, so creating the object is enough
		// to start receiving safety changes.
		event.addStrongListener(SafetyChangeListener.class, this);

	}

	@Override
	public void safetyTolerancesReceived(final SafetyComplianceTolerances ignored) {
		lookupService.getInstallation().getComponent(IOService.class).resetOutputActions();
		pauseProgramIfRunning();
		ControllerSocketSender.setRealRobotBlocking();

		ScriptWriter writer = new ScriptWriter();
		writer.defineSecondary("set_controller_state");
		lookupService.getInstallation().generatePreambleScript(writer);
		writer.end();
		controllerInterface.runScript(writer.generateScript());
	}

	private void pauseProgramIfRunning() {
		// Reads the latest state snapshot, so the pause is sent only when a program was running at
		// that moment.
		if (RobotState.getLatestRobotState().programRunning) {
			controllerInterface.runScript("pause program\n");
		}
	}
}
