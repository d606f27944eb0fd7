package com.ur.safety.util.domain;

import com.ur.polyscope.viewfacade.lang.Errorable;
import com.ur.polyscope.viewfacade.lang.ShowIcon;
import com.ur.resources.ViewImageResource;
import com.ur.swing.validation.FormValidation;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * Shows a form's state as an icon for one component: the form error icon, the form warning icon,
 * or none when the form is OK. It also keeps the last state reported, OK until the form first
 * reports, and tells its status listeners each report. As a property change listener it takes a
 * number field's "validationLevel" (its level, or null while valid) as the form's state.
 */
public class UpdateParentWithFormState implements FormValidation.FormListener<JComponent>, PropertyChangeListener {

    private final ShowIcon showIcon;
    private final Component component;
    private final List<Errorable.StatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private Errorable.Status status = Errorable.Status.OK;

    public UpdateParentWithFormState(ShowIcon showIcon, Component component) {
        this.showIcon = showIcon;
        this.component = component;
    }

    @Override
    public void formHasError(FormValidation<JComponent> validation) {
        // The status first: listeners of the icon read it.
        setStatus(Errorable.Status.ERROR);
        showIcon.show(ViewImageResource.formError(), component);
    }

    @Override
    public void formHasWarning(FormValidation<JComponent> validation) {
        setStatus(Errorable.Status.WARNING);
        showIcon.show(ViewImageResource.formWarning(), component);
    }

    @Override
    public void formIsOK(FormValidation<JComponent> validation) {
        setStatus(Errorable.Status.OK);
        showIcon.clearIcon(component);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getNewValue() == FormValidation.ValidationLevel.Error) {
            formHasError(null);
        } else if (event.getNewValue() == FormValidation.ValidationLevel.Warning) {
            formHasWarning(null);
        } else {
            formIsOK(null);
        }
    }

    public Errorable.Status getOverallStatus() {
        return status;
    }

    public void addStatusListener(Errorable.StatusListener listener) {
        statusListeners.add(listener);
    }

    public void removeStatusListener(Errorable.StatusListener listener) {
        statusListeners.remove(listener);
    }

    private void setStatus(Errorable.Status status) {
        this.status = status;
        for (Errorable.StatusListener each : statusListeners) {
            each.statusChanged(status);
        }
    }
}
