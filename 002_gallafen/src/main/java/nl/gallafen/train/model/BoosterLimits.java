/*
 * Holds an ordered list of limit sets together with an index from each set's quantity to its set,
 * so rules can be read by position or looked up by quantity. The factory returns the shared EMPTY
 * instance for any empty list, and equality compares the elements of the two lists.
 */
package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Consumer;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListIndex;

public final class BoosterLimits implements Iterable {
	
	public static final BoosterLimits EMPTY = new BoosterLimits(ImmutableList.empty());
	
	public static final BoosterLimits DEFAULT_LIMITS = new BoosterLimits(ImmutableList.of(LimitSet.VOLTAGE, LimitSet.CURRENT, LimitSet.TEMPERATURE));
	
	public static final BoosterLimits of(ImmutableList items) {
		// Every empty list maps to EMPTY, so all empty limits share one object.
		if (items.isEmpty()) {
			return EMPTY;
		} else {
			return new BoosterLimits(items);
		}
	}
	
	private final ImmutableList limits;
	private final ListIndex limitsByType;
	
	private BoosterLimits(ImmutableList limits) {
		this.limits = limits;
		// The index is built once here; findRule depends on it matching the list, which the final
		// field never replaces.
		this.limitsByType = ListIndex.create(limits, item -> ((LimitSet) item).getQuantity());
	}
	
	public boolean isEmpty() {
		return limits.isEmpty();
	}
	
	public int size() {
		return limits.size();
	}
	
	public LimitSet getRule(int index) {
		return (LimitSet) limits.get(index);
	}
	
	@Override
	public Iterator iterator() {
		return limits.iterator();
	}
	
	@Override
	public void forEach(Consumer consumer) {
		limits.forEach(consumer);
	}
	
	public LimitSet findRule(Quantity type) {
		return (LimitSet) limitsByType.lookup(type);
	}
 	
	public ImmutableList getLimits() {
		return limits;
	}
	
	@Override
	public int hashCode() {
		return limits.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj) {
			result = true;
		} else if (obj == null || getClass() != obj.getClass()) {
			result = false;
		} else {
			BoosterLimits other = (BoosterLimits) obj;
			// Equality goes by the elements through sameElements, so two separate instances with
			// the same limits are equal.
			result = limits.sameElements(other.limits);	
		}
		return result;
	}
	
	@Override
	public String toString() {
		return "Booster limits: " + limits; 
	}

}
