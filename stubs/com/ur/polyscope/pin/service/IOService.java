/*
 * Stand-in for the host program's part: the robot's digital pins. Here a fixed set: configurable
 * inputs 0-7, configurable outputs 0-7 and tool inputs 0-1, created once.
 */
package com.ur.polyscope.pin.service;

import com.ur.polyscope.pin.ConfigurableIOPin;
import com.ur.polyscope.viewfacade.pin.Pin;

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

    private static Pin<?>[] createPins(int count, String inputActionScriptFunction) {
        Pin<?>[] pins = new Pin<?>[count];
        for (int i = 0; i < count; i++) {
            pins[i] = new ConfigurableIOPin(i, inputActionScriptFunction);
        }
        return pins;
    }
}
