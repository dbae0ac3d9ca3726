package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import nl.gallafen.util.ImmutableList;

/**
 * Track route with its items, total length and strictest restriction.
 */
public final class TrackRoute implements Iterable<AccessoryStep>, Countable {

	/** Empty route. */
	public static final TrackRoute EMPTY = new TrackRoute(ImmutableList.empty());

	/** Sentinel route, distinct from {@link #EMPTY}. */
	public static final TrackRoute SENTINEL = new TrackRoute(ImmutableList.empty());

	/**
	 * Creates a new track route.
	 * 
	 * @param items The track route items.
	 */
	public static TrackRoute of(ImmutableList items) {
		// An empty list always yields the shared EMPTY instance, so emptiness can also be tested
		// by identity with EMPTY; SENTINEL is never returned here.
		return items.isEmpty() ? EMPTY : new TrackRoute(items);
	}

	/**
	 * Sums only positive limits; zero, negative and NaN limits add nothing, since NaN > 0 is
	 * false. Example: limits 10, NaN, -2, 5 give 15.
	 */
	public static float totalLength(List items) {
		if (items.isEmpty()) {
			return 0f;
		} else {
			float l = 0f;
			for (AccessoryStep it : (List<AccessoryStep>) items) {
				float n = it.getLimit();
				if (n > 0f) {
					l += n;
				}
			}
			return l;
		}
	}
	/** Items. */
	private final ImmutableList items;
	/** Route length. */
	private final float length;
	/** Strictest restriction of all route items. */
	private final Restriction restriction;

	/**
	 * Creates a track route.
	 * 
	 * @param items The items.
	 */
	private TrackRoute(ImmutableList items) {
		this.items = items;
		if (items.isEmpty()) {
			this.length = 0f;
			this.restriction = Restriction.UNRESTRICTED;
		} else {
			// Length uses the same rule as totalLength, and the restriction keeps the item with
			// the lowest compareTo order, so the strictest must sort first.
			float l = 0f;
			Restriction r = Restriction.UNRESTRICTED;
			for (AccessoryStep it : (Iterable<AccessoryStep>) items) {
				float n = it.getLimit();
				if (n > 0f) {
					l += n;
				}
				Restriction i = it.getRestriction();
				if (i.compareTo(r) < 0) {
					r = i;
				}
			}
			this.length = l;
			this.restriction = r;
		}
	}

	/**
	 * Returns whether this is the sentinel route.
	 * 
	 * @return Whether this is the sentinel route
	 */
	public boolean isSentinel() {
		// Identity check; an empty route built elsewhere is never the sentinel, even though it
		// holds the same items.
		return this == SENTINEL;
	}

	/**
	 * Returns the items.
	 * 
	 * @return The items
	 */
	public ImmutableList getItems() {
		return items;
	}

	/**
	 * Returns whether the route has no items.
	 * 
	 * @return Whether the route has no items
	 */
	public boolean isEmpty() {
		return items.isEmpty();
	}

	/** {@inheritDoc} */
	@Override
	public Iterator<AccessoryStep> iterator() {
		return items.iterator();
	}

	/** {@inheritDoc} */
	@Override
	public void forEach(Consumer<? super AccessoryStep> action) {
		items.forEach(action);
	}

	/**
	 * Returns the number of items.
	 * 
	 * @return The number of items
	 */
	public int size() {
		return items.size();
	}

	/**
	 * Returns the item at the specified position.
	 * 
	 * @param index The index
	 * @return The item
	 */
	public AccessoryStep getItem(int index) {
		return (AccessoryStep) items.get(index);
	}

	/**
	 * Returns whether the route contains a specific state.
	 * 
	 * @param state The state
	 * @return Whether the route contains the state
	 */
	public boolean containsState(TrackElement state) {
		// Matches by identity, not equals.
		return items.anyMatch((Predicate<AccessoryStep>) it -> it.getAccessory() == state);
	}

	/**
	 * Finds the item for the specified state.
	 * 
	 * @param state The state
	 * @return The route step or null when none was found
	 */
	public AccessoryStep findItemByState(TrackElement state) {
		// Returns the last matching item when the state occurs more than once.
		return (AccessoryStep) items.findLast((Predicate<AccessoryStep>) it -> it.getAccessory() == state);
	}

	/**
	 * Returns the total length of the route.
	 * 
	 * @return The length of the route
	 */
	public float getLength() {
		return length;
	}

	/**
	 * Returns whether the strictest restriction of the route items is unrestricted.
	 * 
	 * @return Whether the route is unrestricted
	 */
	public boolean isUnrestricted() {
		return restriction.isUnrestricted();
	}

	/**
	 * Returns whether any item is occupied.
	 * 
	 * @return Whether any item is occupied
	 */
	public boolean hasLockedItem() {
		return items.anyMatch((Predicate<AccessoryStep>) AccessoryStep::isOccupied);
	}

	/**
	 * Advances all items.
	 */
	public void resetItems() {
		items.forEach((Consumer<AccessoryStep>) AccessoryStep::advanceToNext);
	}

	/**
	 * Releases the accessories of all items.
	 */
	public void release() {
		items.forEach((Consumer<AccessoryStep>) AccessoryStep::releaseOthers);
	}

	/**
	 * Returns whether all items are flagged.
	 * 
	 * @return Whether all items are flagged
	 */
	public boolean allItemsFlagged() {
		// True for an empty route, as no item fails the test.
		return !items.anyMatch((Predicate<AccessoryStep>) it -> !it.hasStateFlag());
	}

	/**
	 * Returns whether the route has items and none of them is occupied.
	 * 
	 * @return Whether the route is clear
	 */
	public boolean isClear() {
		// An empty route is never clear, although it has no occupied item.
		return !isEmpty() && !hasLockedItem();
	}

	/**
	 * Like allItemsFlagged, this is true for an empty route.
	 */
	public boolean allItemsPassing() {
		return !items.anyMatch((Predicate<AccessoryStep>) it -> !it.isOwned());
	}

	/**
	 * Returns the states.
	 * 
	 * @return The states
	 */
	public ImmutableList getStates() {
		return ImmutableList.mapCollection(items, (Function<AccessoryStep, TrackElement>) AccessoryStep::getAccessory);
	}

	/**
	 * Returns, for a route with a restricted item, the length of the items after the last
	 * unrestricted item, otherwise the total length.
	 * 
	 * @return The remaining length
	 */
	public float getRemainingLength() {
		// Walks back from the end, summing non-NaN limits until the first unrestricted item.
		// Example: unrestricted, 4, 6 gives 10; if no item is unrestricted the full length is
		// returned.
		if (isUnrestricted()) {
			return length;
		}
		var len = 0f;
		for (var i = items.size() - 1; i >= 0; i--) {
			var it = (AccessoryStep) items.get(i);
			if (it.getRestriction().isUnrestricted()) {
				return len;
			} else {
				var n = it.getLimit();
				// Here negative limits are added, unlike in the constructor, so the result can
				// differ from length.
				if (!Float.isNaN(n)) {
					len += n;
				}
			}
		}
		return length;
	}

	public int size7() {
		return items.size();
	}

	@Override
	public void collectGroups(Collection dest) {
		items.forEach((Consumer<AccessoryStep>) it -> dest.add(it.getAccessory()));
	}

	/**
	 * Relies on filter returning the same list instance when nothing is removed, so callers can
	 * compare results by identity.
	 */
	public TrackRoute withoutState(TrackElement state) {
		if (isEmpty()) {
			return this;
		}
		var u = items.filter((Predicate<AccessoryStep>) it -> it.getAccessory() != state);
		if (u == items) {
			return this;
		} else {
			return of(u);
		}
	}

	public TrackRoute withUpdatedState(TrackElement state) {
		if (!containsState(state)) {
			return this;
		} else {
			// Each matching item is rebuilt at the part of the state with the same location index.
			return of(items.mapEach((UnaryOperator<AccessoryStep>) it -> {
				if (it.getAccessory() == state) {
					return it.withLocation(state.getPartAt(it.getLocation().getCode()));
				} else {
					return it;
				}
			}));
		}
	}

	@Override
	public int hashCode() {
		// Hash uses items only, consistent with equals; EMPTY and SENTINEL are therefore equal and
		// share a hash.
		return items.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean r = true;
		if (this != obj) {
			if (obj == null || getClass() != obj.getClass()) {
				r = false;
			} else {
				final TrackRoute other = (TrackRoute) obj;
				r = items.sameElements(other.items);
			}
		}
		return r;
	}

	public boolean sameItemsAs(TrackRoute other) {
		return items.sameElements(other.items);
	}

	@Override
	public String toString() {
		return "Track route items: " + items;
	}

	public TrackRoute append(TrackRoute other) {
		var x = other.items;
		if (x.isEmpty()) {
			return this;
		} else if (items.isEmpty()) {
			return other;
		} else {
			// Items of other are appended after this route's items; shared instances are returned
			// when either side is empty.
			return new TrackRoute(items.concat((Collection) x));
		}
	}

	public TrackRoute without(TrackRoute other) {
		var num = items.size();
		if (num == 0) {
			return this;
		} else {
			var x = other.items;
			var len = x.size();
			if (len == 0) {
				return this;
			} else if (items.sameElements(x)) {
				return EMPTY;
			} else {
				// Fast path: when other is a strict suffix, it is cut off the end. Otherwise every
				// item contained in other is mapped to null, which mapCollection is expected to
				// drop.
				if (num > len && items.endsWith(x)) {
					return new TrackRoute(items.take(num - len));
				} else {
					return TrackRoute.of(ImmutableList.mapCollection(items, (Function<AccessoryStep, AccessoryStep>) it -> x.contains(it) ? null : it));
				}
			}
		}
	}

	/**
	 * Drops leading items whose cumulative limit stays within distance, stopping at a NaN limit or
	 * an occupied item. Example: limits 3, 4, 5 and distance 7 drop two items; a distance above
	 * length returns EMPTY.
	 */
	public TrackRoute truncateAfter(float distance) {
		if (items.isEmpty() || distance <= 0f) {
			return this;
		} else if (distance > length) {
			return EMPTY;
		} else {
			int num = 0;
			float len = 0f;
			for (AccessoryStep it : (Iterable<AccessoryStep>) items) {
				float x = it.getLimit();
				if (Float.isNaN(x)) {
					break;
				} else if (it.isOccupied()) {
					break;
				} else {
					len += x;
					if (distance < len) {
						break;
					}
					num++;
				}
			}
			return withItems(items.drop(num));
		}
	}

	/**
	 * Drops leading items while the length after them is still at least distance. Example: limits
	 * 3, 4, 5 (length 12) and distance 6 drop one item, since 9 >= 6 and 5 < 6.
	 */
	public TrackRoute truncateBefore(float distance) {
		if (items.isEmpty() || distance <= 0f) {
			return EMPTY;
		} else if (distance > length) {
			return this;
		} else {
			int num = 0;
			float remaining = length;
			for (AccessoryStep it : (Iterable<AccessoryStep>) items) {
				float x = it.getLimit();
				if (Float.isNaN(x)) {
					break;
				} else if (it.isOccupied()) {
					break;
				} else {
					remaining -= x;
					if (distance > remaining) {
						break;
					}
					num++;
				}
			}
			return withItems(items.drop(num));
		}
	}

	public TrackRoute trimTo(float previous, float end) {
		if (isEmpty() || previous > length) {
			return this;
		} else {
			int num;
			// This branch is taken for zero, negative and NaN values of previous.
			if (!(previous > 0f)) {
				final int n = items.indexWhere((Predicate<AccessoryStep>) AccessoryStep::isOccupied);
				if (n >= 0) {
					num = n;
				} else if (end == 0f || -previous >= end) {
					return EMPTY;
				} else {
					num = items.lastIndexWhere((Predicate<AccessoryStep>) AccessoryStep::isSpecialKind);
				}
			} else {
				float remaining = length;
				num = -1;
				for (AccessoryStep it : (Iterable<AccessoryStep>) items) {
					float x = it.getLimit();
					if (Float.isNaN(x)) {
						break;
					} else if (previous > (remaining - x / 3f)) {
						break;
					} else {
						num++;
						if (it.isOccupied()) {
							break;
						} else {
							remaining -= x;
						}
					}
				}
			}
			return withItems(items.drop(num));
		}
	}

	/**
	 * Keeps identity when nothing changed and maps empty results to EMPTY.
	 */
	private TrackRoute withItems(ImmutableList u) {
		if (u == items) {
			return this;
		} else if (u.isEmpty()) {
			return EMPTY;
		} else {
			return new TrackRoute(u);
		}
	}
}
