/*
 * Read-only dashboard command "safetymode" that replies with the aggregated safety mode of the
 * most recent safety status. The constructor keeps only the recipe's latest-value provider, and
 * execute reads it on every call, prefixing the mode with "Safetymode: ".
 */
package com.ur.safety.dashboardservercontributions;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.dashboardserver.ReadOnlyDashboardAction;
import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.monitor.model.safety.SafetyStatus;

import javax.inject.Inject;
import javax.inject.Provider;

@ReadOnlyDashboardAction
public class SafetyModeAction extends DashBoardAction.Base {
    private final Provider<SafetyStatus> latestSafetyStatus;

    @Inject
    public SafetyModeAction(@Source(SafetyStatus.class) Recipe<SafetyStatus> recipe) {
        super("safetymode");
        this.latestSafetyStatus = recipe.lastProvider();
    }

    public String execute(String input) {
        SafetyStatus safetyStatus = latestSafetyStatus.get();
        return "Safetymode: " + safetyStatus.getAggregatedSafetyMode();
    }
}
