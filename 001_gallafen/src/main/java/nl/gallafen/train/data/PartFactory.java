package nl.gallafen.train.data;

import nl.gallafen.train.model.PartKind;
import nl.gallafen.train.model.PartSource;

/**
 * Makes the controlled parts of a layout, such as its intersections.
 */
public interface PartFactory {

	/**
	 * @param label the name of the new part
	 * @param description the description of the new part
	 * @param kind the kind of part
	 * @return the new part
	 */
	PartSource create(String label, String description, PartKind kind);
}
