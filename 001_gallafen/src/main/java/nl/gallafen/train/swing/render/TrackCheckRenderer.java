package nl.gallafen.train.swing.render;

/**
 * Renders the check column of the feedback track table: a check mark for a set flag, nothing for a cleared one.
 */
public final class TrackCheckRenderer extends CheckColumnRenderer {

	/**
	 * @param showText whether the value is shown as text beside the mark, or only as tooltip
	 */
	public TrackCheckRenderer(final boolean showText) {
		super(showText);
	}
}
