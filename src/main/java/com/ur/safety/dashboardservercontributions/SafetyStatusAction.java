/*
 * Read-only dashboard command "safetystatus" that replies with the plain safety mode of the most
 * recent safety status, not the aggregated mode. The latest-value provider taken from the recipe
 * is read afresh on every call and the mode is prefixed with "Safetystatus: ".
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
public class SafetyStatusAction extends DashBoardAction.Base {
    private final Provider<SafetyStatus> latestSafetyStatus;

    @Inject
    public SafetyStatusAction(@Source(SafetyStatus.class) Recipe<SafetyStatus> recipe) {
        super("safetystatus");
        this.latestSafetyStatus = recipe.lastProvider();
    }

    public String execute(String input) {
        SafetyStatus safetyStatus = latestSafetyStatus.get();
        return "Safetystatus: " + safetyStatus.getSafetyMode();
    }
}
