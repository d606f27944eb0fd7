/*
 * Creates a new safety setup on each get, from the control-board version site and every injected
 * contribution. It then aligns the three-position enabling flag with the misc teach-pendant type
 * and stamps the latest checksum version before returning.
 */
package com.ur.safety.impl;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.SafetySetupContribution;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.polyscope.safety.version.SafetyControlBoardVersionSite;
import com.ur.safety.Settings;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.safety.threepositionenabling.application.ThreePositionEnablingConfiguration;
import com.ur.view.constants.dev.TPType;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

public class SafetySetupProviderImpl implements Provider<SafetySetup> {

    private final SafetyControlBoardVersionSite versionSite;
    private final Set<SafetySetupContribution> contributions;

    @Inject
    public SafetySetupProviderImpl(final SafetyControlBoardVersionSite versionSite,
                                   final Set<SafetySetupContribution> contributions) {
        this.versionSite = versionSite;
        this.contributions = contributions;
    }

    @Override
    public SafetySetup get() {
        SafetySetup safetySetup = new SafetySetup(versionSite, contributions);
        // Runs once at creation. Later changes to the misc pendant type are not mirrored into the
        // three-position enabling component by this class.
        syncUseTP3PESafetySetting(safetySetup);
        VersionComponent version = safetySetup.getComponent(VersionComponent.class);
        // Every new setup gets the latest checksum version, whatever version the component held
        // before.
        version.setChecksumVersion(Settings.getLatestChecksumVersion());
        return safetySetup;
    }

    //Precondition. Safety misc is already set up.
    private static void syncUseTP3PESafetySetting(final SafetySetup safetySetup) {
        ThreePositionEnablingConfiguration tp3pComponent = safetySetup.getComponent(ThreePositionEnablingConfiguration.class);
        SafetyMiscConfiguration misc = safetySetup.getComponent(SafetyMiscConfiguration.class);
        // True only for THREE_POSITION_ENABLING. Any other type, including NONE, sets the flag to
        // false.
        tp3pComponent.setUseTp3pe(misc.getTeachPendant() == TPType.THREE_POSITION_ENABLING);
    }
}
