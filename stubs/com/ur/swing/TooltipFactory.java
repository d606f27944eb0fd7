/*
 * Stand-in for the host program's part: shows a tool tip of information beside a component, in a
 * popup just below it, until the next mouse press anywhere or until the returned registration is
 * removed. A component that is not on screen gets none.
 */
package com.ur.swing;

import com.ur.resources.ViewImageResource;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.JComponent;
import javax.swing.JLabel;

@Singleton
public class TooltipFactory {

    @Inject
    public TooltipFactory() {
    }

    public BindingRegistration showInformationTooltipCloseAnyClick(JComponent component, String message) {
        return DisplayMessageFactory.showUntilClick(component, new JLabel(message, ViewImageResource.formInformation(), JLabel.LEADING));
    }
}
