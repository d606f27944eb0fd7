/*
 * Accepts safety-equipment registrations from URCaps and answers queries about registered and
 * configured devices. A registration passes through three advice stages, linked by closure objects
 * that share one five-slot state array. The chain ends in registerSafetyEquipmentBody, which
 * enforces the count limit, builds the record and stores it in the equipment collection. Failed
 * registrations go to the fault service together with the active URCap, which setActiveURCap must
 * set first. A listener created in the constructor pushes the device configuration from each
 * loaded safety setup into the collection.
 */
package com.ur.safety.urcapequipment.domain;

import com.ur.lang.Defense;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.urcaps.contributions.URCapInformation;
import com.ur.polyscope.valueobjects.aspects.NotNullArgumentAspect;
import com.ur.polyscope.valueobjects.aspects.StringNotNullOrEmptyAspect;
import com.ur.polyscope.valueobjects.aspects.UncaughtExceptionAspect;
import com.ur.polyscope.valueobjects.validation.NotNull;
import com.ur.polyscope.valueobjects.validation.StringNotNullOrEmpty;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.Settings;
import com.ur.urcap.api.contribution.installation.configuration.safety.ReadOnceSeed;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyChecksum;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyContributionConfiguration;
import com.ur.urcap.api.domain.device.safety.OnlyOneRegistrationSupported;
import com.ur.urcap.api.domain.device.safety.SafetyEquipmentAlreadyRegistered;
import com.ur.urcap.api.domain.device.safety.SafetyEquipmentRegistration;
import com.ur.util.event.EventManager;

import java.util.Collection;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

@Singleton
public class SafetyEquipmentContributionService implements SafetyContributionConfiguration {

    /**
     * Counts every call that reaches the limit check in the body, including calls that later fail.
     * This is because it is incremented before the device is built or stored.
     */
    private final AtomicInteger registerCounter = new AtomicInteger(0);
    /**
     * Created here rather than injected, so each service instance owns its own collection of
     * devices and configuration.
     */
    private final SafetyEquipmentCollection safetyEquipmentCollection;
    private final SafetyEquipmentRegistrationFaultService safetyEquipmentRegistrationFaultService;
    private final SafetyTextResource safetyTextResource;

    /**
     * Starts as a placeholder whose four values are the text "null". Registrations made before
     * setActiveURCap record that placeholder as their registrar.
     */
    private URCapInformation activeURCapInformation = new URCapInformation("null", "null", "null", "null");

    /**
     * Static description of registerSafetyEquipment, built once when the class loads and shared by
     * every join point made for a call.
     */
    private static JoinPoint.StaticPart registerSafetyEquipmentJoinPoint;

    static {
        initJoinPoints();
    }

    @Inject
    public SafetyEquipmentContributionService(EventManager eventManager,
                                              SafetyEquipmentRegistrationFaultService safetyEquipmentRegistrationFaultService,
                                              SafetyTextResource safetyTextResource) {

        this.safetyEquipmentCollection = new SafetyEquipmentCollection();
        this.safetyEquipmentRegistrationFaultService = safetyEquipmentRegistrationFaultService;
        this.safetyTextResource = safetyTextResource;
        // The constructor keeps no field for this listener. Its safetyLoaded callbacks reach this
        // service through the reference passed in.
        new WatchForSafetyLoaded(eventManager, this);
    }

    /**
     * Must be called before each URCap registers, since the registrar, the fault reports and the
     * null guard in the body all read this field.
     */
    public void setActiveURCap(URCapInformation activeURCapInformation) {
        this.activeURCapInformation = activeURCapInformation;
    }

    // Advice chain: not-null check -> uncaught exception handling -> string check -> method body
    @Override
    public SafetyEquipmentRegistration registerSafetyEquipment(@StringNotNullOrEmpty String safetyEquipmentName,
                                                               @NotNull ReadOnceSeed seed,
                                                               @NotNull SafetyChecksum factoryDefaultChecksum) {
        // The join point's argument array, in parameter order, matching the signature built in
        // initJoinPoints.
        Object[] arguments = new Object[3];
        arguments[0] = safetyEquipmentName;
        arguments[1] = seed;
        arguments[2] = factoryDefaultChecksum;
        JoinPoint joinPoint = Factory.makeJP(registerSafetyEquipmentJoinPoint, this, this, arguments);
        NotNullArgumentAspect aspect = NotNullArgumentAspect.aspectOf();
        // The slot order is service, name, seed, checksum, join point. Every closure's run method
        // and every stage method rely on exactly this layout.
        Object[] closureState = new Object[5];
        closureState[0] = this;
        closureState[1] = safetyEquipmentName;
        closureState[2] = seed;
        closureState[3] = factoryDefaultChecksum;
        closureState[4] = joinPoint;
        AroundClosure closure;
        // This closure wraps the uncaught-exception stage, so proceeding from the not-null advice
        // enters that stage next.
        ProceedingJoinPoint proceedingJoinPoint = (closure = new RegisterSafetyEquipmentExceptionCheckedClosure(closureState))
                .linkStackClosureAndJoinPoint(69648);
        Object result;
        try {
            // unlink runs both on success and on any Throwable. This detaches the closure from the
            // join point before the result or the exception leaves this method.
            result = aspect.aroundAnnotatedMethod(proceedingJoinPoint);
            closure.unlink();
        } catch (Throwable e) {
            closure.unlink();
            throw e;
        }
        // The advice returns Object, and the cast recovers the registration built by the body.
        return (SafetyEquipmentRegistration) result;
    }

    /**
     * Derives the equipment id from the seed, then builds the registrar from that id's UUID and
     * the active URCap, so the record and its registrar share one identity.
     */
    private RegisteredSafetyEquipment getRegisteredSafetyEquipment(String safetyEquipmentName, ReadOnceSeed seed, SafetyChecksum factoryDefaultChecksum) {
        EquipmentID id = new EquipmentID(seed);
        EquipmentRegistrar contributorInfo = EquipmentRegistrar.generate(id.asUUID(), activeURCapInformation);
        EquipmentName equipmentName = new EquipmentName(safetyEquipmentName);
        return new RegisteredSafetyEquipment(equipmentName, id, factoryDefaultChecksum, contributorInfo);
    }

    private boolean isSafetyURCapsLimited() {
        // getAndIncrement returns the value from before this call. The first call sees 0 and is
        // allowed. The second sees 1 and is refused when dynamic safety limits are on. With limits
        // off, no call is refused.
        var value = registerCounter.getAndIncrement();
        if (!Settings.isDynamicSafetyLimitsEnabled() || value <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Reports the calls counted by isSafetyURCapsLimited, not the size of the collection, so
     * rejected attempts are included.
     */
    public int registeredEquipmentCount() {
        return registerCounter.intValue();
    }

    public Collection<SafetyEquipment> getDevices() {
        return safetyEquipmentCollection.get();
    }

    /**
     * Returns the first device whose UUID equals the given one, compared with Objects.equals, or
     * null when none matches.
     */
    public SafetyEquipment getSafetyDevice(UUID uuid) {
        return safetyEquipmentCollection.get().stream()
                .filter(it -> Objects.equals(it.getUuid(), uuid))
                .findFirst()
                .orElse(null);
    }

    public void setConfiguration(SafetyDeviceConfiguration configuration) {
        this.safetyEquipmentCollection.setActiveConfiguration(configuration);
    }

    /**
     * True only when the device itself is enabled and an enabled unregistered entry matches its
     * registration.
     */
    public boolean isDeviceEnabledAndMissingRegistration(SafetyEquipment safetyEquipment) {
        return safetyEquipment.isEnabled() && isSafetyDeviceUnregistered(safetyEquipment);
    }

    /**
     * Unregistered devices are the only error condition checked here.
     */
    public boolean hasSafetyDevicesErrors() {
        return hasUnregisteredDevices();
    }

    public boolean hasUnregisteredDevices() {
        return getDevices().stream().anyMatch(this::isSafetyDeviceUnregistered);
    }

    /**
     * Only enabled entries among the collection's unregistered devices count. They are matched
     * through isSameRegistration, not by object identity.
     */
    public boolean isSafetyDeviceUnregistered(SafetyEquipment safetyEquipment) {
        return safetyEquipmentCollection.getUnregisteredDevices().stream()
                .anyMatch(it -> it.isEnabled() && it.isSameRegistration(safetyEquipment));
    }

    public void enableDevice(SafetyEquipment safetyEquipment) {
        safetyEquipmentCollection.enableDevice(safetyEquipment);
    }

    public void disableDevice(SafetyEquipment safetyEquipment) {
        safetyEquipmentCollection.disableDevice(safetyEquipment);
    }

    public EquipmentRegistrar getEquipmentRegistrar(UUID uuid) {
        return safetyEquipmentCollection.getEquipmentRegistrar(uuid);
    }

    public void updateChecksum(SafetyEquipment safetyEquipment, SafetyChecksum safetyChecksum) {
        safetyEquipmentCollection.updateChecksum(safetyEquipment, safetyChecksum);
    }

    /**
     * Final stage, run when the string-check advice proceeds. Every check before it has already
     * passed by this point.
     */
    static final SafetyEquipmentRegistration registerSafetyEquipmentBody(SafetyEquipmentContributionService service,
                                                                         String safetyEquipmentName,
                                                                         ReadOnceSeed seed,
                                                                         SafetyChecksum factoryDefaultChecksum,
                                                                         JoinPoint joinPoint) {
        Defense.notNull(service.activeURCapInformation, "Should specify the URCap that is currently active before registering safety device. Call 'setActiveURCap()' first.");
        // With dynamic limits on, a second or later call throws before any record is built or any
        // fault is recorded.
        if (service.isSafetyURCapsLimited()) {
            throw new IllegalStateException("Cannot register more than 1 safety device");
        }

        RegisteredSafetyEquipment safetyDevice = service.getRegisteredSafetyEquipment(safetyEquipmentName, seed, factoryDefaultChecksum);

        // Duplicate and too-many registrations are recorded as faults against the active URCap,
        // each with its own text. The exception is then rethrown so the calling URCap still sees
        // the failure.
        try {
            service.safetyEquipmentCollection.registerDevice(safetyDevice);
        } catch (SafetyEquipmentAlreadyRegistered e) {
            service.safetyEquipmentRegistrationFaultService.handleFailedRegistrations(service.safetyTextResource.safetyEquipmentDuplicateRegistration(), service.activeURCapInformation);
            throw e;
        } catch (OnlyOneRegistrationSupported e) {
            service.safetyEquipmentRegistrationFaultService.handleFailedRegistrations(service.safetyTextResource.safetyEquipmentMultipleRegistrations(), service.activeURCapInformation);
            throw e;
        }

        // Returns a fresh, empty SafetyEquipmentRegistration, so callers get no handle to the
        // stored record.
        return new SafetyEquipmentRegistration(){};
    }

    /**
     * Inner stage: the string-not-null-or-empty advice runs around the body closure, built from
     * the same state slots.
     */
    static final SafetyEquipmentRegistration registerSafetyEquipmentStringChecked(SafetyEquipmentContributionService service,
                                                                                  String safetyEquipmentName,
                                                                                  ReadOnceSeed seed,
                                                                                  SafetyChecksum factoryDefaultChecksum,
                                                                                  JoinPoint joinPoint) {
        StringNotNullOrEmptyAspect aspect = StringNotNullOrEmptyAspect.aspectOf();
        Object[] closureState = new Object[5];
        closureState[0] = service;
        closureState[1] = safetyEquipmentName;
        closureState[2] = seed;
        closureState[3] = factoryDefaultChecksum;
        closureState[4] = joinPoint;
        AroundClosure closure;
        ProceedingJoinPoint proceedingJoinPoint = (closure = new RegisterSafetyEquipmentBodyClosure(closureState))
                .linkStackClosureAndJoinPoint(69648);
        Object result;
        try {
            // unlink on both paths keeps the closure from staying linked after the body returns or
            // throws.
            result = aspect.aroundAnnotatedMethod(proceedingJoinPoint);
            closure.unlink();
        } catch (Throwable e) {
            closure.unlink();
            throw e;
        }
        return (SafetyEquipmentRegistration) result;
    }

    /**
     * Stage entered after the not-null advice. The uncaught-exception advice wraps the
     * string-check stage, and unlike the two annotation checks it is invoked through aroundMethod.
     */
    static final SafetyEquipmentRegistration registerSafetyEquipmentExceptionChecked(SafetyEquipmentContributionService service,
                                                                                     String safetyEquipmentName,
                                                                                     ReadOnceSeed seed,
                                                                                     SafetyChecksum factoryDefaultChecksum,
                                                                                     JoinPoint joinPoint) {
        UncaughtExceptionAspect aspect = UncaughtExceptionAspect.aspectOf();
        Object[] closureState = new Object[5];
        closureState[0] = service;
        closureState[1] = safetyEquipmentName;
        closureState[2] = seed;
        closureState[3] = factoryDefaultChecksum;
        closureState[4] = joinPoint;
        AroundClosure closure;
        ProceedingJoinPoint proceedingJoinPoint = (closure = new RegisterSafetyEquipmentStringCheckedClosure(closureState))
                .linkStackClosureAndJoinPoint(69648);
        Object result;
        try {
            result = aspect.aroundMethod(proceedingJoinPoint);
            closure.unlink();
        } catch (Throwable e) {
            closure.unlink();
            throw e;
        }
        return (SafetyEquipmentRegistration) result;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SafetyEquipmentContributionService.java",
                SafetyEquipmentContributionService.class);
        // The parameter types and names are colon-separated and must stay in step with the
        // registerSafetyEquipment signature.
        registerSafetyEquipmentJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "registerSafetyEquipment",
                        "com.ur.safety.urcapequipment.domain.SafetyEquipmentContributionService",
                        "java.lang.String:com.ur.urcap.api.contribution.installation.configuration.safety.ReadOnceSeed:com.ur.urcap.api.contribution.installation.configuration.safety.SafetyChecksum",
                        "safetyEquipmentName:seed:factoryDefaultChecksum", "",
                        "com.ur.urcap.api.domain.device.safety.SafetyEquipmentRegistration"), 51);
    }

    /**
     * Copies the SafetyDeviceConfiguration component of each loaded safety setup into the service,
     * keeping the collection's active configuration matched to the loaded setup.
     */
    public static class WatchForSafetyLoaded extends SafetyChangeListener.Template {
        private final SafetyEquipmentContributionService service;

        public WatchForSafetyLoaded(EventManager eventManager, SafetyEquipmentContributionService service) {
            this.service = service;
            // Registered with the event manager during construction. The service keeps no other
            // reference to this object.
            eventManager.addStrongListener(SafetyChangeListener.class, this);
        }

        @Override
        public void safetyLoaded(SafetySetup setup) {
            SafetyDeviceConfiguration configuration = setup.getComponent(SafetyDeviceConfiguration.class);
            this.service.setConfiguration(configuration);
        }
    }
}
