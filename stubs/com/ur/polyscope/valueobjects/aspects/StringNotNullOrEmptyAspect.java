/*
 * Stand-in for the host program's part: the around advice for methods with @StringNotNullOrEmpty
 * parameters. It refuses a null or empty text for such a parameter with an
 * IllegalArgumentException, and otherwise runs the method once and returns its result.
 */
package com.ur.polyscope.valueobjects.aspects;

import com.ur.polyscope.valueobjects.validation.StringNotNullOrEmpty;

import org.aspectj.lang.ProceedingJoinPoint;

public class StringNotNullOrEmptyAspect {

    private static final StringNotNullOrEmptyAspect INSTANCE = new StringNotNullOrEmptyAspect();

    public static StringNotNullOrEmptyAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundAnnotatedMethod(ProceedingJoinPoint joinPoint) {
        AdviceSupport.checkArguments(joinPoint, StringNotNullOrEmpty.class,
                argument -> argument == null || argument.toString().isEmpty(), "cannot be null or empty");
        return AdviceSupport.proceed(joinPoint);
    }
}
