/*
 * Installation menu header action that opens the SafetyCardPanel screen, labelled with the
 * localized safety tab text and placed under the SAFETY category. Its performBefore hook fires the
 * general-limits menu extension's action with a null event.
 */
package com.ur.safety;

import com.ur.i18n.TextResource;
import com.ur.polyscope.installation.menu.InstallationMenuCategory;
import com.ur.polyscope.installation.menu.InstallationMenuContribution;
import com.ur.safety.generallimits.infrastructure.GeneralLimitsMenuExtension;
import com.ur.swing.ShowScreenActionImpl;
import com.ur.swing.extensible.Extension;
import com.ur.swing.extensible.MenuExtension;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
@Extension("InstallationMenuHeader")
public class SafetyMenuHeaderMenuExtension extends ShowScreenActionImpl implements MenuExtension {

	private final GeneralLimitsMenuExtension limitMenuExtension;

	@Inject
	public SafetyMenuHeaderMenuExtension(TextResource textResource, GeneralLimitsMenuExtension limitMenuExtension) {
		super(SafetyCardPanel.class, null);
		this.limitMenuExtension = limitMenuExtension;
		putValue(NAME, textResource.installationTabSafety());
	}

	protected void performBefore() {
		limitMenuExtension.actionPerformed(null);
	}

	/**
	 * Each call builds a new contribution that wraps this singleton action.
	 */
	public MenuExtension.MenuContribution create() {
		return new InstallationMenuContribution(this, InstallationMenuCategory.SAFETY);
	}
}
