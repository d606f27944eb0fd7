/*
 * Compares each CRC check reported by the safety controller with a checksum computed locally from
 * the current safety setup, and raises a safety-mismatch notification once more than
 * THRESHOLD_OF_BAD_CRC_CHECKS checks in a row disagree. The CRC stream is subscribed only after
 * safety is updated on the controller. It is unsubscribed when safety is loaded or requested to be
 * applied, or when a property of the loaded setup changes. The mismatch counter is shared between
 * crcUpdate and safetyOnControllerUpdated, and checks are skipped while the robot mode shows
 * unconfirmed safety or a program or installation is loading.
 */
package com.ur.safety.monitor;

import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.program.ProgramLoadingContext;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.CRCCheck;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.stream.InternalData;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.Subscription;
import com.ur.util.logging.Log;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class ValidateChecksumFromController extends SafetyChangeListener.Template implements PropertyChangeListener {
	/**
	 * With 3, the fault fires on the fourth consecutive mismatch and again on every further
	 * mismatch until a match resets the count.
	 */
	public static final int THRESHOLD_OF_BAD_CRC_CHECKS = 3;

	private final Provider<InternalData> internalDataProvider;

	private SafetySettingsLookupService safetyLookupService;
	private final ProgramLoadingContext programLoadingContext;
	private RobotInstallationSite robotInstallationSite;
	private Recipe<CRCCheck> crcCheckRecipe;

	/**
	 * Consecutive mismatches; reset to 0 by a matching check and by each controller update.
	 */
	private int badCRCCounter = 0;
	/**
	 * Subscription.NULL marks "not subscribed", which is what subscribeToCRCCheckStream tests
	 * before opening a new subscription.
	 */
	private Subscription subscription = Subscription.NULL;

	@Inject
	ValidateChecksumFromController(
			SafetySettingsLookupService safetyLookupService,
			ProgramLoadingContext programLoadingContext,
			RobotInstallationSite robotInstallationSite,
			@Source(InternalData.class) Recipe<InternalData> internalDataRecipe,
			@Source(CRCCheck.class) Recipe<CRCCheck> crcCheckRecipe) {
		this.safetyLookupService = safetyLookupService;
		this.programLoadingContext = programLoadingContext;
		this.robotInstallationSite = robotInstallationSite;
		this.crcCheckRecipe = crcCheckRecipe;
		// hasNotConfirmedSafety reads the robot mode through this provider on every CRC update.
		this.internalDataProvider = internalDataRecipe.lastProvider();

		// A setup that already exists at construction gets the same treatment as a freshly loaded
		// one, so this object listens to its changes.
		if (safetyLookupService.getSafetySetup() != null) {
			safetyLoaded(safetyLookupService.getSafetySetup());
		}
	}

	private void crcUpdate(CRCCheck crcCheckFromSCB) {
		if (hasNotConfirmedSafety()) {
			return;
		}
		if (loadingInProgress()) {
			return;
		}
		SafetySetup safetySetup = safetyLookupService.getSafetySetup();
		String generateChecksum = safetyLookupService.generateChecksum(safetySetup);
		// Example: counter at 3 and a mismatch gives 4, which exceeds 3 and sends the fault; any
		// match sets it back to 0.
		badCRCCounter = crcCheckFromSCB.equalTo(generateChecksum) ? 0 : badCRCCounter + 1;
		if (badCRCCounter > THRESHOLD_OF_BAD_CRC_CHECKS) {
			sendSafetyMismatchFault();
			Log.error("Received " + crcCheckFromSCB + " from controller, but expected " + generateChecksum +
					  ". Safety version " + safetyLookupService.getSafetyComponent(VersionComponent.class).getChecksumVersion());
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Any edit to the loaded setup clears the verified flag and stops the comparison; it
		// resumes only when safetyOnControllerUpdated subscribes again.
		safetyLookupService.getSafetyComponent(VersionComponent.class).setVerified(false);
		unsubscribeToCRCCheckStream();
	}

	@Override
	public void safetyRequestedToBeApplied(SafetySetup setup) {
		unsubscribeToCRCCheckStream();
	}

	@Override
	public void safetyOnControllerUpdated(SafetySetup setup, SafetySetup previousSafety) {
		badCRCCounter = 0;
		// Clearing the counter keeps mismatches counted against the earlier setup from adding to
		// the new one.
		subscribeToCRCCheckStream();
	}

	@Override
	public void safetyLoaded(SafetySetup setup) {
		unsubscribeToCRCCheckStream();
		setup.addPropertyChangeListener(this);
	}

	private boolean hasNotConfirmedSafety() {
		// These modes mean safety has not been confirmed, so the check is skipped; every other
		// mode lets the comparison run.
		switch (internalDataProvider.get().getRobotModeWithNewStates()) {
			case NO_CONTROLLER:
			case DISCONNECTED:
			case CONFIRM_SAFETY:
			case BOOTING:
			case UPDATING:
				return true;
			default:
				return false;
		}
	}

	private boolean loadingInProgress() {
		return programLoadingContext.isLoading() || robotInstallationSite.isLoadingInstallation();
	}

	private void subscribeToCRCCheckStream() {
		// The guard makes repeated controller updates harmless: only one subscription is open at a
		// time.
		if (subscription == Subscription.NULL) {
			subscription = crcCheckRecipe.executeOnIOThread().subscribe(this::crcUpdate);
		}
	}

	private void unsubscribeToCRCCheckStream() {
		subscription.dispose();
		// Resetting to NULL lets the next subscribeToCRCCheckStream call open a fresh
		// subscription.
		subscription = Subscription.NULL;
	}

	void sendSafetyMismatchFault() {
		// Calls safetyMismatchWithController on the registered SafetyChangeListener instances; it
		// is called on every check while the counter stays above the threshold.
		EventNotificationService.notify(SafetyChangeListener.class, SafetyChangeListener::safetyMismatchWithController);
	}

}
