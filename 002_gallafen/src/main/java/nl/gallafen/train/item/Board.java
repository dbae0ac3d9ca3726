/*
 * Holds an immutable switchboard page: a title, a grid-snap flag, a width and height, and two
 * lists of items and overlays. The static factories build a new page with both lists empty and
 * grid snapping on. Equality compares every field, with the lists compared through sameElements.
 * The hash uses only title, width, height and the item count. findItem scans the items for a
 * wrapped XML item whose key is the given key.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.TrackKey;
import nl.gallafen.util.ImmutableList;

public final class Board {
	private final String title;

	private final boolean snapToGrid;
	private final int width;
	private final int height;
	private final ImmutableList items;
	private final ImmutableList overlays;

	public static Board create(final String title) {
		// The default page is 20 wide by 10 high.
		return create(title, 20, 10);
	}

	public static Board create(final String title, final int width,
			final int height) {
		final ImmutableList items = ImmutableList.empty();
		final ImmutableList overlays = ImmutableList.empty();

		return new Board(title, true, width, height, items, overlays);
	}

	public Board(final String title, final boolean snapToGrid, final int width,
			final int height, final ImmutableList items,
			final ImmutableList overlays) {
		this.title = title;
		this.snapToGrid = snapToGrid;
		this.width = width;
		this.height = height;
		this.items = items;
		this.overlays = overlays;
	}

	public String getTitle() {
		return this.title;
	}

	public boolean isSnapToGrid() {
		return this.snapToGrid;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public ImmutableList getOverlays() {
		return this.overlays;
	}

	public ImmutableList getItems() {
		return this.items;
	}

	@Override
	public int hashCode() {
		int hash = 1;

		// The title is dereferenced without a null check here and in sameAs, so hashing or
		// comparing a Board with a null title throws NullPointerException.
		hash = 31 * hash + this.title.hashCode();
		hash = 31 * hash + this.width;
		hash = 31 * hash + this.height;
		hash = 31 * hash + this.items.size();

		return hash;
	}

	@Override
	public boolean equals(final Object o) {
		final boolean result;

		if (this == o) {
			result = true;
		} else if (o == null || getClass() != o.getClass()) {
			result = false;
		} else {
			result = sameAs((Board) o);
		}

		return result;
	}

	public boolean sameAs(final Board other) {
		return this.title.equals(other.title)
				&& this.snapToGrid == other.snapToGrid
				&& this.width == other.width && this.height == other.height
				&& this.items.sameElements(other.items)
				&& this.overlays.sameElements(other.overlays);
	}

	@Override
	public String toString() {
		return "Board title=" + this.title + ", width=" + this.width
				+ ", height=" + this.height;
	}

	public ItemWrapper findItem(final TrackKey key) {
		// Only ItemWrapper elements are inspected and other Placeable kinds are skipped. Keys are
		// compared by identity (==), not equals, and the first match wins. The result is null when
		// nothing matches or when the list is empty.
		for (final Placeable element : (Iterable<Placeable>) this.items) {
			if (element instanceof ItemWrapper) {
				final ItemWrapper wrapper = (ItemWrapper) element;
				final XmlItem item = wrapper.getItem();

				if (item != null && item.getKey() == key) {
					return wrapper;
				}
			}
		}

		return null;
	}
}
