/*
 * Stand-in for the host program's part: what the argument aspects share here: reading a method's
 * parameter annotations from the join point, refusing a bad argument, and running the join point.
 */
package com.ur.polyscope.valueobjects.aspects;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.function.Predicate;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;

final class AdviceSupport {

    private AdviceSupport() {
    }

    /**
     * Throws an IllegalArgumentException for the first argument whose parameter carries the
     * annotation and that the check refuses.
     */
    static void checkArguments(ProceedingJoinPoint joinPoint, Class<? extends Annotation> marker,
                               Predicate<Object> refused, String rule) {
        Signature signature = joinPoint.getSignature();
        if (!(signature instanceof MethodSignature)) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) signature;
        Method method = methodSignature.getMethod();
        if (method == null) {
            return;
        }
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        Object[] arguments = joinPoint.getArgs();
        String[] names = methodSignature.getParameterNames();
        for (int i = 0; i < parameterAnnotations.length && i < arguments.length; i++) {
            if (hasAnnotation(parameterAnnotations[i], marker) && refused.test(arguments[i])) {
                String name = names != null && i < names.length ? names[i] : "argument " + i;
                throw new IllegalArgumentException("Argument '" + name + "' of " + method.getName() + " " + rule);
            }
        }
    }

    private static boolean hasAnnotation(Annotation[] annotations, Class<? extends Annotation> marker) {
        for (Annotation annotation : annotations) {
            if (marker.isInstance(annotation)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the join point once and gives its result; whatever it throws reaches the caller unchanged. */
    static Object proceed(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable thrown) {
            throw AdviceSupport.<RuntimeException>rethrow(thrown);
        }
    }

    /** Throws the given throwable unchanged, checked or not. */
    @SuppressWarnings("unchecked")
    static <E extends Throwable> E rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
