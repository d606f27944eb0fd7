package com.ur.safety.persistence;

import com.ur.polyscope.persistence.Dictionary;
import com.ur.polyscope.safety.checksum.ChecksumVersion;

/**
 * A class that can write data to a {@link com.ur.polyscope.persistence.Dictionary}
 */
public interface DictionaryWriter<T> {
	/**
	 * Writes data from the provided entity to the dictionary, adding data based on the provided version.
	 */
	void write(T entity, Dictionary toDictionary, ChecksumVersion writeVersion);
}
