package com.ur.safety.persistence;

/**
 * The way one kind of entity is kept in a {@link com.ur.polyscope.persistence.Dictionary}: one
 * writer, which always writes the current format, and the readers of every format the entity was
 * ever saved in. A caller reads with the first reader, in the given order, that can read the
 * dictionary's version.
 */
public final class DictionaryPersistence<T> {
	private final DictionaryWriter<T> writer;
	private final Iterable<DictionaryReader<T>> readers;

	DictionaryPersistence(DictionaryWriter<T> writer, Iterable<DictionaryReader<T>> readers) {
		this.writer = writer;
		this.readers = readers;
	}

	public DictionaryWriter<T> getWriter() {
		return writer;
	}

	public Iterable<DictionaryReader<T>> getReaders() {
		return readers;
	}
}
