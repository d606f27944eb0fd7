/*
 * Stand-in for the host program's part: the around advice that watches for exceptions escaping a
 * plug-in facing method. It runs the method once and returns its result; an exception is logged
 * and then passed on unchanged to the caller.
 */
package com.ur.polyscope.valueobjects.aspects;

import com.ur.util.logging.Log;

import org.aspectj.lang.ProceedingJoinPoint;

public class UncaughtExceptionAspect {

    private static final UncaughtExceptionAspect INSTANCE = new UncaughtExceptionAspect();

    public static UncaughtExceptionAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundMethod(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable thrown) {
            Log.error("Exception in " + joinPoint.getSignature().toShortString() + ": " + thrown);
            throw AdviceSupport.<RuntimeException>rethrow(thrown);
        }
    }
}
