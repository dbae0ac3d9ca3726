/*
 * Concrete Locomotive subclass that adds nothing; it passes name, description, type, active flag
 * and direction unchanged to the Locomotive constructor.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.layout.Locomotive;

public class Accessory2 extends Locomotive {

	public Accessory2(final String name, final String description, final LocomotiveType type, final boolean active, final TrainDirection direction) {
		super(name, description, type, active, direction);
	}

}
