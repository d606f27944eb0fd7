/*
 * Stand-in for the host program's part: the around advice for methods with @NotNull parameters.
 * It refuses a null argument for such a parameter with an IllegalArgumentException, and otherwise
 * runs the method once and returns its result.
 */
package com.ur.polyscope.valueobjects.aspects;

import com.ur.polyscope.valueobjects.validation.NotNull;

import java.util.Objects;

import org.aspectj.lang.ProceedingJoinPoint;

public class NotNullArgumentAspect {

    private static final NotNullArgumentAspect INSTANCE = new NotNullArgumentAspect();

    public static NotNullArgumentAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundAnnotatedMethod(ProceedingJoinPoint joinPoint) {
        AdviceSupport.checkArguments(joinPoint, NotNull.class, Objects::isNull, "cannot be null");
        return AdviceSupport.proceed(joinPoint);
    }
}
