/*
 * Builds the dialog messages offering to adapt a loaded safety configuration to G5. Each lists the
 * unsupported items as an HTML unordered list appended to the explanation text. Both variants
 * share the dialog name, title, explanation and action text. The confirmation also offers a cancel
 * choice, while the information message has only the action.
 */
package com.ur.safety.impl;

import com.ur.polyscope.driver.api.dialog.DialogWithName;
import com.ur.safety.SafetyTextResource;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.InformationMessage;
import com.ur.util.swing.HTML;

import java.util.List;

import javax.inject.Inject;

public class SafetyConfirmationMessageProvider {

    private final SafetyTextResource textResource;

    @Inject
    private SafetyConfirmationMessageProvider(final SafetyTextResource textResource) {
        this.textResource = textResource;
    }

    public ConfirmationMessage confirmConvertSafetyToG5OrUseLoaded(List<String> notSupportedItems) {
        // Both messages use the same dialog name, so they identify as the same dialog whichever
        // variant is shown.
        return new ConfirmationMessage(
                DialogWithName.ADAPT_SAFETY_TO_G5.getName(),
                textResource.confirmConvertSafetyToG5Title(),
                textResource.confirmConvertSafetyToG5Explanation() + HTML.unorderedList(notSupportedItems),
                textResource.confirmConvertSafetyToG5Action(),
                textResource.confirmConvertSafetyToG5Cancel()
        );
    }

    public InformationMessage informConvertSafetyToG5OrUseLoaded(List<String> notSupportedItems) {
        // Same content as the confirmation minus the cancel text, for cases where only
        // acknowledgement is offered.
        return new InformationMessage(
                DialogWithName.ADAPT_SAFETY_TO_G5.getName(),
                textResource.confirmConvertSafetyToG5Title(),
                textResource.confirmConvertSafetyToG5Explanation() + HTML.unorderedList(notSupportedItems),
                textResource.confirmConvertSafetyToG5Action()
        );
    }
}
