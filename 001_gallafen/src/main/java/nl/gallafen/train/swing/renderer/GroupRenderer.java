package nl.gallafen.train.swing.renderer;

import nl.gallafen.train.swing.settings.GroupSetting;

/**
 * Renders the address groups of the block table filter in the grouping of block addresses.
 */
public final class GroupRenderer extends GroupRangeRenderer {

	/**
	 * @param setting the grouping of block addresses
	 */
	public GroupRenderer(final GroupSetting setting) {
		super(() -> setting.getGroup());
	}
}
