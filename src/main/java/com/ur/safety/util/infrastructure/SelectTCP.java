/*
 * Swing selector for the TCP to copy from: a header row with a label and a synchronize button,
 * above a combo box listing the given TCPs plus ORIGIN. A CUSTOM entry can also be kept at index
 * 0. Picking a TCP calls selectTCP, picking ORIGIN calls selectDefaultTCP, and the button calls
 * synchronizeTCP. The presenter drives everything else through setTCPs, the two setSelection
 * overloads and the enable and synchronization setters, each of which detaches this listener while
 * touching the combo box.
 */
package com.ur.safety.util.infrastructure;

import com.ur.polyscope.tcp.TCP;
import com.ur.resources.ViewImageResource;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.util.domain.ComboBoxUtils;
import com.ur.safety.util.externalapi.SelectTCPPresenter;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;
import com.ur.swing.FormBuilder;
import com.ur.swing.IconAndLabelProvider;
import com.ur.swing.RenderingStrategy;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Named;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SelectTCP implements ActionListener, FormBuilder.Components {
    /**
     * Only ORIGIN and CUSTOM get their own text below; FROM_TCP falls through to the injected
     * strategy.
     */
    public enum Definition {ORIGIN, FROM_TCP, CUSTOM}

    private final SelectTCPPresenter presenter;
    private final JLabel label;
    private final JPanel labelPanel;
    private final JComboBox selection;
    private final JButton synchronize;

    public SelectTCP(SelectTCPPresenter presenter, ViewContext viewContext,
                     @Named("tcp-renderer") RenderingStrategy strategy) {
        this.presenter = presenter;

        final SafetyTextResource text = viewContext.getTextResource(SafetyTextResource.class);
        WidgetFactory widgetFactory = viewContext.createWidgetFactory();
        IconAndLabelProvider<Object> provider = new IconAndLabelProvider<Object>() {
            @Override
            public Icon getIcon(Object o) {
                return null;
            }

            @Override
            public String getText(Object value) {
                // CUSTOM shows the custom text only while it is the selected item; otherwise it
                // renders as an empty string, so a left-over CUSTOM row shows blank in the list.
                if (value == Definition.CUSTOM) {
                    return SelectTCP.this.selection.getSelectedItem() == Definition.CUSTOM
                            ? text.custom()
                            : "";
                }
                if (value == Definition.ORIGIN)
                    return text.origin();
                // TCPs and any other value are labelled by the injected tcp-renderer strategy.
                return strategy.getText(value);
            }
        };
        label = widgetFactory.createLabel(text.copyFromTCP());
        label.setHorizontalTextPosition(SwingConstants.LEFT);
        synchronize = widgetFactory.createButton(new SynchronizeFeatureAction());
        labelPanel = new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
        labelPanel.setBorder(BorderFactory.createEmptyBorder());
        labelPanel.add(label);
        labelPanel.add(Box.createHorizontalGlue());
        labelPanel.add(synchronize);

        selection = widgetFactory.createComboBox(provider);
        selection.setModel(new DefaultComboBoxModel<>());
        selection.addActionListener(this);
        selection.setName("tcpComboBox.WorkpiecePanel");
        // Freezes the preferred size computed for the empty model, so loading TCPs later does not
        // change the combo box's preferred size.
        selection.setPreferredSize(selection.getPreferredSize());
    }

    public void addTo(FormBuilder formBuilder, FormBuilder.PanelConstraints... constraints) {
        formBuilder
                .component(labelPanel, constraints)
                .end()
                .component(selection, constraints)
                .end();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object current = selection.getSelectedItem();
        // Only a TCP or ORIGIN is forwarded; choosing CUSTOM or any other value leaves the
        // presenter uncalled.
        if (current instanceof TCP)
            presenter.selectTCP((TCP) current);
        else if (current == Definition.ORIGIN) {
            presenter.selectDefaultTCP();
        }
    }

    /**
     * Rebuilds the list from the TCPs and ORIGIN only, so any CUSTOM entry disappears until a
     * setSelection call adds it again.
     */
    public void setTCPs(Iterable<TCP> tcps) {
        selection.removeActionListener(this);
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
        ComboBoxUtils.addAll(model, tcps, Definition.ORIGIN);
        selection.setModel(model);  /// FIXME this will loose a previous selection parts of which may still be relevant
        selection.addActionListener(this);
    }

    public void setSelection(TCP tcp) {
        // Removing a selected CUSTOM moves the selection, which must not reach the presenter.
        selection.removeActionListener(this);
        // CUSTOM is only ever inserted at index 0, so checking the first element is enough to find
        // it.
        if (selection.getModel().getElementAt(0) == Definition.CUSTOM) {
            //noinspection unchecked
            ((DefaultComboBoxModel<Object>) selection.getModel()).removeElement(Definition.CUSTOM);
        }

        // A TCP that is not among the listed entries falls back to CUSTOM.
        if (ComboBoxUtils.contains(selection, tcp)) {
            ComboBoxUtils.selectItem(selection, tcp);
        } else {
            ComboBoxUtils.selectItem(selection, Definition.CUSTOM);
        }
        selection.addActionListener(this);
    }

    public void setSelection(Definition definition) {
        selection.removeActionListener(this);

        // CUSTOM is added at the top when requested and removed for any other definition;
        // DefaultComboBoxModel ignores removing an absent element.
        if (definition == Definition.CUSTOM) {
            // This guard keeps CUSTOM from being inserted twice.
            if (selection.getModel().getElementAt(0) != Definition.CUSTOM) {
                //noinspection unchecked
                ((DefaultComboBoxModel<Object>) selection.getModel()).insertElementAt(Definition.CUSTOM, 0);
            }
        } else {
            //noinspection unchecked
            ((DefaultComboBoxModel<Object>) selection.getModel()).removeElement(Definition.CUSTOM);
        }

        ComboBoxUtils.selectItem(selection, definition);
        selection.addActionListener(this);
    }

    public void setSynchronizationPossible(boolean synchronizationPossible) {
        // The button needs both a possible synchronization and an enabled combo box, while the
        // warning icon depends only on the first; for example, possible but disabled gives the
        // icon with a dead button.
        synchronize.setEnabled(synchronizationPossible && selection.isEnabled());
        label.setIcon(synchronizationPossible ? ViewImageResource.formWarning() : null);
    }

    /**
     * Disabling also turns the synchronize button off, but enabling leaves it off; it comes back
     * only through a later setSynchronizationPossible(true), which reads this enabled state.
     */
    public void setEnabled(boolean isEnabled) {
        selection.setEnabled(isEnabled);
        if (!isEnabled) {
            synchronize.setEnabled(false);
        }
    }

    private class SynchronizeFeatureAction extends AbstractActionDefinition {
        private SynchronizeFeatureAction() {
            this.putValue("Function", ActionDefinition.Function.SECONDARY);
            this.putValue(Action.SMALL_ICON, ViewImageResource.refreshSmall());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            presenter.synchronizeTCP();
        }
    }
}
