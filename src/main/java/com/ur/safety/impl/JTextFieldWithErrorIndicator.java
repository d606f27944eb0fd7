/*
 * Base validator for a text field that keeps a validity flag and the latest error message, and
 * drives a visual error indicator from changes in that flag. A subclass's validate sets isValid
 * and newMessage, usually through validateText, then calls updateVisualErrorIndicators. The
 * constructor listens for border changes on the field. While the field is invalid, a border that
 * marks text-picker selection shows the stored message again. The message sent during updates is
 * blanked unless the field, or the limit field with the message flag set, appears selected.
 */
package com.ur.safety.impl;

import com.ur.lang.EqualsUtil;
import com.ur.swing.BindingRegistration;
import com.ur.swing.number.NumberPicker;
import com.ur.swing.text.TextFieldUtils;
import com.ur.swing.text.TextPicker;
import com.ur.swing.validation.FormValidation;
import com.ur.swing.validation.ValidationStrategy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;
import javax.swing.text.Caret;

public abstract class JTextFieldWithErrorIndicator implements FormValidation.Validator, PropertyChangeListener {

    protected final JTextField field;
    protected final JTextField limitField;
    protected FormValidation.ValidationLevel validationLevel;

    /**
     * Both flags start true, so the first failing validation counts as a transition and shows the
     * message.
     */
    protected boolean isValid = true;
    protected boolean oldValidState = true;

    protected String newMessage;

    protected VisualErrorIndicator<JTextField> errorIndicator;
    protected final boolean displayErrorStateWhenFieldNotSelected;
    protected final boolean displayMessageWhenFieldNotSelected;

    /**
     * Holds the border listener registration so that clearValidation can remove it.
     */
    BindingRegistration fieldSelectionRegistration = BindingRegistration.NULL_REGISTRATION ;

    public JTextFieldWithErrorIndicator(JTextField field,
                                        FormValidation.ValidationLevel validationLevel,
                                        boolean displayErrorStateWhenFieldNotSelected,
                                        boolean displayMessageWhenFieldNotSelected){
        this(field, null, validationLevel, displayErrorStateWhenFieldNotSelected, displayMessageWhenFieldNotSelected);
    }

    public JTextFieldWithErrorIndicator(JTextField field,
                                        JTextField limitField,
                                        FormValidation.ValidationLevel validationLevel,
                                        boolean displayErrorStateWhenFieldNotSelected,
                                        boolean displayMessageWhenFieldNotSelected){
        this.field = field;
        this.limitField = limitField;
        this.validationLevel = validationLevel;
        this.displayErrorStateWhenFieldNotSelected = displayErrorStateWhenFieldNotSelected;
        this.displayMessageWhenFieldNotSelected = displayMessageWhenFieldNotSelected;
        // Picker selection shows up as a border change, so listening on "border" catches the field
        // becoming selected.
        fieldSelectionRegistration = TextFieldUtils.bindPropertyChangeListenerToField(field, "border", this);

        errorIndicator = new JTextFieldVisualErrorIndicator();
    }

    public void setVisualErrorIndicator(VisualErrorIndicator<JTextField> visualErrorIndicator){
        this.errorIndicator = visualErrorIndicator;
    }

    @Override
    public abstract void validate();

    /**
     * A change from invalid to valid removes the message, and a change from valid to invalid shows
     * it. When the field stays invalid, the message is shown again only if its text differs from
     * the indicator's current message. Staying valid does nothing. oldValidState is updated last
     * so the next call compares against this result.
     */
    public void updateVisualErrorIndicators(){
        if (isValid &&!oldValidState) {
            errorIndicator.removeErrorMessage(field);
        }else if (!isValid) {
            if (oldValidState) {
                errorIndicator.showErrorMessage(field, getNewErrorMessage(), validationLevel);
            }else if (!EqualsUtil.equals(errorIndicator.getCurrentMessage(), getNewErrorMessage())) {
                errorIndicator.showErrorMessage(field, getNewErrorMessage(), validationLevel);
            }
        }
        oldValidState = isValid;
    }

    private String getNewErrorMessage() {
        // Example: the field is not selected and the limit field is selected. The message is
        // returned when displayMessageWhenFieldNotSelected is true and "" when it is false. If the
        // field itself is selected, the message is always returned.
        if (isFieldSelected(field) || (isFieldSelected(limitField) && displayMessageWhenFieldNotSelected) ) {
            return newMessage;
        }

        return "";
    }

    /**
     * A null field or a null caret counts as not visible.
     */
    private boolean isCaretVisible(JTextField field){
        if (field == null) {
            return false;
        }
        Caret caret = field.getCaret();
        if (caret != null) {
            if (caret.isVisible()) {
                return true;
            }
        }
        return false;

    }

    /**
     * Counts as selected when the border marks number-picker or text-picker selection, or the
     * caret is visible. A null field is never selected.
     */
    private boolean isFieldSelected(JTextField field) {
        if (field == null) {
            return false;
        }

        if (!NumberPicker.isSelected(field.getBorder())
                && !TextPicker.isSelected(field.getBorder())
                && !isCaretVisible(field)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    /**
     * Also sets isValid to true so the indicator state matches the cleared display. Border changes
     * stop arriving once the registration is removed.
     */
    public void clearValidation() {
        errorIndicator.clear();
        fieldSelectionRegistration.removeRegistration();
        isValid = true;
    }

    protected boolean validateTextField(ValidationStrategy strategy){
        String text = TextFieldUtils.getValueOrText(field);
        return validateText(strategy, text);
    }

    /**
     * A null strategy counts as valid and leaves newMessage unchanged. Otherwise newMessage
     * becomes null on success, or the strategy's message for this text on failure.
     */
    protected boolean validateText(ValidationStrategy strategy, String text) {

        if (strategy == null) {
            return true;
        }

        boolean isTextValid = strategy.isValid(text);
        newMessage = !isTextValid ? strategy.getErrorMessage(text) : null;

        return isTextValid;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Ignored while valid, so selecting a valid field shows nothing.
        if (isValid) {
            return;
        }
        showErrorMessageWhenFieldSelected(event.getNewValue());
    }

    /**
     * Only the text-picker selected border triggers this, and it sends newMessage directly without
     * the selection check in getNewErrorMessage.
     */
    private void showErrorMessageWhenFieldSelected(Object newBorder) {
        if (TextPicker.isSelected(newBorder)) {
            errorIndicator.showErrorMessage(field, newMessage, validationLevel);
        }
    }
}
