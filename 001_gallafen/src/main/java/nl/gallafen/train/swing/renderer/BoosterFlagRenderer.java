package nl.gallafen.train.swing.renderer;

import nl.gallafen.train.swing.render.CheckColumnRenderer;

/**
 * Renders the flag column of the booster table: a check mark for a set flag, nothing for a cleared one.
 */
public final class BoosterFlagRenderer extends CheckColumnRenderer {

	/**
	 * @param showText whether the value is shown as text beside the mark, or only as tooltip
	 */
	public BoosterFlagRenderer(final boolean showText) {
		super(showText);
	}
}
