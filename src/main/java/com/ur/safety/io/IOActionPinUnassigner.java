/*
 * Clears the I/O tab action of pins whose numbers a safety I/O pair now uses, and sends each
 * change to the controller as a secondary program. Both public methods return at once while an
 * installation is loading. Pins are found by number in the arrays from IOService. A number with no
 * matching pin is skipped. A pin already set to none is left alone and sends no script.
 */
package com.ur.safety.io;

import com.ur.polyscope.installation.loading.InstallationLoadingContext;
import com.ur.polyscope.pin.ConfigurableIOPin;
import com.ur.polyscope.pin.InputActionPin;
import com.ur.polyscope.pin.PinAction;
import com.ur.polyscope.pin.actions.InputPinAction;
import com.ur.polyscope.pin.actions.InputPinActionLookupService;
import com.ur.polyscope.pin.actions.OutputPinAction;
import com.ur.polyscope.pin.iotab.ControllerSocketSender;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.safety.io.AbstractSafetyIOConfiguration.IOPair;

import javax.inject.Inject;

public class IOActionPinUnassigner {

  private final InputPinActionLookupService inputPinActionLookupService;
  private final IOService ioService;
  private final InstallationLoadingContext installationLoadingContext;

  @Inject
  public IOActionPinUnassigner(InputPinActionLookupService inputPinActionLookupService, IOService ioService,
                               InstallationLoadingContext installationLoadingContext) {
    this.inputPinActionLookupService = inputPinActionLookupService;
    this.ioService = ioService;
    this.installationLoadingContext = installationLoadingContext;
  }


  public void unassignInputActionPair(IOPair ioPair) {
    if (this.installationLoadingContext.isLoading()) {
      return;
    }
    Pin[] configInputPins = this.ioService.getConfigurableDigitalInputPins();
    unassignConfigurableInput(getInputPinWithPinNumber(ioPair.getA(), configInputPins));
    unassignConfigurableInput(getInputPinWithPinNumber(ioPair.getB(), configInputPins));

    // Only when A is at least 200 and B is below 255 are the pair numbers also treated as tool
    // inputs offset by 200. For example, A=200 and B=201 clear tool pins 0 and 1.
    if (ioPair.getA() >= 200 && ioPair.getB() < 255) {
      Pin[] configToolInputPins = this.ioService.getToolDigitalInputPins();
      unassignConfigurableInput(getInputPinWithPinNumber(ioPair.getA() - 200, configToolInputPins));
      unassignConfigurableInput(getInputPinWithPinNumber(ioPair.getB() - 200, configToolInputPins));
    }
  }

  private void unassignConfigurableInput(InputActionPin toUnassign) {
    // The none action comes from the lookup service and is compared by reference, so a pin counts
    // as already cleared only if it holds that same object.
    PinAction noneInputAction = this.inputPinActionLookupService.getPinAction(InputPinAction.NONE);

    if (toUnassign == null || toUnassign.getIOPinAction() == noneInputAction) {
      return;
    }

    // The action is set before the script is generated, so the script sent to the controller
    // reflects the cleared state.
    toUnassign.setIOPinAction(noneInputAction);

    String script = toUnassign.generateInputActionScriptCode();ControllerSocketSender.sendAsSecondaryProgram(script);
  }

  public void unassignOutputActionPair(IOPair ioPair) {
    if (this.installationLoadingContext.isLoading()) {
      return;
    }

    Pin[] configOutputPins = this.ioService.getConfigurableDigitalOutputPins();
    unassignConfigurableOutput(getConfigurableIOPinWithPinNumber(ioPair.getA(), configOutputPins));
    unassignConfigurableOutput(getConfigurableIOPinWithPinNumber(ioPair.getB(), configOutputPins));
  }

  private void unassignConfigurableOutput(ConfigurableIOPin toUnassign) {

    // Outputs compare against the enum constant directly, not against a looked-up action.
    if (toUnassign == null || toUnassign.getOutputAction() == OutputPinAction.NONE) {
      return;
    }

    toUnassign.setOutputAction(OutputPinAction.NONE);
    // Clearing an output also resets its modification choice to 0 before the script is built from
    // the new state.
    toUnassign.setModificationChoice(0);

    String script = toUnassign.generateInputActionScriptCode(); ControllerSocketSender.sendAsSecondaryProgram(script);
  }

  /**
   * Returns the first pin whose number equals pinNr, or null if none matches. The cast throws
   * ClassCastException if the matching pin is not an InputActionPin.
   */
  private InputActionPin getInputPinWithPinNumber(int pinNr, Pin<?>[] pins) {
    for( Pin<?> pin : pins) {
      if (pin.getPin() == pinNr) {
        return (InputActionPin) pin;
      }
    }
    return null;
  }

  /**
   * Same linear lookup as for inputs, but cast to ConfigurableIOPin for the output path.
   */
  private ConfigurableIOPin getConfigurableIOPinWithPinNumber(int pinNr, Pin<?>[] pins) {
    for( Pin<?> pin : pins) {
      if (pin.getPin() == pinNr) {
        return (ConfigurableIOPin) pin;
      }
    }
    return null;
  }
}
