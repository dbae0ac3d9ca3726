package nl.gallafen.util;

import java.util.Objects;

/**
 * A reference to an item by its name, with the kind of item as a one-byte code.
 */
public final class NamedRef {

	private final byte kind;
	private final String name;

	private NamedRef(byte kind, String name) {
		this.kind = kind;
		this.name = name;
	}

	public static NamedRef of(byte kind, String name) {
		return new NamedRef(kind, name);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof NamedRef))
			return false;
		NamedRef other = (NamedRef) obj;
		return kind == other.kind && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return 31 * kind + Objects.hashCode(name);
	}

	@Override
	public String toString() {
		return name + " (" + kind + ")";
	}
}
