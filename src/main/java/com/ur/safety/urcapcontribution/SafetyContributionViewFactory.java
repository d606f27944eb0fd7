/*
 * Builds the safety contribution's Swing view from injected password, error-panel, caretaker and
 * view-context services. Each call creates a new password panel and a new controls card, both
 * bound to the given contribution, and wraps them in a SafetyContributionView.
 */
package com.ur.safety.urcapcontribution;

import com.ur.polyscope.safety.SafetySettingsCaretaker;
import com.ur.polyscope.security.PasswordManager;
import com.ur.polyscope.viewfacade.lang.ErrorablePanel;
import com.ur.swing.ViewContext;

import javax.inject.Inject;

public class SafetyContributionViewFactory {
    private final PasswordManager passwordManager;
    private final ErrorablePanel errorablePanel;
    /**
     * Holds the same SafetySettingsCaretaker used elsewhere, under this name; it is passed to the
     * controls card.
     */
    private final SafetySettingsCaretaker lookupService;
    private final ViewContext viewContext;

    @Inject
    public SafetyContributionViewFactory(
            PasswordManager passwordManager,
            ErrorablePanel errorablePanel,
            SafetySettingsCaretaker lookupService,
            ViewContext viewContext) {
        this.passwordManager = passwordManager;
        this.errorablePanel = errorablePanel;
        this.lookupService = lookupService;
        this.viewContext = viewContext;
    }

    public SafetyContributionView getSafetyContributionView(SafetyContribution safetyContribution) {
        URCapSafetyPasswordPanel safetyPasswordPanel = new URCapSafetyPasswordPanel(safetyContribution, passwordManager, viewContext);
        URCapSafetyControlsCard safetyControlsCard = new URCapSafetyControlsCard(safetyContribution, lookupService, errorablePanel, viewContext);
        return  new SafetyContributionView(safetyPasswordPanel, safetyControlsCard);
    }
}
