/*
 * Stand-in for the host program's part: builds hash codes that agree with the tolerant equality
 * of EqualsBuilder, by hashing doubles and floats rounded to the given precision. Either
 * appends values one by one, or hashes every field of an object by reflection (static, transient
 * and synthetic fields left out; arrays element by element).
 */
package com.ur.lang;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Objects;

public final class HashCodeBuilder {

    private static final int MULTIPLIER = 37;

    private final double precision;
    private int total = 17;

    public HashCodeBuilder(double precision) {
        this.precision = precision;
    }

    public HashCodeBuilder append(int value) {
        total = total * MULTIPLIER + value;
        return this;
    }

    public HashCodeBuilder append(Object value) {
        total = total * MULTIPLIER + hashOf(value);
        return this;
    }

    public int toHashCode() {
        return total;
    }

    public int reflectHashCode(Object object) {
        if (object == null) {
            return 0;
        }
        int result = 17;
        for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (EqualsBuilder.ReflectedFields.isCompared(field)) {
                    result = result * MULTIPLIER + hashOf(EqualsBuilder.ReflectedFields.read(field, object));
                }
            }
        }
        return result;
    }

    private int hashOf(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Double || value instanceof Float) {
            return Long.hashCode(Math.round(((Number) value).doubleValue() / precision));
        }
        if (value.getClass().isArray()) {
            int result = 1;
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                result = result * 31 + hashOf(Array.get(value, i));
            }
            return result;
        }
        return Objects.hashCode(value);
    }
}
