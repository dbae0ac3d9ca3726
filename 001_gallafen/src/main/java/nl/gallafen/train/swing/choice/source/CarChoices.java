package nl.gallafen.train.swing.choice.source;

import java.util.Collection;

/**
 * The cars an input offers to choose from.
 */
public interface CarChoices {

	/**
	 * @return the cars to choose from, in the order they are offered
	 */
	Collection getCars();
}
