/*
 * Stand-in for the host program's part: a configurable digital pin. It holds its input action,
 * its output action and the output's modification choice, and writes the controller script line
 * that gives the pin its input action.
 */
package com.ur.polyscope.pin;

import com.ur.polyscope.pin.actions.InputPinAction;
import com.ur.polyscope.pin.actions.OutputPinAction;

public class ConfigurableIOPin implements InputActionPin {

    private final int pin;
    private final String inputActionScriptFunction;
    private PinAction ioPinAction = InputPinAction.NONE;
    private OutputPinAction outputAction = OutputPinAction.NONE;
    private int modificationChoice;

    /**
     * @param pin the pin number
     * @param inputActionScriptFunction the controller script function that sets this kind of
     *     pin's input action
     */
    public ConfigurableIOPin(int pin, String inputActionScriptFunction) {
        this.pin = pin;
        this.inputActionScriptFunction = inputActionScriptFunction;
    }

    @Override
    public int getPin() {
        return pin;
    }

    @Override
    public PinAction getIOPinAction() {
        return ioPinAction;
    }

    @Override
    public void setIOPinAction(PinAction action) {
        this.ioPinAction = action;
    }

    public OutputPinAction getOutputAction() {
        return outputAction;
    }

    public void setOutputAction(OutputPinAction outputAction) {
        this.outputAction = outputAction;
    }

    public void setModificationChoice(int modificationChoice) {
        this.modificationChoice = modificationChoice;
    }

    @Override
    public String generateInputActionScriptCode() {
        return inputActionScriptFunction + "(" + pin + ", \"" + ioPinAction.getScriptName() + "\")";
    }

    @Override
    public String toString() {
        return "ConfigurableIOPin[" + pin + ", input action " + ioPinAction.getScriptName()
                + ", output action " + outputAction + ", modification choice " + modificationChoice + "]";
    }
}
