/*
 * Stand-in for the host program's part: a command of the dashboard server (see DashboardServer).
 * Bundles bind their actions at the DashBoardAction extension point; the server runs the action
 * whose command a received line starts with and writes back what execute returns.
 */
package com.ur.dashboardserver;

public interface DashBoardAction {

    /** The command this action answers, e.g. "safetymode". */
    String getCommand();

    /** Runs the command; the input is the whole line received. Returns the answer line. */
    String execute(String input);

    /** An action that keeps its command. */
    abstract class Base implements DashBoardAction {

        private final String command;

        protected Base(String command) {
            this.command = command;
        }

        @Override
        public String getCommand() {
            return command;
        }
    }
}
