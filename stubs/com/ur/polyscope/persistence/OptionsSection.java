// Stand-in for the host program's part: one named section of an installation's options, an
// ordered key -> text map with typed getters and setters. Written out as "key = value" lines;
// an array's text is its values in brackets, separated by ", " (e.g. "[1.0, 2.5]"); a string
// array's items are written as they are, a null item as nothing (e.g. "[, Sphere_1]"), and read
// back so, an empty item as null.
package com.ur.polyscope.persistence;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class OptionsSection implements Dictionary {

    private final String name;
    private final Map<String, String> values = new LinkedHashMap<>();

    public OptionsSection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** The keys and their text, in the order they were first set. */
    public Map<String, String> getValues() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public boolean isSet(String key) {
        return values.containsKey(key);
    }

    @Override
    public String getString(String key) {
        return values.get(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    @Override
    public Integer getInteger(String key, int defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    @Override
    public long getLong(String key, long defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : Long.parseLong(value.trim());
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : Double.parseDouble(value.trim());
    }

    @Override
    public double[] getDoubleArray(String key, double[] defaultValue) {
        String[] items = items(key);
        return items == null ? defaultValue : Arrays.stream(items).mapToDouble(Double::parseDouble).toArray();
    }

    @Override
    public int[] getIntArray(String key, int[] defaultValue) {
        String[] items = items(key);
        return items == null ? defaultValue : Arrays.stream(items).mapToInt(Integer::parseInt).toArray();
    }

    public float[] getFloatArray(String key, float[] defaultValue) {
        String[] items = items(key);
        if (items == null) {
            return defaultValue;
        }
        float[] result = new float[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = Float.parseFloat(items[i]);
        }
        return result;
    }

    @Override
    public boolean[] getBooleanArray(String key, boolean[] defaultValue) {
        String[] items = items(key);
        if (items == null) {
            return defaultValue;
        }
        boolean[] result = new boolean[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = Boolean.parseBoolean(items[i]);
        }
        return result;
    }

    @Override
    public void setString(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public void setInteger(String key, int value) {
        values.put(key, Integer.toString(value));
    }

    @Override
    public void setLong(String key, long value) {
        values.put(key, Long.toString(value));
    }

    @Override
    public void setBoolean(String key, boolean value) {
        values.put(key, Boolean.toString(value));
    }

    @Override
    public void setDouble(String key, double value) {
        values.put(key, Double.toString(value));
    }

    public void setFloat(String key, float value) {
        values.put(key, Float.toString(value));
    }

    @Override
    public void setDoubleArray(String key, double[] value) {
        values.put(key, Arrays.toString(value));
    }

    public void setFloatArray(String key, float[] value) {
        values.put(key, Arrays.toString(value));
    }

    @Override
    public void setIntArray(String key, int[] value) {
        values.put(key, Arrays.toString(value));
    }

    @Override
    public void setBooleanArray(String key, boolean[] value) {
        values.put(key, Arrays.toString(value));
    }

    @Override
    public void setUUID(String key, UUID value) {
        setString(key, value == null ? null : value.toString());
    }

    @Override
    public UUID getUUID(String key, UUID defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : UUID.fromString(value.trim());
    }

    @Override
    public <E extends Enum<E>> void setEnum(String key, E value) {
        setString(key, value == null ? null : value.name());
    }

    @Override
    public <E extends Enum<E>> E getEnum(String key, Class<E> type, E defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : Enum.valueOf(type, value.trim());
    }

    public void setStringArray(String key, String[] value) {
        String[] items = new String[value.length];
        for (int i = 0; i < value.length; i++) {
            items[i] = value[i] == null ? "" : value[i];
        }
        values.put(key, "[" + String.join(", ", items) + "]");
    }

    /** The items between the brackets, split at ", " and kept as they are; an empty item is null. */
    public String[] getStringArray(String key, String[] defaultValue) {
        String value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        String inner = value.trim();
        if (inner.startsWith("[") && inner.endsWith("]")) {
            inner = inner.substring(1, inner.length() - 1);
        }
        if (inner.isEmpty()) {
            return new String[0];
        }
        String[] items = inner.split(", ", -1);
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].isEmpty() ? null : items[i];
        }
        return items;
    }

    /** The array items of a key's text, or null when the key is not set. */
    private String[] items(String key) {
        String value = values.get(key);
        if (value == null) {
            return null;
        }
        String inner = value.trim();
        if (inner.startsWith("[") && inner.endsWith("]")) {
            inner = inner.substring(1, inner.length() - 1).trim();
        }
        return inner.isEmpty() ? new String[0] : Arrays.stream(inner.split(",")).map(String::trim).toArray(String[]::new);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        OptionsSection other = (OptionsSection) obj;
        return Objects.equals(name, other.name) && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, values);
    }
}
