package com.ur.safety.persistence;

import com.ur.polyscope.persistence.Dictionary;
import com.ur.polyscope.safety.checksum.ChecksumVersion;

/**
 * A class that can read data from a {@link com.ur.polyscope.persistence.Dictionary}
 */
public interface DictionaryReader<T> {
	/**
	 * Returns true if the reader is capable or reading data from the provided checksum version, false otherwise
	 */
	boolean canRead(ChecksumVersion fromVersion);

	/**
	 * Read data from dictionary into entityToChange
	 * @param fromDictionary the dictionary to read from
	 *
	 */
	void read(T entityToChange, Dictionary fromDictionary);
}
