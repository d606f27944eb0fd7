package com.ur.safety;

import com.ur.polyscope.viewfacade.lang.Errorable;
import com.ur.resources.ViewImageResource;
import com.ur.safety.security.PolyScopeSafetyPasswordPanel;
import com.ur.safety.security.SafetyLock;
import com.ur.swing.ViewContext;
import com.ur.swing.card.ShowIconListener;
import com.ur.util.event.EventManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Safety card: the safety status icon, the password panel in the centre and the apply button
 * on the east edge. It is also the form state of all safety screens together: each screen's form
 * state arrives as the form error or warning icon (or a blank one) announced for the screen, and
 * the worst of them is this card's status, which keeps Apply disabled on an error.
 */
@Singleton
public class SafetyCardPanel extends JPanel implements Errorable {

	private final Map<Component, Status> screenStatus = new HashMap<>();
	private final List<StatusListener> statusListeners = new ArrayList<>();

	@Inject
	public SafetyCardPanel(PolyScopeSafetyPasswordPanel passwordPanel, SafetyLock lock, SafetySettingsLookupService lookupService,
			ViewContext viewContext, EventManager eventManager) {
		super(new BorderLayout());
		eventManager.addStrongListener(ShowIconListener.class, new ShowIconListener() {
			@Override
			public void setIcon(Component forComponent, Icon icon) {
				// A screen that combines several forms under one icon also tells its own status.
				Status status = statusOf(icon);
				Status own = forComponent instanceof Errorable ? ((Errorable) forComponent).getStatus() : null;
				if (own != null && own.compareTo(status) < 0) {
					status = own;
				}
				screenStatus.put(forComponent, status);
				Status overall = getStatus();
				for (StatusListener each : new ArrayList<>(statusListeners)) {
					each.statusChanged(overall);
				}
			}
		});
		SafetyIconProvider iconProvider = new SafetyIconProvider(this, lookupService, lock, this);
		add(new JLabel(new Icon() {
			// Asks the provider on every paint; the provider repaints this card on each change.
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				iconProvider.getIcon(null).paintIcon(c, g, x, y);
			}

			@Override
			public int getIconWidth() {
				return iconProvider.getIcon(null).getIconWidth();
			}

			@Override
			public int getIconHeight() {
				return iconProvider.getIcon(null).getIconHeight();
			}
		}), BorderLayout.WEST);
		add(passwordPanel, BorderLayout.CENTER);
		add(new SafetyControlsCard(lock, lookupService.getCaretaker(), this, viewContext), BorderLayout.EAST);
	}

	private static Status statusOf(Icon icon) {
		if (ViewImageResource.formError().equals(icon)) {
			return Status.ERROR;
		}
		return ViewImageResource.formWarning().equals(icon) ? Status.WARNING : Status.OK;
	}

	/**
	 * ERROR if any screen has an error, else WARNING if any warns, else OK.
	 */
	@Override
	public Status getStatus() {
		if (screenStatus.containsValue(Status.ERROR)) {
			return Status.ERROR;
		}
		return screenStatus.containsValue(Status.WARNING) ? Status.WARNING : Status.OK;
	}

	@Override
	public void addStatusListener(StatusListener listener) {
		if (!statusListeners.contains(listener)) {
			statusListeners.add(listener);
		}
	}

	@Override
	public void removeStatusListener(StatusListener listener) {
		statusListeners.remove(listener);
	}
}
