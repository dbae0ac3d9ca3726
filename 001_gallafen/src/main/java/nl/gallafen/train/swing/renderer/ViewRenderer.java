package nl.gallafen.train.swing.renderer;

import nl.gallafen.train.swing.settings.Panel;

/**
 * Renders the address groups of the accessory table filter in the grouping of accessory
 * addresses.
 */
public final class ViewRenderer extends GroupRangeRenderer {

	/**
	 * @param setting the grouping of accessory addresses
	 */
	public ViewRenderer(final Panel setting) {
		super(() -> setting.getGroup());
	}
}
