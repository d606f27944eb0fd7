/*
 * Singleton card panel that lists every contributed safety device as a toggle row under a
 * description label. resetUI rebuilds the inner form from the service's current device list, syncs
 * each switch to its device's enabled flag, enables switches only while the safety lock is open,
 * and rebinds form validation. As a safety lock listener, it enables every switch on unlock and
 * disables them on lock. Each switch click re-runs validation, which shows or hides the per-device
 * not-registered label and reports the form state to the parent.
 */
package com.ur.safety.urcapequipment.ui;

import com.ur.safety.SafetyTextResource;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.security.SafetyLockListener;
import com.ur.safety.urcapequipment.domain.SafetyEquipment;
import com.ur.safety.urcapequipment.domain.SafetyEquipmentContributionService;
import com.ur.safety.util.domain.UpdateParentWithFormState;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.swing.g5.CardBorder;
import com.ur.swing.validation.SwingFormValidation;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

@Singleton
public class SafetyDevicePanel extends JPanel implements SafetyLockListener {

    private final SafetyLock safetyLock;
    private final ViewContext viewContext;
    private final SafetyTextResource safetyTextResource;
    private final SafetyEquipmentContributionService safetyEquipmentContributionService;
    private JPanel safetyDevicesPanel;
    /**
     * Holds the toggle rows of the current form; lock handling, switch syncing and validation all
     * iterate this list.
     */
    private final List<SafetyDeviceToggleComponent> safetyDeviceToggleComponents = new ArrayList<>();
    private final SwingFormValidation safetyFormValidation;

    @Inject
    public SafetyDevicePanel(SafetyLock safetyLock, ViewContext viewContext, SafetyTextResource safetyTextResource, SafetyEquipmentContributionService safetyEquipmentContributionService) {
        this.safetyLock = safetyLock;
        this.viewContext = viewContext;
        this.safetyTextResource = safetyTextResource;
        this.safetyEquipmentContributionService = safetyEquipmentContributionService;
        safetyFormValidation = new SwingFormValidation();
        // The device form is added to the card only by resetUI, so devices appear after the first
        // resetUI call.
        safetyDevicesPanel = createSafetyDevicePanel();

        initComponents();
        // Registers for lock changes after the rows exist, so lock events reach the current
        // switches.
        safetyLock.addSafetyLockListener(this);
    }

    private void initComponents() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setAlignmentX(JPanel.LEFT_ALIGNMENT);
        setAlignmentY(JPanel.TOP_ALIGNMENT);

        Border card = new CardBorder(safetyTextResource.urcapSafetyEquipmentHeader());
        // Keeps any existing border as the outer border and draws the titled card inside it.
        setBorder(new CompoundBorder(getBorder(), card));

        buildAndUpdateLayout();
    }

    private void buildAndUpdateLayout() {
        repaint();
        revalidate();
    }

    private JPanel createSafetyDevicePanel() {
        FormBuilder formBuilder = viewContext.createFormBuilder();
        createFormComponents(formBuilder);
        JPanel panel = formBuilder.getPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        return panel;
    }

    private void createFormComponents(FormBuilder formBuilder) {
        formBuilder.label(safetyTextResource.urcapSafetyEquipmentDescription(), FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end();

        // peek adds each row to the form while it is built, so rows follow the service's device
        // order; collect forces the stream to run.
        safetyDeviceToggleComponents.addAll(safetyEquipmentContributionService.getDevices().stream()
                .map(this::getSafetyDeviceToggleComponent)
                .peek(it -> it.buildSafetyDeviceComponent(formBuilder))
                .collect(Collectors.toList()));
    }

    private SafetyDeviceToggleComponent getSafetyDeviceToggleComponent(SafetyEquipment safetyEquipment) {

        // Every switch click re-validates the whole form, so the registration error labels follow
        // the toggle at once.
        ActionListener registrationActionListener = actionEvent -> safetyFormValidation.validate();

        return new SafetyDeviceToggleComponent(
                safetyEquipmentContributionService,
                viewContext,
                safetyEquipment,
                registrationActionListener);
    }

    public void resetUI(UpdateParentWithFormState formStatus) {
        // Validation is bound last so its first run checks the rebuilt rows and not the discarded
        // ones.
        recreateSafetyDevicePanel();
        updateSwitches();

        repaint();
        revalidate();
        bindFormValidation(formStatus);
    }

    @Override
    public void doUnlock() {
        safetyDeviceToggleComponents.forEach(SafetyDeviceToggleComponent::enableComponent);
    }

    @Override
    public void doLock() {
        safetyDeviceToggleComponents.forEach(SafetyDeviceToggleComponent::disableComponent);
    }

    /**
     * The list is cleared before the rebuild because createFormComponents appends to it; without
     * this, detached rows would stay in lock handling and validation.
     */
    private void recreateSafetyDevicePanel() {
        remove(safetyDevicesPanel);
        safetyDeviceToggleComponents.clear();
        safetyDevicesPanel = createSafetyDevicePanel();
        add(safetyDevicesPanel);
    }

    private void updateSwitches() {
        safetyDeviceToggleComponents.forEach(SafetyDeviceToggleComponent::updateSwitch);
        enableSwitchesWhenSafetyUnlocked();
    }

    /**
     * New switches are created disabled, so after a rebuild they become usable here only if the
     * lock is open; otherwise they wait for doUnlock.
     */
    private void enableSwitchesWhenSafetyUnlocked() {
        if (!safetyLock.isLocked()) {
            safetyDeviceToggleComponents.forEach(SafetyDeviceToggleComponent::enableComponent);
        }
    }

    /**
     * Read-only view of the live list, so callers see later rebuilds but cannot change it.
     */
    public List<SafetyDeviceToggleComponent> getCheckBoxes() {
        return Collections.unmodifiableList(safetyDeviceToggleComponents);
    }

    /**
     * Resets the previous validation setup, attaches the parent's listener and one registration
     * validator per switch, then validates once so error labels and the parent's form state match
     * the current devices.
     */
    public void bindFormValidation(UpdateParentWithFormState formStatus) {
        safetyFormValidation.clearForm();
        safetyFormValidation.addFormListener(formStatus);
        safetyDeviceToggleComponents.forEach(this::addErrorValidators);
        safetyFormValidation.validate();
    }

    private void addErrorValidators(SafetyDeviceToggleComponent safetyDeviceToggleComponent) {
        SafetyDeviceRegistrationValidator safetyDeviceRegistrationValidator = new SafetyDeviceRegistrationValidator(safetyDeviceToggleComponent);
        safetyFormValidation.addErrorValidation(safetyDeviceToggleComponent.getEnablementSwitch(), safetyDeviceRegistrationValidator);
    }
}
