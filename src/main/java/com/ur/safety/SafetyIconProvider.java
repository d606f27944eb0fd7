/*
 * Draws the safety entry's icon from current state: a base image showing whether the setup has
 * been altered, a top badge for a form error or warning, and a bottom lock badge. The constructor
 * links each source of that state to a repaint of the given container: Errorable status, lock and
 * unlock, controller updates, and property changes on the safety setup. Each repaint lets getIcon
 * be evaluated afresh. One shared property listener is attached to the current setup and to every
 * setup later reported as loaded.
 */
package com.ur.safety;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.viewfacade.lang.Errorable;
import com.ur.resources.ViewImageResource;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.security.SafetyLockListener;
import com.ur.swing.IconProvider;
import com.ur.swing.SwingUtil;
import com.ur.util.event.EventNotificationService;
import com.ur.util.swing.CompoundIcon;
import com.ur.util.swing.EmptyIcon;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;

public class SafetyIconProvider implements IconProvider<Object> {

	private final SafetyLock safetyLock;
	private final Errorable errorable;

	private SafetySettingsLookupService lookupService;

	public SafetyIconProvider(final Container container, SafetySettingsLookupService lookupService, final SafetyLock safetyLock, final Errorable errorable) {
		this.lookupService = lookupService;
		this.safetyLock = safetyLock;
		this.errorable = errorable;

		errorable.addStatusListener(status -> container.repaint());
		this.safetyLock.addSafetyLockListener(new SafetyLockListener() {

			@Override
			public void doUnlock() {
				container.repaint();
			}

			@Override
			public void doLock() {
				container.repaint();
			}
		});

		UpdateSynchronizedSafetyOnChange propertyChangeListener = new UpdateSynchronizedSafetyOnChange(container);

		// Both callbacks defer their work to the Swing event thread through SwingUtil.invokeLater;
		// safetyLoaded also attaches the shared listener so that edits to the newly loaded setup
		// trigger repaints.
		EventNotificationService.register(this, SafetyChangeListener.class, new SafetyChangeListener.Template() {
			@Override
			public void safetyOnControllerUpdated(SafetySetup safety, SafetySetup previousChecksum) {
				SwingUtil.invokeLater(() -> container.repaint());
			}

			@Override
			public void safetyLoaded(SafetySetup appliedSafety) {
				SwingUtil.invokeLater(() -> {
					appliedSafety.addPropertyChangeListener(propertyChangeListener);
					container.repaint();
				});
			}
		});

		lookupService.getSafetySetup().addPropertyChangeListener(propertyChangeListener);
	}

	@Override
	public Icon getIcon(final Object setupPanel) {
		// The argument is ignored; the icon depends only on Errorable, lock and caretaker state.
		final boolean formWarning = errorable.getStatus() == Errorable.Status.WARNING;
		final boolean formError = errorable.getStatus() == Errorable.Status.ERROR;
		final boolean hasSafetySetupBeenAltered = lookupService.getCaretaker().hasSafetySetupBeenAltered();
		final Icon baseIcon = hasSafetySetupBeenAltered ? ViewImageResource.safetyNotSynchronized() : ViewImageResource.safetySynchronized();
		// Error wins over warning: ERROR gives the error badge, WARNING the warning badge, and any
		// other status an empty 12x12 icon in the same slot.
		final Icon superScriptIcon = formError ? ViewImageResource.formError() : (!formWarning ? EmptyIcon._12X12 : ViewImageResource.formWarning());
		final Icon subScriptIcon = safetyLock.isLocked() ? ViewImageResource.lock12x12() : EmptyIcon._12X12;
		return new CompoundIcon(2, baseIcon, superScriptIcon, subScriptIcon);
	}

	/**
	 * Holds nothing but the container, so one instance can be shared across several safety setups.
	 */
	private static final class UpdateSynchronizedSafetyOnChange implements PropertyChangeListener {

		private final Container container;

		private UpdateSynchronizedSafetyOnChange(Container container) {
			this.container = container;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			container.repaint();
		}
	}
}
