/*
 * Installation menu entry and screen action for the hardware safety card, placed after priority
 * 1005 in the safety category. Its constructor registers two strong listeners with the event
 * manager. One keeps the menu icon in step with the hardware panel's validation state. The other
 * handles HardwarePanelNavigationEvent by asking the user to resolve safety errors, then
 * navigating to the hardware card.
 */
package com.ur.safety.hardware;

import com.ur.polyscope.installation.menu.InstallationMenuCategory;
import com.ur.polyscope.installation.menu.InstallationMenuContribution;
import com.ur.polyscope.viewfacade.safety.SafetyTabNavigationEvent;
import com.ur.resources.ViewImageResource;
import com.ur.safety.SafetyTextResource;
import com.ur.swing.ShowScreenActionImpl;
import com.ur.swing.card.ShowIconListener;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.extensible.Extension;
import com.ur.swing.extensible.MenuExtension;
import com.ur.util.event.EventManager;

import gui.tools.LanguagePack;
import gui.tools.LegacyURDialogCreator;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.Action;
import javax.swing.Icon;

@Singleton
@Extension("InstallationMenu")
public class HardwareMenuExtension extends ShowScreenActionImpl implements MenuExtension {

    public static final int PRIORITY = 1005;

    @Inject
    public HardwareMenuExtension(SafetyTextResource textResource, EventManager eventManager) {
        super(HardwareCardPanel.class, null);
        this.putValue(Action.NAME, textResource.safetyTabHardware());
        this.putValue("HelpId", "gui:installation_safety_hardware");
        // Uses the same key string as HardwarePanel.SHOW_HARDWARE_SCREEN_ACTION.
        this.putValue("InternalName", HardwarePanel.SHOW_HARDWARE_SCREEN_ACTION);
        addIconListener(eventManager);
        registerHardwarePanelNavigationEvent(eventManager);
    }

    private void addIconListener(EventManager eventManager) {
        eventManager.addStrongListener(ShowIconListener.class, (forComponent, setIcon) -> {
            // Icon updates for other components are ignored. For the hardware panel, a validation
            // error replaces the supplied icon with the form-error icon; otherwise the supplied
            // icon is kept.
            if (forComponent instanceof HardwarePanel) {
                this.putValue(Action.SMALL_ICON, setIcon);
                HardwarePanel hardwarePanel = (HardwarePanel) forComponent;
                setHardwarePanelIcon(hardwarePanel, setIcon);
            }
        });
    }

    private void setHardwarePanelIcon(HardwarePanel hardwarePanel, Icon setIcon) {
        if (hardwarePanel.hasValidationError()) {
            this.putValue(Action.SMALL_ICON, ViewImageResource.formError());
        } else {
            this.putValue(Action.SMALL_ICON, setIcon);
        }
    }

    @Override
    public MenuContribution create() {
        return MenuExtension.MenuContribution.locateAfter(PRIORITY, new InstallationMenuContribution(this, InstallationMenuCategory.SAFETY));
    }

    private void registerHardwarePanelNavigationEvent(EventManager eventManager) {
        HardwarePanelNavigationEvent hardwarePanelNavigationEvent = () -> sendNavigateToHardwarePanelEvent(eventManager);
        eventManager.addStrongListener(HardwarePanelNavigationEvent.class, hardwarePanelNavigationEvent);
    }

    private void sendNavigateToHardwarePanelEvent(EventManager eventManager) {
        // Nothing happens when the hardware card is already visible. Otherwise the user sees a
        // dialog first, and navigation depends on the answer.
        if (!isHardwarePanelVisible()) {
            informUserToResolveErrors(eventManager);
        }
    }

    private boolean isHardwarePanelVisible() {
        return getFlipManager().getCardPanel(HardwareCardPanel.class).isVisible();
    }

    private void informUserToResolveErrors(EventManager eventManager) {
        if (askUserToResolveSafetyErrors()) {
            // Navigation is requested by firing a SafetyTabNavigationEvent that carries the
            // hardware card from the flip manager, not by showing the card directly.
            eventManager.fireEvent(SafetyTabNavigationEvent.class, event ->
                    event.navigateToTab(getFlipManager().getCardPanel(HardwareCardPanel.class)));
        }
    }

    private boolean askUserToResolveSafetyErrors() {
        DialogReturnValue result = LegacyURDialogCreator.informMessageDialog(
                LanguagePack.getConfirmationMessages().informUserToResolveSafetyErrors());

        // Any answer other than CANCEL counts as agreement and leads to navigation.
        if (result != DialogReturnValue.CANCEL) {
            return true;
        } else {
            return false;
        }
    }
}
