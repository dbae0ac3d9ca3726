package nl.gallafen.train.swing.renderer;

import nl.gallafen.train.swing.settings.BoosterSetting;

/**
 * Renders the address groups of the booster table filter in the grouping of booster addresses.
 */
public final class LabelRenderer extends GroupRangeRenderer {

	/**
	 * @param setting the grouping of booster addresses
	 */
	public LabelRenderer(final BoosterSetting setting) {
		super(() -> setting.getGroup());
	}
}
