package com.ur.safety;

/**
 * Base of the report's section renderers: holds the text resource that subclasses take their
 * titles and labels from.
 */
public abstract class AbstractSafetySetupToHtmlRenderer implements SafetySetupToHtmlContribution {

    protected final SafetyTextResource textResource;

    /**
     * The look and feel is accepted for the renderers' common signature; no page uses it.
     */
    protected AbstractSafetySetupToHtmlRenderer(SafetyTextResource textResource, SafetySetupPanesLookAndFeel lookAndFeel) {
        this.textResource = textResource;
    }
}
