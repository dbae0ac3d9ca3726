/*
 * Car definition built only from the ref, name and kind given to the base class.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.model.handlers.Definition;

public final class CarDefinition extends Definition {

	public CarDefinition(String ref, String name, PartKind kind) {
		super(ref, name, kind);
	}
}
