package com.ur.safety;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.tolerances.SafetyComplianceTolerances;

/**
 * Receives safety setup lifecycle events. Implementers needing only some events can extend
 * Template.
 */
public interface SafetyChangeListener {

	public void safetyOnControllerUpdated(SafetySetup safety, SafetySetup previousChecksum);

	public void safetyRequestedToBeApplied(SafetySetup newSafety);

	public void safetyLoaded(SafetySetup appliedSafety);

	public void safetyModified(SafetySetup modifiedSafetySetup);

	public void safetyMismatchWithController();

	/**
	 * The safety is synchronized with the controller; use this to update the gui.
	 * 
	 * @param safety the new safety setup that is synchronized with the controller
	 */
	public void safetyOnControllerConfirmed(SafetySetup safety);

	/**
	 * The safety which was last applied in the controller was not accepted by the controller and cannot be applied as-is.
	 */
	public void safetyReverted(final SafetySetup safetySetup, final SafetySetup safetyToRevertTo);

	public void safetyTolerancesReceived(SafetyComplianceTolerances tolerances);

	/**
	 * Empty implementation of every method, so subclasses override only what they need. A new
	 * interface method needs an empty override here too, or every Template subclass stops
	 * compiling.
	 */
	public static class Template implements SafetyChangeListener {

		@Override
		public void safetyLoaded(SafetySetup appliedSafety) {
			// empty
		}

		@Override
		public void safetyModified(SafetySetup modifiedSafetySetup) {
			// empty
		}

		@Override
		public void safetyRequestedToBeApplied(SafetySetup newSafety) {
			// empty
		}

		@Override
		public void safetyOnControllerUpdated(SafetySetup safety, SafetySetup previousChecksum) {
			// empty
		}

		@Override
		public void safetyMismatchWithController() {
			// empty
		}

		@Override
		public void safetyOnControllerConfirmed(SafetySetup safety) {
			// empty
		}

		@Override
		public void safetyReverted(final SafetySetup safetySetup, final SafetySetup safetyToRevertTo) {
			// empty
		}

		@Override
		public void safetyTolerancesReceived(SafetyComplianceTolerances tolerances) {
			// empty
		}
	}
}
