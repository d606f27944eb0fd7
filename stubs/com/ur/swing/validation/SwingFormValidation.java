/*
 * Stand-in for the host program's part: a form of Swing components. Each component has error and
 * warning validators; validate() checks the fields' bound marks again (see NumberFieldUtils),
 * runs the validators (fields bound with TextFieldUtils do so on every change of their text) and
 * tells the listeners: an error if an error validator fails, else a warning if a warning validator
 * fails, else OK.
 */
package com.ur.swing.validation;

import com.ur.swing.number.NumberFieldUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

public class SwingFormValidation implements FormValidation<JComponent> {

    private final Map<JComponent, List<Validator>> errorValidators = new LinkedHashMap<>();
    private final Map<JComponent, List<Validator>> warningValidators = new LinkedHashMap<>();
    private final List<FormListener<JComponent>> listeners = new ArrayList<>();

    public void addFormListener(FormListener<JComponent> listener) {
        listeners.add(listener);
    }

    public void addErrorValidation(JComponent component, Validator validator) {
        errorValidators.computeIfAbsent(component, key -> new ArrayList<>()).add(validator);
    }

    public void addWarningValidation(JComponent component, Validator validator) {
        warningValidators.computeIfAbsent(component, key -> new ArrayList<>()).add(validator);
    }

    /** Forgets every validator and every listener. */
    public void clearForm() {
        errorValidators.clear();
        warningValidators.clear();
        listeners.clear();
    }

    public void clearStrategiesFor(JComponent component) {
        errorValidators.remove(component);
        warningValidators.remove(component);
    }

    @Override
    public void validate() {
        // A field with error and warning validators is checked once.
        Set<JComponent> fields = new LinkedHashSet<>(errorValidators.keySet());
        fields.addAll(warningValidators.keySet());
        fields.forEach(NumberFieldUtils::checkAgain);
        boolean error = !runAll(errorValidators);
        boolean warning = !runAll(warningValidators);
        for (FormListener<JComponent> each : new ArrayList<>(listeners)) {
            if (error) {
                each.formHasError(this);
            } else if (warning) {
                each.formHasWarning(this);
            } else {
                each.formIsOK(this);
            }
        }
    }

    /** Runs every validator (each shows its own state); true when all are valid. */
    private static boolean runAll(Map<JComponent, List<Validator>> validators) {
        boolean valid = true;
        for (List<Validator> each : new ArrayList<>(validators.values())) {
            for (Validator validator : each) {
                validator.validate();
                valid &= validator.isValid();
            }
        }
        return valid;
    }
}
