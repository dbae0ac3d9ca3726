/*
 * Wraps a layout block as a track element and writes it to XML as a block element carrying the
 * block's name. It holds the resource set returned by the block's getSchema rather than the block
 * itself. Equality and hash both rest on that resource set, so two groups match when they hold the
 * identical set object.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.TrackKey;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.XmlWriter;

public final class BlockGroup implements Track {
	private final ResourceSet blockRef;

	/**
	 * A null block is stored as ResourceSet.empty() instead of a null field, and getBlock then
	 * returns whatever that set yields.
	 */
	public BlockGroup(final Block2 block) {
		if (block == null) {
			this.blockRef = ResourceSet.empty();
		} else {
			this.blockRef = block.getSchema();
		}
	}

	public Block2 getBlockItem() {
		return getBlock();
	}

	public Block2 getBlock() {
		return (Block2) this.blockRef.get();
	}

	@Override
	public int hashCode() {
		return this.blockRef.hashCode();
	}

	@Override
	public final boolean equals(final Object o) {
		final boolean result;

		if (this == o) {
			result = true;
		} else if (o == null || getClass() != o.getClass()) {
			result = false;
		} else {
			result = sameAs((BlockGroup) o);
		}

		return result;
	}

	public final boolean sameAs(final BlockGroup other) {
		return this.blockRef == other.blockRef;
	}

	@Override
	public String toString() {
		return "BlockGroup: " + getBlock();
	}

	@Override
	public String typeName() {
		return "block";
	}

	@Override
	public void writeXml(final XmlWriter writer) {
		final Block2 block = getBlock();

		writer.startElement(typeName());

		// With no block, an empty block element is written with no name attribute.
		if (block != null) {
			writer.writeAttribute("name", block.getName());
		}

		writer.endElement();
	}

	@Override
	public TrackKey getKey() {
		return getBlockItem();
	}
}
