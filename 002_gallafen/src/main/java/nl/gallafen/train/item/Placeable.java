package nl.gallafen.train.item;

import nl.gallafen.util.xml.XmlWriter;

/**
 * Base of every item placed on a board: its tile position and layer.
 * Subclasses compare their own fields in sameAs and add their attributes and references to the
 * XML in writeAttributes and saveAttributes.
 */
public abstract class Placeable {
	private final int tileX;
	private final int tileY;
	private final int layer;

	protected Placeable(final int tileX, final int tileY, final int layer) {
		this.tileX = tileX;
		this.tileY = tileY;
		this.layer = layer;
	}

	@Override
	public int hashCode() {
		// Uses only the position, so subclasses comparing more fields in sameAs stay consistent.
		int hash = 1;

		hash = 31 * hash + this.tileX;
		hash = 31 * hash + this.tileY;
		hash = 31 * hash + this.layer;

		return hash;
	}

	@Override
	public final boolean equals(final Object o) {
		final boolean result;

		if (this == o) {
			result = true;
		} else if (o == null || getClass() != o.getClass()) {
			result = false;
		} else {
			result = sameAs((Placeable) o);
		}

		return result;
	}

	/**
	 * Called only with an item of the same class, so subclasses may cast obj to their own type.
	 */
	protected boolean sameAs(final Placeable obj) {
		return this.tileX == obj.tileX && this.tileY == obj.tileY
				&& this.layer == obj.layer;
	}

	/**
	 * @return Whether this is a track or a road piece; any other item is OTHER.
	 */
	public ItemType getCategory() {
		return ItemType.OTHER;
	}

	public abstract String getTypeName();

	public void writeXml(final XmlWriter writer) {
		writer.startElement(getTypeName());
		writeAttributes(writer);
		saveAttributes(writer);
		writer.endElement();
	}

	protected void writeAttributes(final XmlWriter writer) {
		// Layer 0 is the default the board reader takes for a missing layer.
		if (this.layer > 0) {
			writer.writeAttribute("layer", this.layer);
		}
	}

	/**
	 * Writes the references of this item as child elements.
	 * @return Whether any reference was written.
	 */
	protected boolean saveAttributes(final XmlWriter writer) {
		// a plain placed item holds no references
		return false;
	}
}
