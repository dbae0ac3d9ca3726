/*
 * Holds an immutable list of DirectedBlock entries and the inherited forbidden flag, and derives
 * new instances instead of changing one. An empty list always maps to one of the two shared
 * instances through of. Each operation returns the same instance, or the same list, when nothing
 * changed, so the callers and merge itself can test for change by identity. merge chooses between
 * three list operations by the two flags: union when both are forbidden, subtraction when exactly
 * one is, and intersection when neither is.
 */
package nl.gallafen.train.model;

import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;

public final class BlockAccess extends PermissionSet {
	public static BlockAccess TRUE_EMPTY = new BlockAccess(ImmutableList.empty(), true);
	public static BlockAccess FALSE_EMPTY = new BlockAccess(ImmutableList.empty(), false);

	/**
	 * The flag passed here becomes the forbidden flag. An empty list never gets a new object, so
	 * empty sets with the same flag are one shared instance.
	 */
	public static BlockAccess of(ImmutableList list, boolean allowed) {
		if(list.isEmpty())
			return allowed ? TRUE_EMPTY : FALSE_EMPTY;
		return new BlockAccess(list, allowed);
	}

	private BlockAccess(ImmutableList list, boolean allowed) {
		super(list, allowed);
	}

	public boolean matches(BlockFacing location) {
		return allows(location.getBlock(), location.getSide());
	}

	/**
	 * Returns this when the block is absent. Otherwise it returns a copy without that entry and
	 * keeps the flag.
	 */
	public BlockAccess removeBlock(Block2 block) {
		int pos = indexOf((TrainGroup) block);

		if (pos < 0)
			return this;
		return new BlockAccess(entries.removeAt(pos), forbidden);
	}

	public BlockAccess addBlock(Block2 block) {
		if (indexOf((TrainGroup) block) < 0) {
			DirectedBlock value = DirectedBlock.of(block);
			return new BlockAccess(entries.append(value), forbidden);
		} else
			return this;
	}

	/**
	 * Cases by flags: this forbidden and empty gives other; both forbidden gives the union; one
	 * forbidden gives the allowed list minus the forbidden entries, flagged false; neither
	 * forbidden gives the intersection, or FALSE_EMPTY if either list is empty.
	 */
	public BlockAccess merge(BlockAccess other) {
		if (forbidden) {
			if (entries.isEmpty())
				return other;
			else if (other.forbidden) {		// Both forbidden
				if (other.entries.isEmpty()) // then we return this
					return this;
				else {
					ImmutableList newEntries;

					// The smaller list is merged into the larger one. If the result is that larger
					// list itself, its owner is returned unchanged.
					if (entries.size() > other.entries.size()) {
						newEntries = mergeBlocks(other.entries);
						if (newEntries == entries)
							return this;
					} else {
						newEntries = other.mergeBlocks(entries);
						if (newEntries == other.entries)
							return other;
					}
					return of(newEntries, true);
				}
			} else {
				if (other.entries.isEmpty())
					return other;
				ImmutableList newEntries = other.subtractBlocks(entries);

				if (newEntries == other.entries)
					return other;
				else
					return of(newEntries, false);
			}
		} else {
			if (other.forbidden) {
				if (other.entries.isEmpty())
					return this;
				ImmutableList newEntries = subtractBlocks(other.entries);

				if (newEntries == entries)
					return this;
				else
					return of(newEntries, false);
			} else {
				if (entries.isEmpty() || other.entries.isEmpty())
					return FALSE_EMPTY;
				else if (entries.sameElements(other.entries))
					return this;
				else
					return of(intersectBlocks(other.entries), false);
			}
		}
	}

	/**
	 * New blocks are appended, so existing positions from indexOf on entries stay valid in
	 * newEntries. A block already present is merged, and replaced only when DirectedBlock.merge
	 * returns a different object.
	 */
	private ImmutableList mergeBlocks(ImmutableList list) {
		ImmutableList newEntries = entries;

		for (DirectedBlock item : (Iterable<DirectedBlock>) list) {
			int pos = indexOf((TrainGroup) item.getBlock());

			if (pos < 0)
				newEntries = newEntries.append(item);
			else {
				final DirectedBlock value = (DirectedBlock) newEntries.get(pos);
				DirectedBlock newValue = value.merge(item);

				if (value != newValue)
					newEntries = newEntries.replaceAt(pos, newValue);
			}
		}
		return newEntries;
	}

	/**
	 * Keeps only the blocks found in both lists, in the order of the argument list. A block is
	 * dropped when mergeOrNull returns null.
	 */
	private ImmutableList intersectBlocks(ImmutableList list) {
		ImmutableList newEntries = ImmutableList.empty();

		for (DirectedBlock item : (Iterable<DirectedBlock>) list) {
			int pos = indexOf((TrainGroup) item.getBlock());

			if (pos >= 0) {
				final DirectedBlock value = (DirectedBlock) entries.get(pos);
				DirectedBlock newValue = value.mergeOrNull(item);

				if (newValue != null)
					newEntries = newEntries.append(newValue);
			}
		}
		return newEntries;
	}

	/**
	 * Searches newEntries rather than entries, because an earlier removeAt shifts positions. When
	 * mergeOther returns null, the entry is removed; when it returns a different object, the entry
	 * is replaced.
	 */
	private ImmutableList subtractBlocks(ImmutableList list) {
		ImmutableList newEntries = entries;

		for (DirectedBlock item : (Iterable<DirectedBlock>) list) {
			final var block = item.getBlock();
			int pos = newEntries.indexWhere((Predicate<DirectedBlock>) x -> x.getBlock() == block);

			if (pos >= 0) {
				var value = (DirectedBlock) newEntries.get(pos);
				var newValue = value.mergeOther(item);

				if (newValue == null)
					newEntries = newEntries.removeAt(pos);
				else if (value != newValue)
					newEntries = newEntries.replaceAt(pos, newValue);
			}
		}
		return newEntries;
	}
}
