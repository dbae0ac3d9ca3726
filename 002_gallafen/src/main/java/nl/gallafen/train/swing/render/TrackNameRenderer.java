package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.labels.common.Texts;

/**
 * Renders the name of a {@link RailItem} object as the formatter describes it, without an icon.
 */
public final class TrackNameRenderer extends ItemRenderer<RailItem> {

	private final TrackInfoFormatter formatter;

	public TrackNameRenderer(TrackInfoFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public Class getValueClass() {
		return RailItem.class;
	}

	@Override
	protected String textOf(RailItem item) {
		return formatter.describe(item);
	}

	@Override
	protected String getTitle() {
		return Texts.RAIL_ITEM.text();
	}
}
