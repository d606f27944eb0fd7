package com.ur.safety.util.infrastructure;

import com.ur.polyscope.viewfacade.lang.ShowIcon;
import com.ur.resources.ViewImageResource;
import com.ur.swing.number.NumberField;
import com.ur.swing.validation.FormValidation;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Sums up the validation state of number fields into one form state and shows it through ShowIcon:
 * the form error icon while a field is in error, else the form warning icon while a field warns,
 * else none. A number field tells its state as the bound property "validationLevel" (the level, or
 * null while valid). The state is shown for the card that holds the owner, as the menu entries
 * look for their card; before the owner is placed in a card, for the owner itself.
 */
public class SimpleSwingFormValidation {

    private static final String VALIDATION_LEVEL = "validationLevel";

    private final Component owner;
    private final ShowIcon showIcon;
    private final Map<NumberField, FormValidation.ValidationLevel> levels = new HashMap<>();

    public SimpleSwingFormValidation(Component owner, ShowIcon showIcon) {
        this.owner = owner;
        this.showIcon = showIcon;
    }

    public void addComponent(NumberField field) {
        field.addPropertyChangeListener(VALIDATION_LEVEL, event -> {
            levels.put(field, (FormValidation.ValidationLevel) event.getNewValue());
            showFormState();
        });
    }

    private void showFormState() {
        Component card = SwingUtilities.getAncestorOfClass(CardPanelAdapter.class, owner);
        Component target = card != null ? card : owner;
        if (levels.containsValue(FormValidation.ValidationLevel.Error)) {
            showIcon.show(ViewImageResource.formError(), target);
        } else if (levels.containsValue(FormValidation.ValidationLevel.Warning)) {
            showIcon.show(ViewImageResource.formWarning(), target);
        } else {
            showIcon.clearIcon(target);
        }
    }
}
