package nl.gallafen.util;

import java.util.Objects;

/**
 * A name with an index, for items that share a name and are told apart by their number.
 */
public final class IndexedName {

	private final String name;
	private final int index;

	private IndexedName(String name, int index) {
		this.name = name;
		this.index = index;
	}

	public static IndexedName of(String name, int index) {
		return new IndexedName(name, index);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof IndexedName))
			return false;
		IndexedName other = (IndexedName) obj;
		return index == other.index && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return 31 * Objects.hashCode(name) + index;
	}

	@Override
	public String toString() {
		return name + " " + index;
	}
}
