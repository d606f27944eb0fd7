package com.ur.safety.persistence;

import java.util.Arrays;
import java.util.Collections;

/**
 * Builds a {@link DictionaryPersistence}, written so that the call reads as a sentence:
 * persistence(writer(w), readers(r1, r2)).
 */
public final class DictionaryPersistenceBuilder {

	private DictionaryPersistenceBuilder() {
	}

	public static <T> DictionaryPersistence<T> persistence(DictionaryWriter<T> writer, Iterable<DictionaryReader<T>> readers) {
		return new DictionaryPersistence<>(writer, readers);
	}

	public static <T> DictionaryWriter<T> writer(DictionaryWriter<T> writer) {
		return writer;
	}

	/**
	 * The readers in the order given; the list cannot be changed afterwards.
	 */
	@SafeVarargs
	public static <T> Iterable<DictionaryReader<T>> readers(DictionaryReader<T>... readers) {
		return Collections.unmodifiableList(Arrays.asList(readers));
	}
}
