/*
 * Value object pairing a FileType with a FilePath that holds the extensions it is matched on; two
 * instances are equal when both the type and the extensions agree.
 */
package nl.gallafen.io;

public final class FileTypeMatch {
	public static FileTypeMatch ofNamed(final FileType type, final String name) {
		return create(type, FilePath.named(name));
	}

	public static FileTypeMatch ofExtensions(final FileType type, final String... extensions) {
		return create(type, FilePath.appendAll(FilePath.EMPTY, extensions));
	}

	public static FileTypeMatch create(final FileType type, final FilePath extensions) {
		return new FileTypeMatch(type, extensions);
	}

	private final FileType	type;
	private final FilePath	extensions;

	private FileTypeMatch(final FileType type, final FilePath extensions) {
		this.type = type;
		this.extensions = extensions;
	}

	public FileType getType() {
		return this.type;
	}

	public FilePath getExtensions() {
		return this.extensions;
	}

	@Override
	public int hashCode() {
		// Hashes the type only, which stays consistent with equals because equal instances always
		// share their type.
		return this.type.hashCode();
	}

	@Override
	public boolean equals(final Object raw) {
		boolean eq;

		if (this == raw) {
			eq = true;
		} else if (raw == null || getClass() != raw.getClass()) {
			eq = false;
		} else {
			final FileTypeMatch that = (FileTypeMatch) raw;

			eq = matches(that);
		}
		return eq;
	}

	public boolean matches(final FileTypeMatch that) {
		// Types compare by identity as enum constants, extensions through the null-safe helper;
		// that must not be null.
		return this.type == that.type && FilePath.equalsNullSafe(this.extensions, that.extensions);
	}

	@Override
	public String toString() {
		return this.type.name() + "=" + this.extensions;
	}
}
