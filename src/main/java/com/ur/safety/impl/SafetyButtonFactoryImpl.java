/*
 * Supplies the header-menu button that shows the active safety limits and sizes it to fit the
 * current safety checksum icon. create builds the menu contribution, and its createComponent
 * stores the button it makes in checksumButton. Checksum change events, registered for in the
 * constructor, then resize that stored button. createShowActiveSafetyLimitsAction gives other
 * components their own action from the provider, bound to that component and wrapped for mouse
 * events.
 */
package com.ur.safety.impl;

import com.ur.polyscope.safety.checksum.ActiveSafetyChecksumEvent;
import com.ur.polyscope.safety.checksum.ActiveSafetyChecksumListener;
import com.ur.polyscope.safety.checksum.ChecksumService;
import com.ur.safety.SafetyActionFactory;
import com.ur.safety.ShowActiveSafetyLimitsAction;
import com.ur.safety.checksum.SafetyChecksumIcon;
import com.ur.swing.MouseEventActionWrapper;
import com.ur.swing.WidgetFactory;
import com.ur.swing.extensible.Extension;
import com.ur.swing.extensible.MenuExtension;
import com.ur.util.event.EventNotificationService;

import java.awt.Dimension;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

@Singleton
@Extension("HeaderMenu")
public class SafetyButtonFactoryImpl implements SafetyActionFactory, MenuExtension, ActiveSafetyChecksumListener {

    /**
     * Added to the checksum icon width to get the button width. Example: an icon 100 pixels wide
     * gives a preferred width of 116, and the height is always 64.
     */
    public static final int ICON_BORDER_WIDTH = 16;

    private Provider<ShowActiveSafetyLimitsAction> showActiveSafetyLimitsActionProvider;
    private WidgetFactory widgetFactory;
    private ChecksumService checksumService;
    private JButton checksumButton;

    @Inject
    private SafetyButtonFactoryImpl(Provider<ShowActiveSafetyLimitsAction> showActiveSafetyLimitsActionProvider,
                                    WidgetFactory widgetFactory, ChecksumService checksumService) {
        this.showActiveSafetyLimitsActionProvider = showActiveSafetyLimitsActionProvider;
        this.widgetFactory = widgetFactory;
        this.checksumService = checksumService;
        // Registration happens at construction, while checksumButton is only assigned once
        // createComponent runs.
        EventNotificationService.register(this, ActiveSafetyChecksumListener.class, this);
    }

    @Override
    public Action createShowActiveSafetyLimitsAction(JComponent component) {
        return wrapActionWithMouseListener(component);
    }

    /**
     * The action is bound to the caller's component before wrapping, so it targets that component
     * and not the header button.
     */
    private Action wrapActionWithMouseListener(JComponent component) {
        ShowActiveSafetyLimitsAction action = showActiveSafetyLimitsActionProvider.get();
        action.setComponent(component);
        return new MouseEventActionWrapper(action);
    }

    @Override
    public MenuContribution create() {
        // Obtained once per create call. The same action backs the contribution and is later bound
        // to the button that createComponent makes.
        final ShowActiveSafetyLimitsAction showActiveSafetyLimitsAction = showActiveSafetyLimitsActionProvider.get();

        return MenuContribution.locateMiddle(new MenuContribution(showActiveSafetyLimitsAction) {
            @Override
            public JComponent createComponent(Action action) {
                // Each createComponent call replaces the stored button, so checksum changes resize
                // only the most recent one.
                checksumButton = widgetFactory.createButton(action);
                showActiveSafetyLimitsAction.setComponent(checksumButton);
                checksumButton.setName("activeSafetyLimits.SafetyActionFactory");
                checksumButton.setPreferredSize(new Dimension(getChecksumWidth(),
                        64));
                // The returned component wraps the button, but the stored and resized reference is
                // the inner button.
                return widgetFactory.createButtonFunction(checksumButton);
            }
        });
    }

    @Override
    public void activeSafetyChecksumChanged(ActiveSafetyChecksumEvent activeSafetyChecksumEvent) {
        checksumButton.setPreferredSize(new Dimension(getChecksumWidth(),
                64));
    }

    private int getChecksumWidth() {
        // The width comes from an icon built for the currently active checksum, so a longer
        // checksum gives a wider button.
        return new SafetyChecksumIcon(checksumService.getActiveSafetyChecksum()).getIconWidth() + ICON_BORDER_WIDTH;
    }
}
