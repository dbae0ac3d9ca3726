package nl.gallafen.train.item;

import java.util.Objects;

import nl.gallafen.util.xml.XmlWriter;

/**
 * Item on a layer that faces a direction and may hang on an XML item, such as a track or a lane.
 */
public abstract class LabelBase extends Placeable {
	private final Direction direction;
	private final XmlItem parent;

	protected LabelBase(final int tileX, final int tileY, final int layer,
			final Direction direction, final XmlItem parent) {
		super(tileX, tileY, layer);
		this.direction = direction;
		this.parent = parent;
	}

	public XmlItem getParent() {
		return this.parent;
	}

	@Override
	protected boolean sameAs(final Placeable obj) {
		final LabelBase other = (LabelBase) obj;

		// The direction is compared by identity; two items without a parent match.
		return super.sameAs(obj) && this.direction == other.direction
				&& Objects.equals(this.parent, other.parent);
	}

	@Override
	protected void writeAttributes(final XmlWriter writer) {
		super.writeAttributes(writer);

		if (this.direction.isSet()) {
			writer.writeAttribute("direction", this.direction.getLabel());
		}
	}
}
