/*
 * Fetches the URCap safety node contribution from a provider and gets its applied-safety handler.
 * Any RuntimeException, or a null handler, is reported through the error propagator with
 * informAndDisableURCap, and null is returned instead. A handler that is returned gets wrapped, so
 * exceptions thrown from its callbacks are only reported through inform and never propagate to the
 * caller.
 */
package com.ur.safety.urcapcontribution;

import com.ur.urcap.api.contribution.installation.swing.safety.AppliedSafetyHandler;
import com.ur.urcap.api.contribution.installation.swing.safety.SafetyNodeContribution;

import javax.inject.Provider;

public class SafetyNodeContributionHolder {

    private final Provider<SafetyNodeContribution> nodeContributionProvider;

    public SafetyNodeContributionHolder(
        Provider<SafetyNodeContribution> nodeContributionProvider
    ) {
        this.nodeContributionProvider = nodeContributionProvider;
    }

    protected AppliedSafetyHandler getAppliedSafetyHandler(
            SafetyContribution.URCapErrorPropagator urCapErrorPropagator) {
        try {
            // Any RuntimeException from the provider or the node disables the URCap and yields
            // null; callers must handle null.
            return tryGetAppliedSafetyHandler(urCapErrorPropagator);
        } catch (RuntimeException e) {
            urCapErrorPropagator.informAndDisableURCap(
                    getClass().getCanonicalName(), e, "getAppliedSafetyHandler");
            return null;
        }
    }

    private CatchRuntimeExceptionsWrapper tryGetAppliedSafetyHandler(
            SafetyContribution.URCapErrorPropagator urCapErrorPropagator) {
        AppliedSafetyHandler appliedSafetyHandler = getContribution().provideApplySafetyHandler();

        if(appliedSafetyHandler == null) {
            // A null handler is reported as an IllegalStateException that names the node class,
            // for example "MyNode.provideApplySafetyHandler() returned null".
            logGetAppliedSafetHandler(urCapErrorPropagator);
            return null;
        }

		return new CatchRuntimeExceptionsWrapper(appliedSafetyHandler, urCapErrorPropagator);
    }

    private void logGetAppliedSafetHandler(SafetyContribution.URCapErrorPropagator urCapErrorPropagator) {
        urCapErrorPropagator.informAndDisableURCap(
                getClass().getCanonicalName(),
                new IllegalStateException(
                        getContribution().getClass().getSimpleName() + ".provideApplySafetyHandler() returned null"),
                "getAppliedSafetyHandler"
                );
    }

    protected SafetyNodeContribution getContribution() {
        // Asks the provider on every call; the code does not cache the instance.
        return nodeContributionProvider.get();
    }

    private static class CatchRuntimeExceptionsWrapper implements AppliedSafetyHandler {
        private final AppliedSafetyHandler wrapped;
        private final SafetyContribution.URCapErrorPropagator logger;

        public CatchRuntimeExceptionsWrapper(
                AppliedSafetyHandler wrapped,
                SafetyContribution.URCapErrorPropagator logger)
        {
            this.wrapped = wrapped;
            this.logger = logger;
        }

        @Override
        public void onApplying() {
            tryCallFunction(this.wrapped::onApplying, "onApplying");
        }

        @Override
        public void onConfirmed() {
            tryCallFunction(this.wrapped::onConfirmed, "onConfirmed");
        }

        @Override
        public void onReverted() {
            tryCallFunction(this.wrapped::onReverted, "onReverted");
        }

        /**
         * A RuntimeException in a callback is reported with inform, which does not disable the
         * URCap, and then swallowed.
         */
        private void tryCallFunction(Runnable function, String method) {
            try {
                function.run();
            } catch (RuntimeException e) {
                logger.inform(getClass().getCanonicalName(), e, method);
            }
        }

    }
}
