/*
 * Receives the outcome of starting the PROFINET daemon: success or error.
 */
package com.ur.safety.profisafe;

public interface ProfinetMonitorCallback {
	void onProfinetDaemonError();
	void onProfinetDaemonSuccess();
}
