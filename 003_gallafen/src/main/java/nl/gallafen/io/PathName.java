package nl.gallafen.io;

import java.io.File;

/**
 * A name inside a folder: a {@code parent} folder and a {@code name}.
 * <p>The parent {@code null} means root folder.
 */
public final class PathName implements Comparable {
	public static final PathName EMPTY = new PathName(FilePath.EMPTY, "");

	public static PathName fromParent(FilePath parent) {
		// The parent's path string becomes the name, so the result equals and hashes like any
		// other path with that name.
		return parent == null ? EMPTY : new PathName(parent, parent.toPathString());
	}

	public static PathName fromName(String name) {
		return name.isEmpty() ? EMPTY : new PathName(FilePath.EMPTY, name);
	}

	public static PathName of(FilePath parent, String name) {
		if (name.isEmpty()) {
			// An empty name is replaced by the parent's path string, as in fromParent.
			return parent == null ? EMPTY : new PathName(parent, parent.toPathString());
		} else {
			return new PathName(parent, name);
		}
	}

	/**
	 * The containing folder, or {@code null} for the root.
	 */
	private final FilePath parent;

	/** The name of this path. */
	private final String name;

	private PathName(FilePath parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	/**
	 * The containing folder, or {@code null} for the root.
	 *
	 * @return the parent
	 */
	public FilePath getParent() {
		return parent;
	}

	/**
	 * The name of this path.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Tells whether the name is empty.
	 *
	 * @return whether the path is empty
	 */
	public boolean isEmpty() {
		return name.isEmpty();
	}

	/**
	 * Tells whether this has no parent folder but a non-empty name.
	 *
	 * @return whether this name is a non-empty root
	 */
	public boolean isRootNamed() {
		return parent == null && ! name.isEmpty();
	}

	@Override
	public int hashCode() {
		// Only the name takes part in equality and hashing; paths in different folders with the
		// same name are equal.
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		PathName other = (PathName) obj;
		return name.equals(other.name);
	}

	/**
	 * Compares the name of this path with that of another.
	 *
	 * @param other the other
	 * @return the comparison result
	 */
	public int compareName(PathName other) {
		return name.compareTo(other.name);
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Resolves this path through the parent folder when there is one, else as a
	 * file named {@link #getName()}.
	 *
	 * @param folder the folder
	 * @return the file
	 */
	public File resolve(File folder) {
		// With a parent the result is the parent's file alone, since the name is the parent's path
		// string (see fromParent); without one the name is taken relative to folder.
		return parent != null ? parent.toFile(folder) : new File(folder, name);
	}

	@Override
	public int compareTo(Object obj) {
		// Throws ClassCastException for anything other than a PathName, as Comparable allows.
		return compareName((PathName) obj);
	}
}
