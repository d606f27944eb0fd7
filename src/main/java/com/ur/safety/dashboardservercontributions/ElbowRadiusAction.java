/*
 * Read-only dashboard command "get elbow radius" that replies with the current elbow radius
 * converted to SI units and formatted by Double.toString. The provider is queried on every call,
 * so each reply reflects the elbow position it supplies at that moment.
 */
package com.ur.safety.dashboardservercontributions;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.dashboardserver.ReadOnlyDashboardAction;
import com.ur.math.Length;
import com.ur.polyscope.safety.position.ElbowPosition;

import javax.inject.Inject;
import javax.inject.Provider;

@ReadOnlyDashboardAction
public class ElbowRadiusAction extends DashBoardAction.Base {
    private static final String MESSAGE = "get elbow radius";
    private Provider<ElbowPosition> elbowPositionProvider;

    @Inject
    public ElbowRadiusAction(Provider<ElbowPosition> elbowPositionProvider) {
        super(MESSAGE);
        this.elbowPositionProvider = elbowPositionProvider;
    }

    @Override
    public String execute(String input) {
        return Double.toString(elbowPositionProvider.get().getRadius().getIn(Length.Unit.SI));
    }
}
