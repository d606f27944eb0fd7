/*
 * Shows icons for child components by broadcasting through the event manager rather than touching
 * the components. show sends the given icon to ShowIconListener listeners, and clearIcon sends a
 * blank image, so listeners always receive an Icon.
 */
package com.ur.safety.impl;

import com.ur.polyscope.viewfacade.lang.ShowIcon;
import com.ur.resources.ViewImageResource;
import com.ur.swing.card.ShowIconListener;
import com.ur.util.event.EventManager;
import com.ur.util.event.NotificationStrategy;

import java.awt.Component;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.Icon;

@Singleton
public class SafetyShowIconImpl implements ShowIcon {

    private EventManager manager;

    @Inject
    public SafetyShowIconImpl(final EventManager manager) {
        this.manager = manager;
    }

    @Override
    public void show(final Icon thisIcon, final Component forChildComponent) {
        setIcon(forChildComponent, thisIcon);
    }

    @Override
    public void clearIcon(final Component forChildComponent) {
        setIcon(forChildComponent, ViewImageResource.blank());
    }

    private void setIcon(final Component forChildComponent, final Icon thisIcon) {
        // The notification captures the component and icon, so each notified listener gets the
        // same pair and decides for itself whether to apply it.
        manager.fireEvent(ShowIconListener.class, new NotificationStrategy<ShowIconListener>() {
            @Override
            public void notify(final ShowIconListener listener) {
                listener.setIcon(forChildComponent, thisIcon);
            }
        });
    }
}
