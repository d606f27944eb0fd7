// Stand-in for the host program's part: one named section of an installation's options, an
// ordered key -> text map with typed getters and setters. Written out as "key = value" lines.
package com.ur.polyscope.persistence;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class OptionsSection implements PrimitiveDictionary {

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
    public int getInteger(String key, int defaultValue) {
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
