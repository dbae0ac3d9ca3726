/*
 * Named track item built on PropertyObject; the one-argument constructor stores an empty
 * description.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.TrackItem;

public abstract class AbstractNamed extends PropertyObject implements TrackItem {

	public AbstractNamed(final String name) {
		this(name, "");
	}

	public AbstractNamed(final String name, final String description) {
		super(name, description);
	}

}
