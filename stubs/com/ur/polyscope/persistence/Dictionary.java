// Stand-in for the host program's part: a string-keyed dictionary of plain values, UUIDs and enum
// constants (kept as their text: a UUID's standard form, a constant's name). Here it is the typed
// view of one section of an installation's options (see OptionsSection).
package com.ur.polyscope.persistence;

import java.util.UUID;

public interface Dictionary extends PrimitiveDictionary {

    /** A null id removes the key. */
    void setUUID(String key, UUID value);

    UUID getUUID(String key, UUID defaultValue);

    /** A null constant removes the key. */
    <E extends Enum<E>> void setEnum(String key, E value);

    <E extends Enum<E>> E getEnum(String key, Class<E> type, E defaultValue);
}
