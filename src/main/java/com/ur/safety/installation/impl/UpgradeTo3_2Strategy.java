/*
 * Upgrade step to checksum version 3.2. It rechecks the setup's stored CRC against a freshly
 * generated one. When they agree and the setup is still at version 1.0, it stamps version 3.2 and
 * a new CRC onto the setup. A mismatch shows an error dialog and reports failure, which makes the
 * upgrade chain stop with a declined result.
 */
package com.ur.safety.installation.impl;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.polyscope.safety.version.SafetyControlBoardVersionSite;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.installation.UpgradeStrategy;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.dialog.OkDialogListener;

import javax.inject.Inject;

public class UpgradeTo3_2Strategy implements UpgradeStrategy {
	private final SafetySettingsLookupService safetyLookup;
	private SafetyControlBoardVersionSite versionSite;
	private final SafetyTextResource textResource;
	private final ErrorDialogCreator dialogCreator;

	@Inject
	public UpgradeTo3_2Strategy(final SafetySettingsLookupService safetyLookup, final SafetyControlBoardVersionSite versionSite, final SafetyTextResource textResource, final ErrorDialogCreator dialogCreator) {
		this.safetyLookup = safetyLookup;
		this.versionSite = versionSite;
		this.textResource = textResource;
		this.dialogCreator = dialogCreator;
	}
	@Override
	public ChecksumVersion getStrategyVersion() {
		return ChecksumVersion.VERSION_3_2;
	}

	@Override
	public boolean upgrade(final SafetySetup safetySetup) {
		// Both CRC values are taken before anything is written, so the comparison is made on the
		// setup as loaded.
		final ChecksumVersion checksumVersion = safetySetup.getComponent(VersionComponent.class).getChecksumVersion();
		final String loadedCRCValue = safetySetup.getComponent(VersionComponent.class).getLoadedCRCValue();
		final String thisCrc = safetyLookup.generateChecksum(safetySetup);
		final boolean isValid = EqualsUtil.equals(loadedCRCValue, thisCrc);
		// A valid setup at any version other than 1.0 is left untouched yet still counts as
		// upgraded, so the chain moves on to later steps.
		if (isValid && checksumVersion.equals(ChecksumVersion.VERSION_1_0)) {
			// The version is set to 3.2, so the chain goes on with the later strategies (the G5
			// conversion) up to the latest version.
			safetySetup.getComponent(VersionComponent.class).setChecksumVersion(getStrategyVersion());
			// The CRC is generated after the version is set, so the stored value is computed from
			// the setup with its new version.
			safetySetup.getComponent(VersionComponent.class).setCRCValue(safetyLookup.generateChecksum(safetySetup));
		}
		if (!isValid) {
			informUserOfCorruptedSafetySetup();
		}
		// Returns the CRC match itself; the version check only decides whether anything is
		// written.
		return isValid;
	}
	public ErrorMessage checksumFailedWhenLoadingSafetySettings() {
		return new ErrorMessage(textResource.errorChecksumFailedWhenLoadingSafetySettingsTitle(), textResource.errorChecksumFailedWhenLoadingSafetySettingsExplanation());
	}
	void informUserOfCorruptedSafetySetup() {
		dialogCreator.showErrorDialog(checksumFailedWhenLoadingSafetySettings(), new OkDialogListener());
	}
}
