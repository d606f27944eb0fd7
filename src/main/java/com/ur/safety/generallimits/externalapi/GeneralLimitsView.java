/*
 * Operations the presenter calls to show the general safety limits, the active preset mode and
 * input enablement, and to ask for confirmation before customized settings are discarded.
 */
package com.ur.safety.generallimits.externalapi;

import com.ur.math.Force;
import com.ur.math.Length;
import com.ur.math.Momentum;
import com.ur.math.Power;
import com.ur.math.Speed;
import com.ur.math.Time;
import com.ur.safety.generallimits.core.Limit;
import com.ur.safety.generallimits.domain.GeneralLimitsMode;
import com.ur.swing.dialog.ConfirmationDialogListener;

public interface GeneralLimitsView {
    /**
     * The presenter passes whether the safety setup defines a reduced mode.
     */
    void setReduceMode(boolean value);

    void setBaseValues(
            Limit<Power> power,
            Limit<Momentum> momentum,
            Limit<Length> stoppingDistance,
            Limit<Time> stoppingTime);

    void setToolValues(Limit<Speed> toolSpeed, Limit<Force> toolForce);

    void setElbowValues(Limit<Speed> elbowSpeed, Limit<Force> elbowForce);

    void selectGeneralLimitsMode(GeneralLimitsMode mode);

    void enableInputs(boolean enable);

    /**
     * The presenter calls this only when the current mode is customized; the listener carries on
     * with the switch if the user confirms.
     */
    void informLossOfCustomizedSettings(ConfirmationDialogListener confirmationDialogListener);
}
