/*
 * Adds precondition validators in front of the ordered strategies. The field's own strategy runs
 * only when every precondition validates as valid; otherwise the field counts as valid. The single
 * strategy and the precondition field are passed to the parent. There the precondition field acts
 * as the limit field when deciding whether to show the message.
 */
package com.ur.safety.impl;

import com.ur.swing.validation.FormValidation;
import com.ur.swing.validation.ValidationStrategy;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

public class JTtextFieldValidationWithPreConditions extends JTextFieldValidationWithOrderedStrategies {


    private List<FormValidation.Validator> preConditionValidatorList = new ArrayList<FormValidation.Validator>();

    public JTtextFieldValidationWithPreConditions(JTextField field,
                                                  JTextField preConditionField,
                                                  ValidationStrategy strategy,
                                                  boolean displayErrorStateWhenFieldNotSelected,
                                                  boolean displayMessageWhenFieldNotSelected,
                                                  FormValidation.ValidationLevel validationLevel,
                                                  FormValidation.Validator... preConditionValidators) {
        super(field, preConditionField, validationLevel, displayErrorStateWhenFieldNotSelected, displayMessageWhenFieldNotSelected, strategy);

        for (FormValidation.Validator validator : preConditionValidators) {
            addPreConditionValidator(validator);
        }
    }

    /**
     * Null validators and duplicates by equals are ignored, so preconditions run in order of first
     * addition.
     */
    public void addPreConditionValidator(FormValidation.Validator validator) {
        if (validator != null && !preConditionValidatorList.contains(validator)) {
            preConditionValidatorList.add(validator);
        }
    }

    @Override
    public void validate() {
        // Example: if any precondition is currently invalid, isValid is forced to true, and the
        // following update removes an error this field was showing.
        if (preCondition()) {
            super.validateOrderedStrategies();
        } else {
            isValid = true;
        }
        super.updateVisualErrorIndicators();
    }


    /**
     * Calls validate on each precondition before reading isValid, so the result reflects current
     * input. It stops at the first invalid one, so later preconditions are not validated on that
     * run. An empty list returns true.
     */
    private boolean preCondition(){
        for(FormValidation.Validator validator : preConditionValidatorList){
            validator.validate();
            if(!validator.isValid()){
                return false;
            }
        }
        return true;
    }
}
