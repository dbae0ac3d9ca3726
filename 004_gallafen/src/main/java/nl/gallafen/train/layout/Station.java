/*
 * Final concrete station that adds nothing to AbstractStation's constructor.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.StationType;

public final class Station extends AbstractStation {

	public Station(final String name, final String description, final StationType type) {
		super(name, description, type);
	}

}
