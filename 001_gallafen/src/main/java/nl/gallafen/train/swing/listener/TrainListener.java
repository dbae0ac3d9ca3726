/*
 * Shared base of these listeners: lookup by name, contains, remove, addAll of a raw Collection,
 * and getModel returning an ImmutableList.
 */
package nl.gallafen.train.swing.listener;

import java.util.Collection;

import nl.gallafen.train.model.Item2;
import nl.gallafen.util.ImmutableList;

public interface TrainListener {
	Item2 findByName(String name);

	boolean contains(final Item2 element);

	boolean remove(final Item2 element);

	void addAll(final Collection stuff);

	ImmutableList getModel();
}
