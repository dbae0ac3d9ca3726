package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlWriter;

/**
 * Item along a two-sided track group connection.
 */
public abstract class TrackTextItem extends TrackItem {
	private final nl.gallafen.text.Direction direction;
	private final Alignment alignment;
	/**
	 * Unlike TextBlockItem, the width here is an int.
	 */
	private final int width;

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create constructor.
	 * @param x X-coordinate.
	 * @param y Y-coordinate.
	 * @param layer Layer.
	 * @param sign Sign.
	 * @param group Track group.
	 * @param direction Text direction.
	 * @param alignment Text alignment.
	 * @param width Text box width.
	 */
	protected TrackTextItem(final int x, final int y, final int layer, final Direction sign, final TrackGroup group,
			final nl.gallafen.text.Direction direction, final Alignment alignment, final int width) {
		super(x, y, layer, sign, group);
		this.direction = direction;
		this.alignment = alignment;
		this.width     = width;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Get the text direction.
	 * @return Text direction.
	 */
	public final nl.gallafen.text.Direction getText() {
		return direction;
	}

	/**
	 * Get the text alignment.
	 * @return Text alignment.
	 */
	public final Alignment getAlignment() {
		return alignment;
	}

	/**
	 * Get the text box width.
	 * @return Text box width.
	 */
	public final int getWidth() {
		return width;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected boolean matchesFields(final Item item) {
		final TrackTextItem textBlockItem = (TrackTextItem)item;
		return super.matchesFields(item)
				&& (direction == textBlockItem.direction)
				&& (alignment == textBlockItem.alignment)
				&& (width == textBlockItem.width);
	}

	@Override
	protected final void writeAttributes(final XmlWriter out) {
		super.writeAttributes(out);

		// Default values are omitted from the output, namely horizontal text and centered
		// alignment.
		if(!direction.isHorizontal()) {
			out.attribute("text", AttributeReader.nameOfEnum(direction));
		}

		if(!alignment.isCenter()) {
			out.attribute("alignment", AttributeReader.nameOfEnum(alignment));
		}

		// Any non-zero width is written, including a negative one, unlike the positive-only check
		// in TextBlockItem.
		if(width != 0) {
			out.intAttribute("width", width);
		}
	}
}
