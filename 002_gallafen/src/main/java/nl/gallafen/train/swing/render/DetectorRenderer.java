/*
 * Supplies an ItemRenderer with the text, title and icon for RailItem values. The text comes from
 * the given TrackInfoFormatter and the title from the RAIL_ITEM text.
 */
package nl.gallafen.train.swing.render;

import javax.swing.Icon;

import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.icon.FeedbackStateIcon;
import nl.gallafen.train.swing.labels.common.Texts;

/**
 * Renders a {@link RailItem} object: text and icon.
 */
public final class DetectorRenderer extends ItemRenderer<RailItem> {
	/**
	 * One icon is shared by all calls, and iconOf re-targets it each time, so any returned icon
	 * shows the last item asked for.
	 */
	private final FeedbackStateIcon stateRenderer = new FeedbackStateIcon();
	private final TrackInfoFormatter formatter;

	public DetectorRenderer(TrackInfoFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public Class getValueClass() {
		return RailItem.class;
	}

	@Override
	protected String textOf(RailItem detector) {
		return formatter.describe(detector);
	}

	@Override
	protected String getTitle() {
		return Texts.RAIL_ITEM.text();
	}

	@Override
	protected Icon iconOf(RailItem detector) {
		stateRenderer.setKind(detector.getFeedbackType());
		return stateRenderer;
	}
}
