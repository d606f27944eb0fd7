/*
 * Stand-in for the host program's part: the robot's digital pins. Here a fixed set: configurable
 * inputs 0-7, configurable outputs 0-7 and tool inputs 0-1, created once. resetOutputActions is
 * asked for when the controller's state is set anew: the outputs that an output action drives are
 * to get that action's state again. No robot is attached, so no output states are kept here; the
 * outputs concerned are logged.
 */
package com.ur.polyscope.pin.service;

import com.ur.polyscope.pin.ConfigurableIOPin;
import com.ur.polyscope.pin.actions.OutputPinAction;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.util.logging.Log;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class IOService {

    private static final int CONFIGURABLE_PIN_COUNT = 8;
    private static final int TOOL_INPUT_COUNT = 2;

    private final Pin<?>[] configurableInputs = createPins(CONFIGURABLE_PIN_COUNT, "set_configurable_digital_input_action");
    private final Pin<?>[] configurableOutputs = createPins(CONFIGURABLE_PIN_COUNT, "set_configurable_digital_input_action");
    private final Pin<?>[] toolInputs = createPins(TOOL_INPUT_COUNT, "set_tool_digital_input_action");

    @Inject
    public IOService() {
    }

    public Pin<?>[] getConfigurableDigitalInputPins() {
        return configurableInputs.clone();
    }

    public Pin<?>[] getConfigurableDigitalOutputPins() {
        return configurableOutputs.clone();
    }

    public Pin<?>[] getToolDigitalInputPins() {
        return toolInputs.clone();
    }

    public void resetOutputActions() {
        List<String> driven = new ArrayList<>();
        for (Pin<?> each : configurableOutputs) {
            OutputPinAction action = ((ConfigurableIOPin) each).getOutputAction();
            if (action != OutputPinAction.NONE) {
                driven.add(each.getPin() + ": " + action);
            }
        }
        Log.info("Output actions reset; outputs driven by an action: " + driven);
    }

    private static Pin<?>[] createPins(int count, String inputActionScriptFunction) {
        Pin<?>[] pins = new Pin<?>[count];
        for (int i = 0; i < count; i++) {
            pins[i] = new ConfigurableIOPin(i, inputActionScriptFunction);
        }
        return pins;
    }
}
