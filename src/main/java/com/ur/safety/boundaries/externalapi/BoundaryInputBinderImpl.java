/*
 * Supplies the safety validation, unit label and range text for plane and trigger displacement
 * input fields, and those settings depend on the safety compliance tolerances. The binder listens
 * for tolerance events through the EventManager and keeps the latest tolerances. Each bind call
 * builds a proxy listener for one InputView. The proxy sets the number format and validators at
 * construction. If tolerances are already known, it receives them at once; otherwise it is
 * registered to receive them when the next tolerance event arrives. Both proxy kinds share one
 * base, and they differ only in which tolerance value they read.
 */
package com.ur.safety.boundaries.externalapi;

import com.ur.lang.DecimalFormatFactory;
import com.ur.polyscope.valueobjects.converters.UnitType;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.Settings;
import com.ur.safety.tolerances.SafetyComplianceTolerances;
import com.ur.safety.util.externalapi.ValidationStrategyProxy;
import com.ur.swing.InputView;
import com.ur.swing.number.Mode;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsConverter;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.event.EventManager;

import javax.inject.Inject;

public class BoundaryInputBinderImpl extends SafetyChangeListener.Template implements BoundaryInputBinder
{
    /**
     * Used both to register this binder and to register per-view proxies that must wait for
     * tolerances.
     */
    private final EventManager eventManager;

    private final SafetyTextResource safetyTextResource;

    /**
     * Null until the first tolerance event arrives; setTolerances checks it to choose between
     * applying at once and registering a deferred callback.
     */
    private SafetyComplianceTolerances tolerances;

    @Inject
    protected BoundaryInputBinderImpl( final EventManager eventManager, final SafetyTextResource safetyTextResource )
    {
        super();

        this.eventManager = eventManager;
        this.safetyTextResource = safetyTextResource;

        // The registration is strong, so the binder keeps receiving tolerance updates and the
        // tolerances field stays current for later bind calls.
        eventManager.addStrongListener( SafetyChangeListener.class, this );
    }

    @Override
    public void safetyTolerancesReceived( final SafetyComplianceTolerances tolerances )
    {
        this.tolerances = tolerances;
    }

    @Override
    public void bindPlaneDisplacementSupport( final InputView inputView )
    {
        // The proxy configures the input view in its constructor, so the view already has its
        // format and validators before tolerances are known.
        final PlaneDisplacementValidationStrategyProxy validator = new PlaneDisplacementValidationStrategyProxy( inputView, safetyTextResource );
        setTolerances( inputView, validator );
    }

    @Override
    public void bindTriggerDisplacementSupport( final InputView inputView )
    {
        final TriggerDisplacementValidationStrategyProxy validator = new TriggerDisplacementValidationStrategyProxy( inputView, safetyTextResource );
        setTolerances( inputView, validator );
    }

    /**
     * Works with any SafetyChangeListener, not only the proxies here; the listener gets
     * safetyTolerancesReceived either now or on a later event, never skipped once one arrives.
     */
    public void setTolerances( final InputView inputView, final SafetyChangeListener listener )
    {
        if ( tolerances == null )
        {
            // tolerances not available yet, register for callback
            eventManager.addWeakListener( inputView, SafetyChangeListener.class, listener );
        }
        else
        {
            // tolerances already available, so apply them directly without event callback
            listener.safetyTolerancesReceived( tolerances );
        }
    }

    /**
     * Shared setup for a displacement field. The constructor fixes the number format by the
     * current unit setting, and setToleranceValidation fills in the tolerance-dependent parts once
     * a subclass passes it the right tolerance.
     */
    private static abstract class BaseDisplacementValidationStrategyProxy extends SafetyChangeListener.Template
    {
        private final UnitsConverter metricConverter = Units.getMetersConverter();

        protected final InputView inputView;

        protected final SafetyTextResource text;

        /**
         * Placeholder inside the error composite; its real range validator is only plugged in by
         * setToleranceValidation, so the view can be built before tolerances exist.
         */
        private final ValidationStrategyProxy errorStrategy = new ValidationStrategyProxy();

        protected BaseDisplacementValidationStrategyProxy( final InputView inputView, final SafetyTextResource text )
        {
            super();

            this.inputView = inputView;
            this.text = text;
            // Metric input accepts whole numbers only and formats with no decimals; other unit
            // settings accept decimals, formatted to at most two places.
            if ( Settings.getUnits() == UnitType.METRIC )
            {
                inputView.setErrorValidationStrategy( new ValidationStrategy[] { new ValidationStrategy.Composite( ValidationFactory.getWholeNumberValidator(), errorStrategy ) } );
                inputView.setFormat( DecimalFormatFactory.createHalfEvenDecimalFormat( "#" ) );
                inputView.setMode( Mode.WholeNumbers );
                inputView.setWarningValidationStrategy( new ValidationStrategy[] { ValidationStrategy.ALWAYS_VALID } );
            }
            else
            {
                inputView.setErrorValidationStrategy( new ValidationStrategy[] { new ValidationStrategy.Composite( ValidationFactory.getNumberValidator(), errorStrategy ) } );
                inputView.setFormat( DecimalFormatFactory.createHalfEvenDecimalFormat( "#.##" ) );
                inputView.setMode( Mode.Standard );
                inputView.setWarningValidationStrategy( new ValidationStrategy[] { ValidationFactory.getDecimalPlacesValidator( 2 ) } );
            }

            final ValidationStrategyProxy warningStrategy = new ValidationStrategyProxy();
            inputView.setWarningValidationStrategy( new ValidationStrategy[] { warningStrategy } );
        }

        /**
         * The tolerance is converted for display and appended after a leading space as the field's
         * unit label. The error range is fixed at -5 to 5, passed with the meters converter to the
         * range validator. The restrictions text shows those bounds converted the same way, with
         * three decimals when the unit setting is US.
         */
        protected void setToleranceValidation( final double boundaryPlaneTolerance )
        {
            final String boundaryTolerance;

            if ( Settings.getUnits() == UnitType.METRIC )
            {
                boundaryTolerance = new StringBuilder( " " ).append( text.minusToleranceNoDecimals( metricConverter.convertFrom( boundaryPlaneTolerance ), metricConverter.getUnit() ) ).toString();
            }
            else
            {
                boundaryTolerance = new StringBuilder( " " ).append( text.minusTolerance( metricConverter.convertFrom( boundaryPlaneTolerance ), metricConverter.getUnit() ) ).toString();
            }

            inputView.setUnit( boundaryTolerance );

            final double min = -5.0;
            final double max = 5.0;
            // Swapping the proxied strategy updates the composite already installed on the view,
            // without rebuilding the view's validator array.
            errorStrategy.setValidaStrategy( ValidationFactory.getRangeValidator( min, max, metricConverter ) );

            String limits = null;

            if ( Settings.getUnits().isUS() )
            {
                limits = text.minimumAndMaximumValuesTo3Decimals( metricConverter.convertFrom( min ), metricConverter.convertFrom( max ), metricConverter.getUnit() );
            }
            else
            {
                limits = text.minimumAndMaximumValues( metricConverter.convertFrom( min ), metricConverter.convertFrom( max ), metricConverter.getUnit() );
            }

            inputView.setRestrictionsText( limits );
        }
    }

    private static class PlaneDisplacementValidationStrategyProxy extends BaseDisplacementValidationStrategyProxy
    {
        public PlaneDisplacementValidationStrategyProxy( final InputView inputView, final SafetyTextResource text )
        {
            super( inputView, text );
        }

        @Override
        public void safetyTolerancesReceived( final SafetyComplianceTolerances tolerances )
        {
            // Plane displacement fields use the tool position tolerance.
            this.setToleranceValidation( tolerances.getToolPositionTolerance() );
        }
    }

    private static class TriggerDisplacementValidationStrategyProxy extends BaseDisplacementValidationStrategyProxy
    {
        public TriggerDisplacementValidationStrategyProxy( final InputView inputView, final SafetyTextResource text )
        {
            super( inputView, text );
        }

        @Override
        public void safetyTolerancesReceived( final SafetyComplianceTolerances tolerances )
        {
            // Trigger displacement fields use the trigger tool position tolerance instead.
            this.setToleranceValidation( tolerances.getTriggerToolPositionTolerance() );
        }
    }
}
