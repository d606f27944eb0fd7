/*
 * Validates a text field against its strategies in the order they were added, stopping at the
 * first one that fails so that its message is the one shown. Strategies passed to the constructor
 * go through the same add method. validate then refreshes the inherited error indicator from the
 * result.
 */
package com.ur.safety.impl;

import com.ur.swing.text.TextFieldUtils;
import com.ur.swing.validation.FormValidation;
import com.ur.swing.validation.ValidationStrategy;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

public class JTextFieldValidationWithOrderedStrategies extends JTextFieldWithErrorIndicator {

    private List<ValidationStrategy> strategyList = new ArrayList<ValidationStrategy>();

    public JTextFieldValidationWithOrderedStrategies(JTextField field,
                                                     JTextField limitField,
                                                     FormValidation.ValidationLevel validationLevel,
                                                     boolean displayErrorStateWhenFieldNotSelected,
                                                     boolean displayMessageWhenFieldNotSelected,
                                                     ValidationStrategy... strategies) {
        super(field, limitField, validationLevel, displayErrorStateWhenFieldNotSelected, displayMessageWhenFieldNotSelected);

        for (ValidationStrategy strategy : strategies) {
            addValidationStrategy(strategy);
        }
    }

    /**
     * Null strategies are ignored, and so are strategies already in the list by equals. The check
     * order is therefore the order of first addition.
     */
    public void addValidationStrategy(ValidationStrategy strategy) {
        if (strategy != null && !strategyList.contains(strategy)) {
            strategyList.add(strategy);
        }
    }

    /**
     * Each strategy overwrites isValid and newMessage through validateText. Returning at the first
     * failure keeps that strategy's message. With an empty list, isValid keeps whatever value the
     * previous run left.
     */
    protected void validateOrderedStrategies() {

        String text = TextFieldUtils.getValueOrText(field);

        for(ValidationStrategy strategy : strategyList){
            isValid = super.validateText(strategy, text);
            if(!isValid){
                return;
            }
        }

    }

    @Override
    public void validate() {
        // Must run before the indicator update, which compares the new isValid with the state from
        // the previous call.
        validateOrderedStrategies();
        super.updateVisualErrorIndicators();

    }
}
