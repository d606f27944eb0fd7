package com.ur.safety.util.infrastructure;

import com.ur.safety.boundaries.infrastructure.BoundariesPanelImpl;
import com.ur.safety.util.externalapi.SetDeviationBinder;
import com.ur.safety.util.externalapi.SetDeviationPresenter;
import com.ur.swing.FormBuilder;
import com.ur.swing.number.NumberField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

/**
 * Single number field for the tool orientation deviation. Its last valid value is passed on as
 * text, so parsing is left to the presenter.
 */
public class SetDeviation implements ActionListener, FormBuilder.Components {
    private final SetDeviationPresenter presenter;
    private final NumberField field;

    public SetDeviation(SetDeviationPresenter presenter, SetDeviationBinder binder) {
        this.presenter = presenter;
        field = new NumberField();
        field.setUnitWidth(222);
        field.addActionListener(this);
        binder.bindToolOrientationDeviationSupport(field);
    }

    public void addTo(FormBuilder formBuilder, FormBuilder.PanelConstraints... constraints) {
        formBuilder.component(field, constraints).end();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        presenter.setDeviation(field.getValue() + "");
    }

    /** The listener hears the field's "validationLevel": its level, or null while it is valid. */
    public void addValidationListener(PropertyChangeListener listener) {
        field.addPropertyChangeListener("validationLevel", listener);
    }

    public void setValue(double value) {
        field.removeActionListener(this);
        // The component name is set only here, so the field has no name until the first value is
        // set.
        field.setName(BoundariesPanelImpl.DEVIATION_INPUT);
        // Formatted with Double.toString, so 5 shows as "5.0" and 0.0001 as "1.0E-4".
        field.setText(value + "");
        field.addActionListener(this);
    }

    public void setEnabled(boolean enabled) {
        field.setEnabled(enabled);
    }
}
