package nl.gallafen.train.model;

import java.util.Iterator;

import nl.gallafen.util.ImmutableList;

/**
 * The configuration items of a device, in their order. Immutable.
 */
public final class ItemConfiguration implements Iterable<ConfigItem> {

	public static final ItemConfiguration EMPTY = new ItemConfiguration(ImmutableList.empty());

	public static ItemConfiguration create(ImmutableList items) {
		return items.isEmpty() ? EMPTY : new ItemConfiguration(items);
	}

	private final ImmutableList items;

	private ItemConfiguration(ImmutableList items) {
		this.items = items;
	}

	public int size() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public ConfigItem get(int index) {
		return (ConfigItem) items.get(index);
	}

	@Override
	public Iterator<ConfigItem> iterator() {
		return items.iterator();
	}
}
