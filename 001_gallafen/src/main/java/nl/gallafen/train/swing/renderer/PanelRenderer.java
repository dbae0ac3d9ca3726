package nl.gallafen.train.swing.renderer;

import nl.gallafen.train.swing.settings.Panel;

/**
 * Renders the address column of the accessory table in the grouping the user chose for accessory
 * addresses.
 */
public final class PanelRenderer extends SettingRenderer {

	/**
	 * @param setting the grouping of accessory addresses
	 */
	public PanelRenderer(final Panel setting) {
		super(() -> setting.getGroup());
	}
}
