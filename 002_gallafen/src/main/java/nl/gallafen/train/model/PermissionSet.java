package nl.gallafen.train.model;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;

/**
 * Immutable list of permission entries plus a flag: when forbidden is set the entries name the
 * groups a train may not enter, otherwise they are the only ones it may enter. An empty forbidden
 * set allows everything.
 */
public abstract class PermissionSet implements Countable {

	/**
	 * Builds the block permissions of a list of DirectedBlock entries.
	 */
	public static PermissionSet of(final ImmutableList entries, final boolean forbidden) {
		return BlockAccess.of(entries, forbidden);
	}

	protected final ImmutableList entries;
	protected final boolean forbidden;

	protected PermissionSet(final ImmutableList entries, final boolean forbidden) {
		this.entries = entries;
		this.forbidden = forbidden;
	}

	public final ImmutableList getEntries() {
		return entries;
	}

	public final boolean isForbidden() {
		return forbidden;
	}

	public final boolean isEmpty() {
		return entries.isEmpty();
	}

	@Override
	public final int size() {
		return entries.size();
	}

	/**
	 * Adds the group of each entry, as StationBlocks adds its blocks.
	 */
	@Override
	public final void collectGroups(final Collection collection) {
		entries.forEach((Consumer<PermissionEntry>) e -> collection.add(e.getGroup()));
	}

	/**
	 * @return the index of the entry for the group (by identity), or -1
	 */
	public final int indexOf(final TrainGroup group) {
		return entries.indexWhere((Predicate<PermissionEntry>) e -> e.getGroup() == group);
	}

	/**
	 * A listed group with a covering side is forbidden in a forbidden set and allowed otherwise;
	 * a group not listed is the reverse.
	 */
	public final boolean allows(final TrainGroup group, final Direction side) {
		final boolean listed = entries.indexWhere((Predicate<PermissionEntry>) e -> e.covers(group, side)) >= 0;
		return forbidden ? !listed : listed;
	}

	@Override
	public int hashCode() {
		return entries.hashCode() * 2 + (forbidden ? 1 : 0);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final PermissionSet other = (PermissionSet) obj;
		return forbidden == other.forbidden && entries.sameElements(other.entries);
	}

	@Override
	public String toString() {
		return (forbidden ? "Forbidden " : "Allowed ") + entries;
	}
}
