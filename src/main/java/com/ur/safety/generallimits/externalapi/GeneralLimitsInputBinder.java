package com.ur.safety.generallimits.externalapi;

import com.ur.swing.number.NumberField;

/**
 * Gives the normal and reduced field of each general limit its format, range, validation and
 * restriction text.
 */
public interface GeneralLimitsInputBinder {

    void bindMaxPower(NumberField normal, NumberField reduce);

    void bindMaxMomentum(NumberField normal, NumberField reduce);

    void bindMaxStoppingTime(NumberField normal, NumberField reduce);

    void bindMaxStoppingDistance(NumberField normal, NumberField reduce);

    void bindMaxTcpSpeed(NumberField normal, NumberField reduce);

    void bindMaxTcpForce(NumberField normal, NumberField reduce);

    void bindMaxElbowSpeed(NumberField normal, NumberField reduce);

    void bindMaxElbowForce(NumberField normal, NumberField reduce);
}
