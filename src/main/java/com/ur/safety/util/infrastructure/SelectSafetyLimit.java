/*
 * Swing combo box for picking one of a given set of safety limit modes. A user pick is forwarded
 * to the presenter's setSafetyLimitMode. setSafetyMode lets the presenter show a mode without that
 * change coming back to it as a pick.
 */
package com.ur.safety.util.infrastructure;

import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.infrastructure.BoundariesPanelImpl;
import com.ur.safety.boundaries.infrastructure.SafetyModeIconAndTextProvider;
import com.ur.safety.util.externalapi.SelectSafetyLimitPresenter;
import com.ur.swing.FormBuilder;
import com.ur.swing.IconAndLabelProvider;
import com.ur.swing.WidgetFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class SelectSafetyLimit implements ActionListener, FormBuilder.Components {
    private final SelectSafetyLimitPresenter presenter;
    private final JComboBox selection;

    public SelectSafetyLimit(SelectSafetyLimitPresenter presenter, WidgetFactory widgetFactory, SafetyLimitMode[] toInclude) {
        this.presenter = presenter;
        IconAndLabelProvider<SafetyLimitMode> provider = new SafetyModeIconAndTextProvider();
        // Only the modes passed in as toInclude are offered.
        selection = widgetFactory.createComboBox(provider, toInclude);
        selection.addActionListener(this);
        selection.setName(BoundariesPanelImpl.SAFETY_MODES_COMBO_BOX);
    }

    public void addTo(FormBuilder formBuilder, FormBuilder.PanelConstraints... constraints) {
        formBuilder
                .component(selection, constraints)
                .end();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SafetyLimitMode safetyMode = (SafetyLimitMode) selection.getSelectedItem();
        presenter.setSafetyLimitMode(safetyMode);
    }

    /**
     * If the mode is not in the list and the combo box is not editable, Swing keeps the previous
     * selection.
     */
    public void setSafetyMode(SafetyLimitMode safetyMode) {
        // Detached so the programmatic selection does not fire setSafetyLimitMode.
        selection.removeActionListener(this);
        selection.setSelectedItem(safetyMode);
        selection.addActionListener(this);
    }

    public void setEnabled(boolean enableState) {
        selection.setEnabled(enableState);
    }
}
