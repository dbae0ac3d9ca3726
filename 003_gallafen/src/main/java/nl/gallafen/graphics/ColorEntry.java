/*
 * Immutable node of a singly linked bucket chain in ColorPool. New entries are prepended, so next
 * points to older entries and null ends the chain.
 */
package nl.gallafen.graphics;

final class ColorEntry {
	private final Color2 color;
	private final ColorEntry next;

	public ColorEntry(Color2 color, ColorEntry next) {
		super();
		this.color = color;
		this.next = next;
	}

	public Color2 getColor() {
		return color;
	}

	public ColorEntry getNext() {
		return next;
	}
}
