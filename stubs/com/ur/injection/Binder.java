/*
 * Stand-in for the host program's part: the binding calls that a bundle's ServicesBinder makes,
 * collected into one Guice module that the host builds its injector from.
 */
package com.ur.injection;

import com.google.inject.AbstractModule;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.Scopes;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.multibindings.Multibinder;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;
import com.ur.view.constants.comm.RobotMessageType;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.inject.Provider;

public class Binder {

    private final List<Consumer<com.google.inject.Binder>> bindings = new ArrayList<>();
    private final Map<String, List<Class<?>>> namedExtensions = new LinkedHashMap<>();

    /**
     * Adds an implementation to the set bound for an extension point. A class carrying a
     * com.ur.swing.extensible.Extension annotation is also listed under that annotation's name.
     */
    public <T> void bindToExtensionPoint(Class<T> point, Class<? extends T> implementation) {
        bindings.add(b -> Multibinder.newSetBinder(b, point).addBinding().to(implementation));
        com.ur.swing.extensible.Extension extension = implementation.getAnnotation(com.ur.swing.extensible.Extension.class);
        if (extension != null) {
            namedExtensions.computeIfAbsent(extension.value(), name -> new ArrayList<>()).add(implementation);
        }
    }

    /**
     * Adds an instance that the bundle made itself to the set bound for an extension point.
     */
    public <T> void bindToExtensionPoint(Class<T> point, T instance) {
        bindings.add(b -> Multibinder.newSetBinder(b, point).addBinding().toInstance(instance));
    }

    /**
     * Binds the consumer that reads the controller's robot messages of a type (a map from type to
     * consumer, which the controller link takes).
     */
    public void bindRobotMessageConsumer(RobotMessageType type, Class<? extends RobotMessageConsumer> consumer) {
        bindings.add(b -> MapBinder.newMapBinder(b, RobotMessageType.class, RobotMessageConsumer.class).addBinding(type).to(consumer));
    }

    /**
     * Binds a type to a provider class. When the provider class carries a qualifier annotation
     * (such as @Source(X)), the type is bound under that qualifier too, so that both plain and
     * qualified injection points resolve.
     */
    public <T> void bindProvider(TypeLiteral<T> type, Class<? extends Provider<T>> providerClass) {
        Annotation qualifier = qualifierOf(providerClass);
        bindings.add(b -> {
            if (qualifier == null) {
                b.bind(type).toProvider(providerClass);
            } else {
                b.bind(Key.get(type, qualifier)).toProvider(providerClass);
                b.bind(type).to(Key.get(type, qualifier));
            }
        });
    }

    public <T> void bind(Class<T> type, Class<? extends T> implementation) {
        bindings.add(b -> b.bind(type).to(implementation));
    }

    /**
     * Binds a type to its implementation as one shared instance, also where the class does not say
     * so itself; the implementation asked for by its own class is that instance too.
     */
    public <T> void bindSingleton(Class<T> type, Class<? extends T> implementation) {
        bindings.add(b -> {
            if (type != implementation) {
                b.bind(type).to(implementation);
            }
            b.bind(implementation).in(Scopes.SINGLETON);
        });
    }

    public <T> void bind(Class<T> type, Class<? extends Annotation> qualifier, Class<? extends T> implementation) {
        bindings.add(b -> b.bind(type).annotatedWith(qualifier).to(implementation));
    }

    public void requestStaticInjection(Class<?>... types) {
        bindings.add(b -> b.requestStaticInjection(types));
    }

    /**
     * The implementation classes listed under an extension point's name, in binding order.
     */
    public List<Class<?>> getExtensions(String name) {
        return namedExtensions.getOrDefault(name, new ArrayList<>());
    }

    public Module toModule() {
        return new AbstractModule() {
            @Override
            protected void configure() {
                for (Consumer<com.google.inject.Binder> each : bindings) {
                    each.accept(binder());
                }
            }
        };
    }

    private static Annotation qualifierOf(Class<?> type) {
        for (Annotation each : type.getAnnotations()) {
            if (each.annotationType().isAnnotationPresent(javax.inject.Qualifier.class)
                    || each.annotationType().isAnnotationPresent(com.google.inject.BindingAnnotation.class)) {
                return each;
            }
        }
        return null;
    }
}
