/*
 * Runs the ProfinetTask through the TaskMonitor and blocks until it finishes; stop() forwards to
 * the task so polling ends without a result.
 */
package com.ur.safety.profisafe;

import com.ur.swing.taskprogress.TaskMonitor;

import javax.inject.Inject;

public class ProfinetTaskMonitor implements Runnable {

	private final TaskMonitor taskMonitor;
	private final ProfinetTask profinetTask;

	@Inject
	public ProfinetTaskMonitor(TaskMonitor taskMonitor, ProfinetTask profinetTask) {
		this.taskMonitor = taskMonitor;
		this.profinetTask = profinetTask;
	}

	@Override
	public void run() {
		// The caller's thread waits here until the task returns.
		taskMonitor.wait(taskMonitor.run(profinetTask));
	}

	public void stop() {
		profinetTask.stop();
	}
}
