package nl.gallafen.train.swing.style;

import nl.gallafen.swing.label2.CellRenderer;

/**
 * Draws the output cells of a state mapping and keeps the output mode the mapping is edited in:
 * 1 shows the stored mapping of an accessory in place of the default one.
 */
public interface StateSettings extends CellRenderer {

	/**
	 * @return the output mode
	 */
	int getMode();

	/**
	 * Takes the output mode chosen last as the one the mapping is edited in.
	 */
	void commit();
}
