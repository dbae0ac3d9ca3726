package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Element2;

/**
 * Decides whether a label column is enabled for the selected element.
 */
public interface Enabler {

	/**
	 * @param element the selected element, null when none is selected
	 * @return true when the label is enabled
	 */
	boolean isEnabled( Element2 element );
}
