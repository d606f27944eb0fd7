/*
 * Stand-in for the host program's part: equality with a tolerance, either reflective (isEquals:
 * two objects are equal when they have the same class and every field (own and inherited; static,
 * transient and synthetic fields left out) is equal) or built up pair by pair (append, then
 * isEquals()). Values compare as: doubles and floats within the tolerance, arrays element by
 * element, anything else by its equals method; pairs appended as quantities (Length and the like)
 * compare their SI values within the tolerance. reflectionEquals is the same reflective test
 * without tolerance.
 */
package com.ur.lang;

import com.ur.math.NumberValue;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class EqualsBuilder {

    private final double tolerance;
    private boolean equalSoFar = true;

    public EqualsBuilder(double tolerance) {
        this.tolerance = tolerance;
    }

    public static boolean reflectionEquals(Object a, Object b) {
        return new EqualsBuilder(0.0).isEquals(a, b);
    }

    public EqualsBuilder append(double a, double b) {
        equalSoFar = equalSoFar && numbersEqual(a, b);
        return this;
    }

    public EqualsBuilder append(double[] a, double[] b) {
        equalSoFar = equalSoFar && valuesEqual(a, b);
        return this;
    }

    public EqualsBuilder append(Object a, Object b) {
        if (a instanceof NumberValue && b instanceof NumberValue && a.getClass() == b.getClass()) {
            return append(((NumberValue) a).asDouble(), ((NumberValue) b).asDouble());
        }
        equalSoFar = equalSoFar && valuesEqual(a, b);
        return this;
    }

    /** True when every appended pair was equal. */
    public boolean isEquals() {
        return equalSoFar;
    }

    public boolean isEquals(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.getClass() != b.getClass()) {
            return false;
        }
        for (Class<?> type = a.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!ReflectedFields.isCompared(field)) {
                    continue;
                }
                if (!valuesEqual(ReflectedFields.read(field, a), ReflectedFields.read(field, b))) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean valuesEqual(Object x, Object y) {
        if (x == y) {
            return true;
        }
        if (x == null || y == null) {
            return false;
        }
        if ((x instanceof Double || x instanceof Float) && (y instanceof Double || y instanceof Float)) {
            return numbersEqual(((Number) x).doubleValue(), ((Number) y).doubleValue());
        }
        if (x.getClass().isArray() && y.getClass().isArray()) {
            if (x.getClass() != y.getClass()) {
                return false;
            }
            int length = Array.getLength(x);
            if (length != Array.getLength(y)) {
                return false;
            }
            for (int i = 0; i < length; i++) {
                if (!valuesEqual(Array.get(x, i), Array.get(y, i))) {
                    return false;
                }
            }
            return true;
        }
        return x.equals(y);
    }

    private boolean numbersEqual(double x, double y) {
        if (Double.compare(x, y) == 0) {
            return true;
        }
        return Math.abs(x - y) <= tolerance;
    }

    /** Which fields take part, and reading them; shared with HashCodeBuilder. */
    static final class ReflectedFields {

        private ReflectedFields() {
        }

        static boolean isCompared(Field field) {
            int modifiers = field.getModifiers();
            return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic();
        }

        static Object read(Field field, Object owner) {
            if (!field.trySetAccessible()) {
                throw new IllegalStateException("Cannot read field " + field);
            }
            try {
                return field.get(owner);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot read field " + field, e);
            }
        }
    }
}
