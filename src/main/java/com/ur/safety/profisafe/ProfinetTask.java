/*
 * Enables the PROFINET service, then polls the daemon state every 200 ms on a sequential task.
 * RUNNING or CONNECTING calls the success callback at once. ERROR seen after 500 ms, or STARTING
 * still seen after 5000 ms, shows an error dialog whose OK button calls the error callback. stop()
 * sets a volatile flag that ends the loop with neither callback.
 */
package com.ur.safety.profisafe;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.profinet.daemon.ProfinetDaemonState;
import com.ur.polyscope.profinet.installation.ProfinetService;
import com.ur.safety.SafetyTextResource;
import com.ur.swing.dialog.DialogMessage;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.util.concurrent.SequentialTask;
import com.ur.util.logging.Log;

import gui.tools.DialogCreator;

import javax.inject.Inject;

public class ProfinetTask extends SequentialTask {

	/**
	 * Both timeouts are in milliseconds, counted from just after the service is enabled.
	 */
	private final static int STARTING_TIMEOUT = 5000;
	/**
	 * An ERROR state within the first 500 ms is ignored and polled again; for example, ERROR at
	 * 300 ms keeps polling, while ERROR at 700 ms shows the dialog.
	 */
	private final static int ERROR_TIMEOUT = 500;
	private final ProfinetService profinetService;
	private final DialogCreator dialogCreator;
	private final ProfinetMonitorCallback callback;
	private final SafetyTextResource textResource;
	/**
	 * volatile so that a stop() call from another thread is seen by the polling loop.
	 */
	private volatile boolean stopped;

	@Inject
	public ProfinetTask(ProfinetService profinetService,
						DialogCreator dialogCreator,
						ProfinetMonitorCallback callback,
						SafetyTextResource textResource) {
		super(textResource.profisafeTaskCaption(), false);
		this.profinetService = profinetService;
		this.dialogCreator = dialogCreator;
		this.callback = callback;
		this.textResource = textResource;
	}

	@Override
	public void run() {
		profinetService.enableProfinetService();
		long startTime = System.currentTimeMillis();
		// A state that matches none of the cases below keeps the loop polling until the task is
		// stopped, with no overall limit.
		while(!stopped) {
			final ProfinetDaemonState state = profinetService.getProfinetDaemonState();

			// Success is tested first, so a running daemon wins even after a timeout has passed.
			if(hasState(state, ProfinetDaemonState.RUNNING, ProfinetDaemonState.CONNECTING)) {
				daemonStartedWithSuccess();
				return;
			}else if(isTimeOverdue(startTime, ERROR_TIMEOUT) && hasState(state, ProfinetDaemonState.ERROR)) {
				daemonDidNotStart();
				return;
			}else if(isTimeOverdue(startTime, STARTING_TIMEOUT) && hasState(state, ProfinetDaemonState.STARTING)) {
				daemonDidNotStart();
				return;
			}

			// Poll the daemon state until it settles or a timeout is reached
			sleep(200L);
		}
	}

	/**
	 * Ends the polling without a result, so neither callback fires.
	 */
	public void stop() {
		stopped = true;
	}

	private boolean hasState(ProfinetDaemonState actualState, ProfinetDaemonState... lookupStates) {
		return EqualsUtil.equalsOneOf(actualState, lookupStates);
	}

	private void daemonStartedWithSuccess() {
		callback.onProfinetDaemonSuccess();
	}

	private void daemonDidNotStart() {
		// The error callback fires only when the user clicks OK, not when the dialog is shown.
		dialogCreator.showMessageDialog(new PROFInetCouldNotStartDiaglogMessage(textResource), MessageDialogType.ERROR, new PROFInetCouldNotStartOkDialogListener(callback));
	}

	private boolean isTimeOverdue(long startTime, long errorTimeout) {
		final long currentTime = System.currentTimeMillis();
		// The comparison is strict, so exactly 500 ms elapsed does not yet count as overdue.
		if(currentTime - startTime > errorTimeout) {
			return true;
		}
		return false;
	}

	private void sleep(long milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			// An interrupt only logs a warning; the loop keeps polling until a result or stop().
			Log.warning("Interrupted while sleeping", e);
		}
	}

	private static class PROFInetCouldNotStartDiaglogMessage extends DialogMessage {

		public PROFInetCouldNotStartDiaglogMessage(SafetyTextResource textResource) {
			super(textResource.profisafeTaskCouldNotStartCaption(), textResource.profisafeTaskCouldNotStartDescription());
		}
	}

	/**
	 * Relays the OK click of the failure dialog to the error callback.
	 */
	private static class PROFInetCouldNotStartOkDialogListener extends OkDialogListener {

		private final ProfinetMonitorCallback callback;

		public PROFInetCouldNotStartOkDialogListener(ProfinetMonitorCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onOkClicked() {
			callback.onProfinetDaemonError();
		}
	}
}
