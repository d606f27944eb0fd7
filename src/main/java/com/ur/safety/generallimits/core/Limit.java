/*
 * Immutable pair of values for one limit, one for normal mode and one for reduced mode, both
 * required non-null. Equality needs the exact Limit class and equal values in both modes, and the
 * hash weights the two with 13 and 27 so that swapping normal and reduced usually changes it.
 */
package com.ur.safety.generallimits.core;

import com.ur.lang.Defense;
import com.ur.math.NumberValue;

public class Limit<T extends NumberValue> {

    private final T normal;
    private final T reduced;

    public Limit(T normal, T reduced) {
        Defense.notNull(normal);
        Defense.notNull(reduced);
        this.normal = normal;
        this.reduced = reduced;
    }

    public T getNormalValue() {
        return normal;
    }

    public T getReducedValue() {
        return reduced;
    }

    @Override
    public int hashCode() {
        return this.normal.hashCode() * 13 + this.reduced.hashCode() * 27;
    }

    @Override
    public boolean equals(final Object obj) {
        // Comparing exact classes means an instance of a subclass is never equal to a Limit, even
        // with the same values.
        if ((obj == null) || (Limit.class.equals(obj.getClass()) == false)) {
            return false;
        }
        Limit other = (Limit) obj;
        if (this.normal.equals(other.normal) && this.reduced.equals(other.reduced)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "Normal: " + normal + ", Reduced: " + reduced;
    }

}
