/*
 * Swing action that opens a multi-pane dialog of the controller's active safety setup, and shows
 * tooltips on a component it is given. On construction it sets action metadata and builds a
 * checksum listener, runs it once, then registers it with the event manager for
 * ActiveSafetyChecksumListener events. When triggered it looks up the controller safety setup and,
 * only if one is present, renders it into panes and shows them with a Close button. setComponent
 * must be called before showTooltip, which reads the component directly.
 */
package com.ur.safety;

import com.ur.injection.Builder;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.ActiveSafetyChecksumListener;
import com.ur.polyscope.safety.checksum.ChecksumService;
import com.ur.safety.checksum.SafetyChecksumIconFactory;
import com.ur.swing.ActionDefinition;
import com.ur.swing.BindingRegistration;
import com.ur.swing.TooltipFactory;
import com.ur.swing.dialog.InformationMessage;
import com.ur.swing.dialog.MultiPaneMessagePanelFactory;
import com.ur.util.Optional;
import com.ur.util.event.EventManager;

import gui.tools.DialogCreator;

import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.AbstractAction;
import javax.swing.JComponent;

public class ShowActiveSafetyLimitsAction extends AbstractAction implements SafetyToolTip {

    /**
     * Handle to the tooltip this action last showed; it starts as the null registration so the
     * first showTooltip can remove it without a check.
     */
    private BindingRegistration messageRegistration = BindingRegistration.NULL_REGISTRATION;
    private final SafetySetupPanesRenderer panesRenderer;
    private final SafetySettingsLookupService safetySettingsLookupService;
    private final Builder builder;
    private final SafetyTextResource textResource;
    private final DialogCreator dialogCreator;
    private JComponent component;
    private TooltipFactory tooltipFactory;

    @Inject
    public ShowActiveSafetyLimitsAction(
            SafetySetupPanesRenderer panesRenderer,
            SafetySettingsLookupService safetySettingsLookupService,
            EventManager eventManager,
            ChecksumService checksumService,
            Builder builder,
            TooltipFactory tooltipFactory,
            SafetyTextResource textResource,
            DialogCreator dialogCreator,
            SafetyChecksumIconFactory safetyChecksumIconFactory) {
        this.panesRenderer = panesRenderer;
        this.safetySettingsLookupService = safetySettingsLookupService;
        this.builder = builder;
        this.tooltipFactory = tooltipFactory;
        this.textResource = textResource;
        this.dialogCreator = dialogCreator;
        putValue("Function", ActionDefinition.Function.APPLICATION_HEADER);
        putValue("HelpId", "gui:safety_checksum");
        // The listener gets this action plus the checksum service, text and icon factory; update()
        // runs at once so the current checksum is applied before any change event arrives.
        ActiveSafetyChecksumChanged listener = new ActiveSafetyChecksumChanged(this, checksumService, this.textResource, safetyChecksumIconFactory);
        listener.update();
        // Registered with this action as owner, for checksum change events only.
        eventManager.addWeakListener(this, ActiveSafetyChecksumListener.class, listener);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Optional<SafetySetup> safetySetup = safetySettingsLookupService.getControllerSafetySetup();

        // With no controller setup the click does nothing: no dialog and no message.
        if (safetySetup.isPresent()) {
            Iterable<MultiPaneMessagePanelFactory.Pane> panes = panesRenderer.generateMultiPaneMessage(safetySetup.get());
            // The body text is empty because the content comes from the panes.
            InformationMessage message = new InformationMessage(textResource.activeSafetyLimitsTitle(), "", textResource.Close());
            // The panel factory is fetched from the builder on each click; the last argument is
            // passed as null.
            dialogCreator.showMultiPaneInformationDialog(builder.get(MultiPaneMessagePanelFactory.class), message, panes, null);
        }
    }

    public void setComponent(JComponent component) {
        this.component = component;
    }

    @Override
    public void showTooltip(String message) {
        // Saved so that forcing the component enabled below can be undone.
        boolean componentEnabled = this.component.isEnabled();
        //Force enabled so the tooltip is shown for disabled components
        this.component.setEnabled(true);
        // Removes the previous tooltip first, so a new message replaces it instead of stacking.
        messageRegistration.removeRegistration();
        messageRegistration = tooltipFactory.showInformationTooltipCloseAnyClick(component, message);
        // Restores the enabled state after the tooltip is shown, so showing a tooltip leaves the
        // component as it was.
        this.component.setEnabled(componentEnabled);
    }
}
