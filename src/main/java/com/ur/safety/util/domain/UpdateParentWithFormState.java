package com.ur.safety.util.domain;

import com.ur.polyscope.viewfacade.lang.ShowIcon;
import com.ur.resources.ViewImageResource;
import com.ur.swing.validation.FormValidation;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Shows a form's state as an icon for one component: the form error icon, the form warning icon,
 * or none when the form is OK.
 */
public class UpdateParentWithFormState implements FormValidation.FormListener<JComponent> {

    private final ShowIcon showIcon;
    private final Component component;

    public UpdateParentWithFormState(ShowIcon showIcon, Component component) {
        this.showIcon = showIcon;
        this.component = component;
    }

    @Override
    public void formHasError(FormValidation<JComponent> validation) {
        showIcon.show(ViewImageResource.formError(), component);
    }

    @Override
    public void formHasWarning(FormValidation<JComponent> validation) {
        showIcon.show(ViewImageResource.formWarning(), component);
    }

    @Override
    public void formIsOK(FormValidation<JComponent> validation) {
        showIcon.clearIcon(component);
    }
}
