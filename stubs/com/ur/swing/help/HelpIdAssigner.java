/*
 * Stand-in for the host program's part: tags a component with the id of its help page. Here the id
 * is kept as the component's client property "HelpId"; no help viewer is offered.
 */
package com.ur.swing.help;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.JComponent;

@Singleton
public class HelpIdAssigner {

    @Inject
    public HelpIdAssigner() {
    }

    public void assignHelpId(JComponent component, String helpId) {
        component.putClientProperty("HelpId", helpId);
    }
}
