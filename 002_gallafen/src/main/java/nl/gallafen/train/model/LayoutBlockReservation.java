package nl.gallafen.train.model;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.ImmutableList;

/**
 * A block reservation holds a control block, a release list ordered away from control and a
 * reserved list ordered away from control. It is immutable; NONE is the only state without a
 * control block.
 */
public final class LayoutBlockReservation {
	private static final ImmutableList EMPTY_LIST = ImmutableList.empty();

	/**
	 * The one instance without a control block; factories map a null control to it.
	 */
	public static final LayoutBlockReservation NONE = new LayoutBlockReservation(null, EMPTY_LIST, EMPTY_LIST, false);

	public static LayoutBlockReservation ofControl(Block2 control) {
		return control == null ? NONE : new LayoutBlockReservation(control, EMPTY_LIST, EMPTY_LIST, false);
	}

	public static final LayoutBlockReservation ofControlAndRelease(Block2 control, ImmutableList release) {
		return create(control, release, EMPTY_LIST, false);
	}

	public static final LayoutBlockReservation create(Block2 control, ImmutableList release, ImmutableList reserved, boolean headReserved) {
		if (control == null) {
			return NONE;
		} else {
			return new LayoutBlockReservation(control, release, reserved, headReserved);
		}
	}

	private final Block2 control;
	private final ImmutableList release;
	private final ImmutableList reserved;
	private final boolean headReserved;

	private LayoutBlockReservation(Block2 control, ImmutableList release, ImmutableList reserved, boolean headReserved) {
		this.control = control;
		this.release = release;
		this.reserved = reserved;
		this.headReserved = headReserved;
	}

	/**
	 * Returns whether no block has been reserved.
	 *
	 * @return {@code true} when no block has been reserved, otherwise {@code false}
	 */
	public boolean isNone() {
		return control == null;
	}

	/**
	 * Returns whether only the control block is reserved.
	 *
	 * @return {@code true} when only the control block is reserved, otherwise {@code false}
	 */
	public boolean isControlOnly() {
		return control != null && release.isEmpty() && reserved.isEmpty();
	}

	/**
	 * Returns whether the reservation contains more than the control block.
	 *
	 * @return {@code true} when the reservation contains more than the control block, otherwise {@code false}
	 */
	public boolean hasReservations() {
		return control != null && (!release.isEmpty() || !reserved.isEmpty());
	}

	/**
	 * Returns the position of a block in the reservation, where zero is the control
	 * block, positive positions are release blocks and negative positions are
	 * reserved blocks.
	 *
	 * @param block The block to find
	 * @return The position of the block or {@link Integer#MIN_VALUE} when the block is not reserved
	 */
	public int positionOf(Block2 block) {
		// Position 0 is the control block, release index i maps to i+1 and reserved index i maps
		// to -1-i. Example: reserved index 2 gives -3.
		if (control == block) {
			return 0;
		} else {
			var x = release.indexOf(block);
			if (x >= 0) {
				return x + 1;
			} else if (reserved.indexOf(block) >= 0) {
				return -1 - reserved.indexOf(block);
			} else {
				return Integer.MIN_VALUE;
			}
		}
	}

	/**
	 * Returns the control block or null when no block is reserved.
	 *
	 * @return The control block or null
	 */
	public Block2 getControl() {
		return control;
	}

	/**
	 * The block the train is in, under the name the views give it: the same as {@link #getControl()}.
	 *
	 * @return The control block or null
	 */
	public Block2 getBlock() {
		return control;
	}

	/**
	 * Returns the first reserved block when the head is reserved, otherwise the control block.
	 *
	 * @return The first reserved block or the control block
	 */
	public Block2 getHead() {
		// With headReserved set but an empty reserved list, the control block is returned.
		return headReserved && !reserved.isEmpty() ? (Block2) reserved.getFirst() : control;
	}

	/**
	 * Returns the release blocks.
	 *
	 * @return The release blocks
	 */
	public ImmutableList<Block2> getRelease() {
		return release;
	}

	/**
	 * Returns whether there are release blocks.
	 *
	 * @return Whether there are release blocks
	 */
	public boolean hasRelease() {
		return !release.isEmpty();
	}

	/**
	 * Returns the last reserved block, or the control block when none is reserved.
	 *
	 * @return The last reserved block or the control block
	 */
	public Block2 getTail() {
		return reserved.isEmpty() ? control : (Block2) reserved.getLast();
	}

	/**
	 * Returns the last block that would be released.
	 *
	 * @return The last block that would be released
	 */
	public Block2 getLastRelease() {
		return release.isEmpty() ? control : (Block2) release.getLast();
	}

	/**
	 * Returns whether there are reserved blocks.
	 *
	 * @return Whether there are reserved blocks
	 */
	public boolean hasReserved() {
		return !reserved.isEmpty();
	}

	/**
	 * Returns the reserved blocks.
	 *
	 * @return The reserved blocks
	 */
	public ImmutableList<Block2> getReserved() {
		return reserved;
	}

	/**
	 * Returns whether the first reserved block is reported as head.
	 *
	 * @return Whether the first reserved block is reported as head
	 */
	public boolean isHeadReserved() {
		return headReserved;
	}

	public boolean isHeadReservedBy(Block2 block) {
		return control == block && headReserved;
	}

	public boolean matchesHead(Predicate tester) {
		// False without control or when control fails; otherwise the release blocks must all
		// match, which an empty release list satisfies.
		return control == null || !tester.test(control) ? false : release.isEmpty() || release.allMatch(tester);
	}

	public Block2 nextTowardsTail(Block2 block) {
		return neighbour(block, reserved, release);
	}

	/**
	 * Determines the neighbouring block in the direction of the release list.
	 *
	 * @param block The current block
	 * @return The neighbouring block, or null when there is none or the block is not part of the reservation
	 */
	public Block2 previousTowardsHead(Block2 block) {
		return neighbour(block, release, reserved);
	}

	/**
	 * Steps one place outward along next. From the first block of other it steps back to control,
	 * and from a later block of other it steps back to the previous block there. A block found
	 * nowhere gives null.
	 */
	private Block2 neighbour(Block2 block, ImmutableList next, ImmutableList other) {
		if (control == block) {
			return next.isEmpty() ? null : (Block2) next.getFirst();
		} else {
			int i = next.indexOf(block) + 1;
			if (i > 0) {
				return i < next.size() ? (Block2) next.get(i) : null;
			} else {
				int j = other.indexOf(block);
				// Example: other = [A, B]; A gives control and B gives A.
				return j == 0 ? control : j > 0 ? (Block2) other.get(j - 1) : null;
			}
		}
	}

	public Block2 getFirstReserved() {
		return reserved.isEmpty() ? null : (Block2) reserved.getFirst();
	}

	/**
	 * Determines the next block behind the specified block in the reservation.
	 *
	 * @param block The current block
	 * @return The next reserved block after the specified block or null when the block is not reserved or is the last reserved
	 */
	public Block2 nextReserved(Block2 block) {
		var num = reserved.size();
		if (num == 0) {
			return null;
		} else if (control == block) {
			return (Block2) reserved.getFirst();
		} else {
			var j = reserved.indexOf(block);
			return j >= 0 && (j + 1) < num ? (Block2) reserved.get(j + 1) : null;
		}
	}

	/**
	 * Determines the next block behind the specified block in the release.
	 *
	 * @param block The current block
	 * @return The next release block after the specified block or null when the block is not in the release list or is the last release block
	 */
	public Block2 nextRelease(Block2 block) {
		var num = release.size();
		if (num == 0) {
			return null;
		} else if (control == block) {
			return (Block2) release.getFirst();
		} else {
			var j = release.indexOf(block);
			return j >= 0 && (j + 1) < num ? (Block2) release.get(j + 1) : null;
		}
	}

	/**
	 * Returns whether the specified block is part of the reservation.
	 *
	 * @param block The block to find
	 * @return Whether the specified block is part of the reservation
	 */
	public boolean contains(Block2 block) {
		return control == block || release.contains(block) || reserved.contains(block);
	}

	/**
	 * Returns whether any block matches the predicate.
	 *
	 * @param tester The predicate to test the blocks
	 * @return Whether any block matches the predicate
	 */
	public boolean anyMatch(Predicate tester) {
		if (control == null) {
			return false;
		} else if (tester.test(control)) {
			return true;
		} else {
			return release.anyMatch(tester) || reserved.anyMatch(tester);
		}
	}

	/**
	 * Finds a matching block, searching the release blocks first, then the control block, then the reserved blocks from the end.
	 *
	 * @param tester The predicate to test the blocks
	 * @return The matching block or null when none matched
	 */
	public Block2 findInRelease(Predicate tester) {
		if (control == null) {
			return null;
		} else {
			var x = (Block2) release.findFirst(tester);
			if (x != null) {
				return x;
			} else if (tester.test(control)) {
				return control;
			} else {
				return (Block2) reserved.findLast(tester);
			}
		}
	}

	/**
	 * Finds a matching block, searching the reserved blocks first, then the control block, then the release blocks from the end.
	 *
	 * @param tester The predicate to test the blocks
	 * @return The matching block or null when none matched
	 */
	public Block2 findInReserved(Predicate tester) {
		if (control == null) {
			return null;
		} else {
			var x = (Block2) reserved.findFirst(tester);
			if (x != null) {
				return x;
			} else if (tester.test(control)) {
				return control;
			} else {
				return (Block2) release.findLast(tester);
			}
		}
	}

	/**
	 * Passes the control, release and reserved blocks to the action.
	 *
	 * @param action The action
	 */
	public void forEachBlock(Consumer action) {
		if (control != null) {
			action.accept(control);
		}
		release.forEach(action);
		reserved.forEach(action);
	}

	/**
	 * Passes the release blocks in reverse, then the control block and the reserved blocks to the action.
	 *
	 * @param action The action
	 */
	public void forEachInReverse(Consumer<? super Block2> action) {
		release.reversed().forEach(action);
		if (control != null) {
			action.accept(control);
		}
		reserved.forEach(action);
	}

	/**
	 * Ordered from the outermost release block to the control block and then along the reserved
	 * blocks. Example: release [R1, R2], reserved [S1] gives [R2, R1, control, S1].
	 */
	public ImmutableList getBlocks() {
		final ImmutableList result;
		if (control == null) {
			result = ImmutableList.empty();
		} else if (release.isEmpty() && reserved.isEmpty()) {
			result = ImmutableList.of(control);
		} else {
			final var r = release.size();
			final var t = reserved.size();
			final var x = new Block2[r + 1 + t];
			for (var i = 0; i < r; i++) {
				x[i] = (Block2) release.get(r - 1 - i);
			}
			x[r] = control;
			for (var i = 0; i < t; i++) {
				x[r + 1 + i] = (Block2) reserved.get(i);
			}
			result = ImmutableList.copyOf(x);
		}
		return result;
	}

	/**
	 * Same control: only one list may differ and it must be a prefix of the other, otherwise
	 * OTHER, or RESERVATION_CHANGED for the reserved list. Different control: the same flattened
	 * order gives CONTROL_CHANGED, and a reversed order of at least two blocks gives INVERT.
	 */
	public ReservationChange diff(LayoutBlockReservation other) {
		if (this == other) {
			return ReservationChange.EQUAL;
		} else if (control == other.control) {
			if (release.sameElements(other.release)) {
				if (reserved.sameElements(other.reserved)) {
					return ReservationChange.EQUAL;
				} else if (other.reserved.startsWith(reserved)) {
					return ReservationChange.REMOVE_HEAD;
				} else if (reserved.startsWith(other.reserved)) {
					return ReservationChange.ADD_HEAD;
				} else {
					return ReservationChange.RESERVATION_CHANGED;
				}
			} else if (reserved.sameElements(other.reserved)) {
				if (other.release.startsWith(release)) {
					return ReservationChange.REMOVE_TAIL;
				} else if (release.startsWith(other.release)) {
					return ReservationChange.ADD_TAIL;
				}
			}
		} else {
			var self = getBlocks();
			var otherBlocks = other.getBlocks();
			var num = self.size();
			if (num == otherBlocks.size()) {
				if (self.sameElements(otherBlocks)) {
					return ReservationChange.CONTROL_CHANGED;
				} else if (num > 1 && self.reverseEquals(otherBlocks)) {
					return ReservationChange.INVERT;
				}
			}
		}
		return ReservationChange.OTHER;
	}

	/**
	 * Appends at the far end; duplicates are ignored, but a block that is already control or in
	 * the release list is not checked.
	 */
	public LayoutBlockReservation withReserved(Block2 block) {
		if (reserved.contains(block)) {
			// already reserved block
			return this;
		} else {
			return new LayoutBlockReservation(control, release, reserved.append(block), headReserved);
		}
	}

	/**
	 * Sets the block as control block when there is none, otherwise adds it to the release list.
	 *
	 * @param block The block
	 * @return The updated reservation or the same
	 */
	public LayoutBlockReservation withHead(Block2 block) {
		if (control == null) {
			// no control block yet
			return new LayoutBlockReservation(block, EMPTY_LIST, EMPTY_LIST, headReserved);
		} else if (control == block || release.contains(block)) {
			// block already present
			return this;
		} else {
			// add to the release list
			return new LayoutBlockReservation(control, release.append(block), reserved, headReserved);
		}
	}

	/**
	 * Sets the control block to the specified block.
	 *
	 * @param block The block to set as control block
	 * @return The block reservation with the updated control block
	 */
	public LayoutBlockReservation withControl(Block2 block) {
		if (control == null) {
			// no control block yet
			return new LayoutBlockReservation(block, EMPTY_LIST, EMPTY_LIST, false);
		} else if (control == block) {
			// control block already set
			return this;
		} else {
			// drop the block from the reserved list
			var n = reserved.indexOf(block);
			// When the new control is already in the release list, this reservation is returned
			// unchanged and res is discarded.
			var res = n < 0 ? reserved : reserved.removeAt(n);
			if (release.contains(block)) {
				// block already in the release list
				return this;
			} else {
				// old control block moves to the release list
				var u = release.prepend(control);
				// The old control block becomes the first release block, and the head flag is
				// reset.
				return new LayoutBlockReservation(block, u, res, false);
			}
		}
	}

	/**
	 * Removes the specified block from the control block, the release list or the reserved list.
	 * When the control block is removed, the first release block becomes the control block.
	 * 
	 * @param block   The block to remove
	 */
	public LayoutBlockReservation without(Block2 block) {
		if (control == null) {
			return NONE;
		} else if (control == block) {
			// remove control block and promote first release block
			if (release.isEmpty()) {
				return NONE;
			} else {
				Block2 c = (Block2) release.getFirst();
				// rest() yields the release list after its first block. The head flag is reset when
				// control changes.
				return new LayoutBlockReservation(c, release.rest(), reserved, false);
			}
		} else {
			var releaseIndex = release.indexOf(block);
			if (releaseIndex >= 0) {
				// remove from release list
				var u = release.removeAt(releaseIndex);
				return new LayoutBlockReservation(control, u, reserved, headReserved);
			} else {
				// remove from reserved list
				var reservedIndex = reserved.indexOf(block);
				if (reservedIndex >= 0) {
					var u = reserved.removeAt(reservedIndex);
					// The head flag is cleared once the reserved list is empty, because getHead
					// has nothing to report.
					return new LayoutBlockReservation(control, release, u, u.isEmpty() ? false : headReserved);
				} else {
					return this;
				}
			}
		}
	}

	/**
	 * Reverses control and release: the last release block becomes control, followed by the
	 * remaining release blocks in reverse and the old control last. Example: control C, release
	 * [A, B] gives control B with release [A, C].
	 */
	public LayoutBlockReservation reverseRelease() {
		if (control == null) {
			return NONE;
		} else if (release.isEmpty()) {
			return withHeadReserved(false);
		} else {
			var len = release.size();
			var u = ImmutableList.generate(len, (IntFunction<Block2>) i -> {
				var j = len - 2 - i;
				return j < 0 ? control : (Block2) release.get(j);
			});
			return new LayoutBlockReservation((Block2) release.getLast(), u, reserved, false);
		}
	}

	/**
	 * Changes whether the first reserved block should be reported as head.
	 *
	 * @param value Whether the first reserved block should be reported as head
	 * @return The reservation
	 */
	public LayoutBlockReservation withHeadReserved(boolean value) {
		return headReserved == value ? this : new LayoutBlockReservation(control, release, reserved, value);
	}

	@Override
	public int hashCode() {
		// The head flag is left out of the hash, but equals compares it; that is allowed, because
		// equal reservations still share a hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + (control == null ? 0 : control.hashCode());
		result = prime * result + release.hashCode();
		result = prime * result + reserved.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean r = true;
		if (this != obj) {
			if (obj == null || getClass() != obj.getClass()) {
				r = false;
			} else {
				r = sameAs((LayoutBlockReservation) obj);
			}
		}
		return r;
	}

	public boolean sameAs(LayoutBlockReservation other) {
		return EqualityHelper.areEqual(control, other.control) && release.sameElements(other.release) && reserved.sameElements(other.reserved) && headReserved == other.headReserved;
	}

	@Override
	public String toString() {
		if (control == null) {
			return "No blocks";
		}
		final StringBuilder sb = new StringBuilder();
		sb.append("Control=").append(control.getName());
		if (!release.isEmpty()) {
			sb.append(", Release=");
			appendBlocks(release, sb);
		}
		if (!reserved.isEmpty()) {
			sb.append(", Reserved=");
			appendBlocks(reserved, sb);
		}
		return sb.toString();
	}

	private static void appendBlocks(Collection blocks, final StringBuilder sb) {
		boolean first = true;
		sb.append("[");
		for (Block2 b : (Collection<Block2>) blocks) {
			if (first) {
				first = false;
			} else {
				sb.append(", ");
			}
			sb.append(b.getName());
		}
		sb.append("]");
	}
}
