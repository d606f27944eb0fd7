/*
 * Tracks whether a safety configuration is unchanged, in progress or completed, and keeps the
 * checksum of a completed one for SafetyConfigurationInformer callers. Each public mark method
 * builds an AspectJ join point and runs its body through around advice via a closure. That body is
 * a static doMarkAs method, which sets the state and checksum and notifies the listener.
 * markAsAppliable first passes through the not-null advice, then through the uncaught-exception
 * advice that the other two mark methods use directly. After invalidate, every doMarkAs method
 * returns at once, so the state and checksum stay as they were.
 */
package com.ur.safety.urcapcontribution;

import com.ur.polyscope.safety.SafetySettingsCaretaker;
import com.ur.polyscope.valueobjects.aspects.NotNullArgumentAspect;
import com.ur.polyscope.valueobjects.aspects.UncaughtExceptionAspect;
import com.ur.polyscope.valueobjects.validation.NotNull;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyChecksum;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyConfigurationInformer;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class SafetyConfigurationState implements SafetyConfigurationInformer {
    private final Listener listener;
    /**
     * A one-way switch: nothing in this class sets it back to false.
     */
    private final AtomicBoolean invalidated = new AtomicBoolean(false);
    /**
     * Holds a checksum only after markAsAppliable. It starts as null and becomes null again after
     * markAsUnchanged or markAsNotAppliable.
     */
    private final AtomicReference<SafetyChecksum> checksumRef = new AtomicReference<>();

    public enum State {
        /**
         * UNCHANGED needs no action on the contribution.
         */
        UNCHANGED(c -> {
        }),
        /**
         * An in-progress configuration is reverted, passing ONLY as the AskUserToRevert choice.
         */
        INPROGRESS(c -> c.revertSafety(SafetySettingsCaretaker.AskUserToRevert.ONLY)),
        /**
         * A completed configuration is either applied or reverted; the contribution makes that
         * choice.
         */
        COMPLETED(v -> v.applyOrRevertSafety());
        private final Action action;

        private interface Action {
            void executeAction(SafetyContribution contribution);
        }

        State(Action action) {
            this.action = action;
        }

        /**
         * Runs the action bound to this constant, so callers can act on a state without switching
         * on it.
         */
        public void apply(SafetyContribution contribution) {
            action.executeAction(contribution);
        }
    }

    private State state = State.UNCHANGED;

    // Join point descriptions used by the woven aspect calls
    private static JoinPoint.StaticPart markAsUnchangedStaticPart;
    private static JoinPoint.StaticPart markAsNotAppliableStaticPart;
    private static JoinPoint.StaticPart markAsAppliableStaticPart;

    static {
        // The static parts must exist before any mark method calls Factory.makeJP, so they are
        // built when the class loads.
        initStaticParts();
    }

    public interface Listener {
        void updateState(State state);
    }


    public SafetyConfigurationState(Listener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public void invalidate() {
        invalidated.set(true);
    }

    @Override
    public SafetyChecksum getChecksum() {
        return checksumRef.get();
    }

    public void markAsUnchanged() {
        // The join point describes this call and is passed on to the closure, so the advice can
        // see it.
        JoinPoint point = Factory.makeJP(markAsUnchangedStaticPart, this, this);
        UncaughtExceptionAspect aspect = UncaughtExceptionAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = point;
        aspect.aroundMethod(new SafetyConfigurationState$MarkAsUnchangedClosure(args).linkClosureAndJoinPoint(69648));
    }

    public void markAsNotAppliable() {
        JoinPoint point = Factory.makeJP(markAsNotAppliableStaticPart, this, this);
        UncaughtExceptionAspect aspect = UncaughtExceptionAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = point;
        aspect.aroundMethod(new SafetyConfigurationState$MarkAsNotAppliableClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * There are two layers: the not-null advice wraps weaveMarkAsAppliable, which in turn wraps
     * doMarkAsAppliable with the uncaught-exception advice.
     */
    public void markAsAppliable(@NotNull SafetyChecksum checksum) {
        JoinPoint point = Factory.makeJP(markAsAppliableStaticPart, this, this, checksum);
        NotNullArgumentAspect aspect = NotNullArgumentAspect.aspectOf();
        Object[] args = new Object[3];
        args[0] = this;
        args[1] = checksum;
        args[2] = point;
        AroundClosure closure = new SafetyConfigurationState$MarkAsAppliableWeaveClosure(args);
        ProceedingJoinPoint proceedingPoint = closure.linkStackClosureAndJoinPoint(69648);
        try {
            aspect.aroundAnnotatedMethod(proceedingPoint);
            // The closure is unlinked on both the normal and the exception path, so a failed call
            // leaves no stack-linked closure behind.
            closure.unlink();
        } catch (Throwable e) {
            closure.unlink();
            throw e;
        }
    }

    static final void doMarkAsUnchanged(SafetyConfigurationState instance, JoinPoint point) {
        if (instance.invalidated.get()) {
            return;
        }
        // The listener is notified before the checksum is cleared, so a getChecksum call made
        // during updateState still returns the previous checksum.
        instance.state = State.UNCHANGED;
        instance.listener.updateState(instance.state);
        instance.checksumRef.set(null);
    }

    static final void doMarkAsNotAppliable(SafetyConfigurationState instance, JoinPoint point) {
        if (instance.invalidated.get()) {
            return;
        }
        // Here the checksum is cleared before notifying, so the listener already sees null.
        instance.state = State.INPROGRESS;
        instance.checksumRef.set(null);
        instance.listener.updateState(instance.state);
    }

    static final void doMarkAsAppliable(SafetyConfigurationState instance, SafetyChecksum checksum, JoinPoint point) {
        if (instance.invalidated.get()) {
            return;
        }
        // The checksum is stored before the listener runs, so getChecksum inside updateState
        // returns the new one.
        instance.state = State.COMPLETED;
        instance.checksumRef.set(checksum);
        instance.listener.updateState(instance.state);
    }

    // Runs the body of markAsAppliable under the uncaught exception aspect, after the null check
    static final void weaveMarkAsAppliable(SafetyConfigurationState instance, SafetyChecksum checksum, JoinPoint point) {
        UncaughtExceptionAspect aspect = UncaughtExceptionAspect.aspectOf();
        Object[] args = new Object[3];
        args[0] = instance;
        args[1] = checksum;
        args[2] = point;
        AroundClosure closure = new SafetyConfigurationState$MarkAsAppliableClosure(args);
        ProceedingJoinPoint proceedingPoint = closure.linkStackClosureAndJoinPoint(69648);
        try {
            aspect.aroundMethod(proceedingPoint);
            closure.unlink();
        } catch (Throwable e) {
            closure.unlink();
            throw e;
        }
    }

    /**
     * Builds one method-execution static part for each mark method from its name, declaring type
     * and parameters. The join points created in the public methods reuse these parts.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("SafetyConfigurationState.java", SafetyConfigurationState.class);
        markAsUnchangedStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "markAsUnchanged",
                "com.ur.safety.urcapcontribution.SafetyConfigurationState", "", "", "", "void"), 41);
        markAsNotAppliableStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "markAsNotAppliable",
                "com.ur.safety.urcapcontribution.SafetyConfigurationState", "", "", "", "void"), 51);
        markAsAppliableStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "markAsAppliable",
                "com.ur.safety.urcapcontribution.SafetyConfigurationState",
                "com.ur.urcap.api.contribution.installation.configuration.safety.SafetyChecksum", "checksum", "",
                "void"), 62);
    }
}
