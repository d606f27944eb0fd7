/*
 * Swing widget for choosing a spatial feature to copy from: a header row with a label and a
 * synchronize button, above a combo box whose first entry is null, meaning no feature. User picks
 * go to the presenter's selectFeature, and button presses go to synchronizeFeature. The presenter
 * uses the setters to load the list, select an item, show or clear the warning icon and toggle
 * enabling. Every programmatic change to the combo box detaches this listener first and reattaches
 * it afterwards, so nothing echoes back to the presenter.
 */
package com.ur.safety.util.infrastructure;

import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.resources.ViewImageResource;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.boundaries.externalapi.ElementDefinitionState;
import com.ur.safety.boundaries.infrastructure.BoundariesPanelImpl;
import com.ur.safety.util.domain.ComboBoxUtils;
import com.ur.safety.util.externalapi.SelectFeaturePresenter;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;
import com.ur.swing.FormBuilder;
import com.ur.swing.IconAndLabelProvider;
import com.ur.swing.WidgetFactory;

import gui.polyscope.setup.safety.FeatureIconAndLabelProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SelectFeature implements ActionListener, FormBuilder.Components {
    /**
     * Placeholder put at the top of each loaded list so the user can choose no feature; picking it
     * passes null to the presenter.
     */
    private final Object UNDEFINED = null;
    private final SelectFeaturePresenter presenter;
    private final JLabel label;
    private final JPanel labelPanel;
    private final JComboBox selection;
    private final JButton synchronize;

    public SelectFeature(SelectFeaturePresenter presenter, WidgetFactory widgetFactory, SafetyTextResource text) {
        this.presenter = presenter;
        IconAndLabelProvider provider = new FeatureIconAndLabelProvider(text.Undefined());

        label = widgetFactory.createLabel(text.safetyHeaderCopyFrom());
        // Text goes to the left of the icon, so a warning icon set by setSelectedFeatureState
        // appears after the header text.
        label.setHorizontalTextPosition(SwingConstants.LEFT);
        synchronize = widgetFactory.createButton(new SynchronizeFeatureAction());
        labelPanel = new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
        labelPanel.setBorder(BorderFactory.createEmptyBorder());
        labelPanel.add(label);
        // Glue pushes the synchronize button to the right edge of the header row.
        labelPanel.add(Box.createHorizontalGlue());
        labelPanel.add(synchronize);

        selection = widgetFactory.createComboBox(provider);
        selection.setModel(new DefaultComboBoxModel<>());
        selection.addActionListener(this);
        selection.setName(BoundariesPanelImpl.FEATURES_COMBO_BOX);
    }

    /**
     * Adds the header row and the combo box as two separate form rows, both with the same
     * constraints.
     */
    public void addTo(FormBuilder formBuilder, FormBuilder.PanelConstraints... constraints) {
        formBuilder
                .component(labelPanel, constraints)
                .end()
                .component(selection, constraints)
                .end();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        GeomFeature safetyMode = (GeomFeature) selection.getSelectedItem();
        presenter.selectFeature(safetyMode);
    }

    public void setFeatures(Iterable<SpatialFeature> features) {
        // Detached while the model is replaced, so loading features is not reported to the
        // presenter as a user choice.
        selection.removeActionListener(this);
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
        model.addElement(UNDEFINED);
        ComboBoxUtils.addAll(model, features);
        selection.setModel(model);
        selection.addActionListener(this);
    }

    /**
     * The selection changes silently, so the presenter is not told about its own update.
     */
    public void setSelection(GeomFeature selectedFeature) {
        selection.removeActionListener(this);
        ComboBoxUtils.selectItem(selection, selectedFeature);
        selection.addActionListener(this);
    }

    public void setSelectedFeatureState(ElementDefinitionState selectedFeatureState) {
        // Only CHANGED and REMOVED show the warning icon; every other state clears it.
        switch (selectedFeatureState) {
            case CHANGED:
            case REMOVED:
                label.setIcon(ViewImageResource.formWarning());
                break;
            case DEFINED:
            case UNDEFINED:
            default:
                label.setIcon(null);
        }
    }

    public void setEnabledSelection(boolean enabled) {
        selection.setEnabled(enabled);
    }

    public void setEnabledSynchronization(boolean enabled) {
        synchronize.setEnabled(enabled);
    }

    private class SynchronizeFeatureAction extends AbstractActionDefinition {
        private SynchronizeFeatureAction() {
            // Marks the button as a secondary action and gives it the small refresh icon.
            this.putValue("Function", ActionDefinition.Function.SECONDARY);
            this.putValue(Action.SMALL_ICON, ViewImageResource.refreshSmall());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            presenter.synchronizeFeature();
        }
    }
}
