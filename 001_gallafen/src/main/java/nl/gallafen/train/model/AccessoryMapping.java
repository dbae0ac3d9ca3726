package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The state mapping of an accessory: the kind of element it is for and one row for each of its
 * states, each a {@link TrackOption} with the outputs that set the state. Instances are immutable;
 * two mappings are equal when they hold the same rows in the same order.
 */
public final class AccessoryMapping {

	private final ElementType kind;
	private final ImmutableList rows;

	public static AccessoryMapping of(ElementType kind, ImmutableList rows) {
		return new AccessoryMapping(kind, rows);
	}

	private AccessoryMapping(ElementType kind, ImmutableList rows) {
		this.kind = kind;
		this.rows = rows == null ? ImmutableList.empty() : rows;
	}

	/**
	 * The kind of element the mapping is for.
	 */
	public ElementType getKind() {
		return kind;
	}

	/**
	 * The rows of the mapping, each a {@link TrackOption}, in table order.
	 */
	public ImmutableList getRows() {
		return rows;
	}

	@Override
	public int hashCode() {
		return rows.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return rows.sameElements(((AccessoryMapping) obj).rows);
	}

	@Override
	public String toString() {
		return "Accessory mapping: kind=" + kind + " : " + rows;
	}
}
