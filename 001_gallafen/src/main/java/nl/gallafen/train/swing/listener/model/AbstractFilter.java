package nl.gallafen.train.swing.listener.model;

import nl.gallafen.train.model.PropertyKind;

/**
 * A filter of the items a selection list offers: which items it lets through, and which property
 * changes of an item may change that.
 */
public abstract class AbstractFilter<T> {

	/**
	 * Whether a change of the given property of an item may change whether the item passes.
	 */
	public abstract boolean accept(PropertyKind kind);

	/**
	 * Whether the item passes the filter.
	 */
	public abstract boolean accept(T value);
}
