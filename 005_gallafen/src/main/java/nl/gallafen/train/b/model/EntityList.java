/*
 * Collects entities and hands out a cached list sorted by address. Every read goes through
 * sorted(), which sorts and builds only when entities were added since the last build.
 */
package nl.gallafen.train.b.model;

import java.util.Comparator;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.collection.ItemListBuilder;
import nl.gallafen.train.model.DeviceAddress;

public final class EntityList implements Iterable {

	private final ItemListBuilder list = ItemListBuilder.create();
	/**
	 * Null while entities wait in the builder, otherwise the current sorted snapshot.
	 */
	private ImmutableList sorted = ImmutableList.empty();
	
	public boolean add(Entity entity) {
		// Null is rejected with false; anything else, duplicates included, is accepted.
		if (entity == null) return false;
		
		synchronized (this) {
			// Re-open the sorted snapshot before adding
			if (sorted != null) {
				list.addAll(sorted);
				sorted = null;
			}
			list.add(entity);
		}
		return true;
	}
	
	public synchronized ImmutableList sorted() {
		if (sorted == null) {
			// Order comes from DeviceAddress.compareTo.
			list.sort((Comparator<Entity>) (a, b) -> a.getAddress().compareTo(b.getAddress()));
			sorted = list.build();
		}
		return sorted;
	}
	
	public Entity findByAddress(DeviceAddress address) {
		return (Entity) sorted().findBy((Function<Entity, DeviceAddress>) Entity::getAddress, address);
	}
	
	public Entity find(Predicate predicate) {
		return (Entity) sorted().find(predicate);
	}
	
	@Override
	public Iterator iterator() {
		return sorted().iterator();
	}
	
	@Override
	public void forEach(Consumer consumer) {
		sorted().forEach(consumer);
	}

	public ImmutableList map(Function collector) {
		return sorted().map(collector);
	}
}
