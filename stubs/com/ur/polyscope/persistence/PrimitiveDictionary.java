// Stand-in for the host program's part: a string-keyed dictionary of plain values. Here it is the
// typed view of one section of an installation's options (see OptionsSection).
package com.ur.polyscope.persistence;

public interface PrimitiveDictionary {

    boolean isSet(String key);

    /** The stored text, or null when the key is not set. */
    String getString(String key);

    String getString(String key, String defaultValue);

    Integer getInteger(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    double getDouble(String key, double defaultValue);

    double[] getDoubleArray(String key, double[] defaultValue);

    int[] getIntArray(String key, int[] defaultValue);

    boolean[] getBooleanArray(String key, boolean[] defaultValue);

    /** A null value removes the key. */
    void setString(String key, String value);

    void setInteger(String key, int value);

    void setLong(String key, long value);

    void setBoolean(String key, boolean value);

    void setDouble(String key, double value);

    void setDoubleArray(String key, double[] value);

    void setIntArray(String key, int[] value);

    void setBooleanArray(String key, boolean[] value);
}
