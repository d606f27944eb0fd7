/*
 * Upgrade step to checksum version 5.0 that asks the user before converting a setup. It gathers
 * the affected items from every converter and shows them to the user. When the controller has no
 * safety setup of its own, it uses an information dialog; otherwise it uses a confirmation dialog.
 * On OK, each converter rewrites the component of its own type. The result is whether the user
 * accepted, so declining makes the chain stop with a declined result.
 */
package com.ur.safety.installation.impl;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.impl.SafetyConfirmationMessageProvider;
import com.ur.safety.installation.SafetySetupConverter;
import com.ur.safety.installation.UpgradeStrategy;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.InformationMessage;

import gui.tools.LegacyURDialogCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class UpgradeToG5Strategy implements UpgradeStrategy {
	private final SafetySettingsLookupService lookupService;
	private final SafetyConfirmationMessageProvider safetyConfirmationMessageProvider;
	private final Set<SafetySetupConverter> converters;
	private final SafetyTextResource safetyTextResource;

	@Inject
	private UpgradeToG5Strategy(final SafetySettingsLookupService lookupService,
			final SafetyConfirmationMessageProvider safetyConfirmationMessageProvider,
			final Set<SafetySetupConverter> converters,
			final SafetyTextResource safetyTextResource) {
		this.lookupService = lookupService;
		this.safetyConfirmationMessageProvider = safetyConfirmationMessageProvider;
		this.converters = converters;
		this.safetyTextResource = safetyTextResource;
	}

	@Override
	public ChecksumVersion getStrategyVersion() {
		return ChecksumVersion.VERSION_5_0;
	}

	@Override
	public boolean upgrade(final SafetySetup safetySetup) {
		// The affected-items list is built inside this call, before any converter runs, so it
		// describes the setup as loaded.
		final boolean performConversion = confirmConversionOfSafetyToG5(safetySetup);
		if (performConversion) {
			performConversionOfSafety(safetySetup);
		}
		return performConversion;
	}
	private boolean confirmConversionOfSafetyToG5(final SafetySetup safetySetup) {
		// With no controller setup present, only an information dialog is shown, and any answer
		// but OK still returns false.
		if (!lookupService.getControllerSafetySetup().isPresent()) {
			final InformationMessage message = safetyConfirmationMessageProvider.informConvertSafetyToG5OrUseLoaded(getAffectedG3SafetyItems(safetySetup));
			if(LegacyURDialogCreator.informMessageDialog(message) == DialogReturnValue.OK) {
				return true;
			}
			return false;
		}
		final ConfirmationMessage message = safetyConfirmationMessageProvider.confirmConvertSafetyToG5OrUseLoaded(getAffectedG3SafetyItems(safetySetup));
		if (LegacyURDialogCreator.confirmMessageDialog(message) == DialogReturnValue.OK) {
			return true;
		}
		return false;
	}
	private void performConversionOfSafety(final SafetySetup safetySetup) {
		for (SafetySetupConverter each : converters) {
			// Each converter is handed only the component whose type it reports.
			each.convertToG5(safetySetup.getComponent(each.getComponentType()));
		}
	}
	private List<String> getAffectedG3SafetyItems(final SafetySetup safetySetup) {
		final ArrayList<String> unsupportedItems = new ArrayList<String>();
		for (SafetySetupConverter each : converters) {
			final SafetySetupComponent component = safetySetup.getComponent(each.getComponentType());
			// Items from all converters are appended into one list in the set's iteration order.
			unsupportedItems.addAll(each.getAffectedG3SafetyItems(component, safetyTextResource));
		}
		return unsupportedItems;
	}
}
