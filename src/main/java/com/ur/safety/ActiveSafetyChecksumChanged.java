package com.ur.safety;

import com.ur.polyscope.safety.checksum.ActiveSafetyChecksumEvent;
import com.ur.polyscope.safety.checksum.ActiveSafetyChecksumListener;
import com.ur.polyscope.safety.checksum.ChecksumService;
import com.ur.polyscope.safety.checksum.SafetyChecksum;
import com.ur.safety.checksum.SafetyChecksumIconFactory;

import javax.swing.Action;

/**
 * Keeps an action's icon on the active safety checksum, and tells the user by a tooltip when the
 * controller starts running a setup with another checksum than before.
 */
public class ActiveSafetyChecksumChanged implements ActiveSafetyChecksumListener {

    private final Action action;
    private final SafetyToolTip toolTip;
    private final ChecksumService checksumService;
    private final SafetyTextResource textResource;
    private final SafetyChecksumIconFactory iconFactory;
    /**
     * The last checksum other than NULL. NULL in between (no controller, or an apply pending)
     * does not count as a change.
     */
    private SafetyChecksum lastActiveChecksum = SafetyChecksum.NULL;

    public <T extends Action & SafetyToolTip> ActiveSafetyChecksumChanged(T action, ChecksumService checksumService,
            SafetyTextResource textResource, SafetyChecksumIconFactory iconFactory) {
        this.action = action;
        this.toolTip = action;
        this.checksumService = checksumService;
        this.textResource = textResource;
        this.iconFactory = iconFactory;
    }

    /**
     * Sets the icon of the current active checksum. When it is another checksum than the last
     * one shown, the tooltip says so; the first one, before any other was shown, is no change.
     */
    public void update() {
        SafetyChecksum checksum = checksumService.getActiveSafetyChecksum();
        // Without an active checksum there is nothing to draw: the icon is cleared.
        if (checksum.equals(SafetyChecksum.NULL)) {
            action.putValue(Action.SMALL_ICON, null);
            return;
        }
        action.putValue(Action.SMALL_ICON, iconFactory.createSafetyChecksumIcon(checksum));
        boolean changed = !lastActiveChecksum.equals(SafetyChecksum.NULL) && !lastActiveChecksum.equals(checksum);
        lastActiveChecksum = checksum;
        if (changed) {
            toolTip.showTooltip(textResource.activeSafetyChecksumChanged());
        }
    }

    @Override
    public void activeSafetyChecksumChanged(ActiveSafetyChecksumEvent event) {
        update();
    }
}
