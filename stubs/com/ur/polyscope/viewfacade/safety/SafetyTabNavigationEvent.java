/*
 * Stand-in for the host program's part: a request, fired on the event manager, to show a card of
 * the safety screens. The host's card area (FlipManager) listens and shows the card.
 */
package com.ur.polyscope.viewfacade.safety;

import java.awt.Component;

public interface SafetyTabNavigationEvent {

    void navigateToTab(Component card);
}
