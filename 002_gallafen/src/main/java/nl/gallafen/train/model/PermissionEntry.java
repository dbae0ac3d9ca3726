package nl.gallafen.train.model;

/**
 * One entry of a permission set: a group of the layout and the side of it the entry applies to.
 * Entries are immutable; the with-methods return this or a new entry.
 */
public abstract class PermissionEntry {

	protected final TrainGroup group;
	protected final Direction side;

	/**
	 * A null side is taken as BOTH.
	 */
	protected PermissionEntry(final TrainGroup group, final Direction side) {
		this.group = group;
		this.side = side != null ? side : Direction.BOTH;
	}

	public final TrainGroup getGroup() {
		return group;
	}

	public final Direction getSide() {
		return side;
	}

	/**
	 * True when this entry is for the given group (by identity) and its side covers the given
	 * side.
	 */
	public final boolean covers(final TrainGroup other, final Direction otherSide) {
		return group == other && side.covers(otherSide);
	}

	/**
	 * Orders entries by group name, then by side.
	 */
	public final int compareWith(final PermissionEntry other) {
		final String name = group != null ? group.getName() : "";
		final String otherName = other.group != null ? other.group.getName() : "";
		final int result = name.compareTo(otherName);
		return result != 0 ? result : side.compareTo(other.side);
	}

	public abstract PermissionEntry withSide(Direction side);

	public abstract PermissionEntry withGroup(TrainGroup group);

	@Override
	public int hashCode() {
		return System.identityHashCode(group) * 31 + side.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final PermissionEntry other = (PermissionEntry) obj;
		return group == other.group && side == other.side;
	}

	@Override
	public String toString() {
		return (group != null ? group.getName() : "-") + "/" + side;
	}
}
