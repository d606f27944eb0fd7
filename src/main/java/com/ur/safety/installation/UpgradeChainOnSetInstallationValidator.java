package com.ur.safety.installation;

import com.ur.i18n.TextResource;
import com.ur.lang.EqualsUtil;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.PersistanceMetaData;
import com.ur.polyscope.installation.domain.SetInstallationValidator;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.util.logging.Log;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.inject.Inject;

/**
 * This component is responsible for validating installation safety setup versions and upgrade if not version compliant.
 * The upgrade chain is executed in ascending version order i.e. upgrade to 3.2 is executed before upgrade to G5
 */
public class UpgradeChainOnSetInstallationValidator implements SetInstallationValidator {
	private final SortedSet<UpgradeStrategy> upgradeStrategies;
	private final SafetySettingsLookupService lookupService;
	private final TextResource textResource;
	private static class UpgradeStrategyComparator implements Comparator<UpgradeStrategy> {

		/**
		 * Compares its two argument for order at version level.
		 * @param o1 the first checksum version upgrade.
		 * @param o2 the second checksum version upgrade.
		 * @return negative integer, zero, or a positive integer as the
		 *         first argument is less than, equal to, or greater than the second.
		 */
		@Override
		public int compare(final UpgradeStrategy o1, final UpgradeStrategy o2) {
			return o1.getStrategyVersion().compareTo(o2.getStrategyVersion());
		}
	}
	@Inject
	UpgradeChainOnSetInstallationValidator(final Set<UpgradeStrategy> strategies, final SafetySettingsLookupService lookupService, final TextResource textResource) {
		this.lookupService = lookupService;
		this.textResource = textResource;
		// Strategies are ordered by version only. If two strategies report the same version, the
		// TreeSet treats them as duplicates and keeps only the first one added.
		this.upgradeStrategies = new TreeSet<UpgradeStrategy>(new UpgradeStrategyComparator());
		this.upgradeStrategies.addAll(strategies);
	}

	@Override
	public Validity validate(final Installation toValidate) {
		final SafetySetup safetySetup = toValidate.getComponent(SafetySetup.class);
		// A CRC mismatch returns ERROR before any upgrade strategy runs, so a setup with a
		// mismatched checksum is never modified here.
		if (!isMatchingCRCs(toValidate)) {
			return Validity.ERROR;
		}
		for (UpgradeStrategy each : upgradeStrategies) {
			// The version is read again on every pass because an earlier upgrade may have raised
			// it. Any later strategy whose version is already reached is then skipped.
			if (safetySetup.getComponent(VersionComponent.class).getChecksumVersion().atLeast(each.getStrategyVersion())) {
				continue;
			}
			if (each.upgrade(safetySetup)) {
				continue;
			}
			// The first strategy that returns false ends the chain. Upgrades already applied by
			// earlier strategies are not undone.
			return Validity.DECLINED;
		}
		return Validity.VALID;
	}
	private ErrorMessage checksumFailedWhenLoadingSafetySettings() {
		return new ErrorMessage(textResource.errorChecksumFailedWhenLoadingSafetySettingsTitle(), textResource.errorChecksumFailedWhenLoadingSafetySettingsExplanation());
	}
	@Override
	public ErrorMessage getErrorMessage(final Installation toValidate) {
		// This message is the same whatever made validate fail.
		return checksumFailedWhenLoadingSafetySettings();
	}
	protected boolean isMatchingCRCs(final Installation toValidate) {
		final SafetySetup safetySetup = toValidate.getComponent(SafetySetup.class);
		final String loadedCRC = safetySetup.getComponent(VersionComponent.class).getLoadedCRCValue();

		final String generatedCRC = lookupService.generateChecksum(safetySetup);
		final boolean result = EqualsUtil.equals(loadedCRC, generatedCRC);
		if (!result) {
			Log.warning("Failed loading installation "+toValidate.getMetaData(PersistanceMetaData.class).fileName()+"\n"
					+ "   Expected CRC: '" + loadedCRC + "'\n"
					+ "   but was:      '" + generatedCRC + "'");
		}
		return result;
	}
}
