package nl.gallafen.graphics;

/**
 * A colour that a part of a view is painted in.
 */
public final class PaintColor {
	private final Color2 color;

	public PaintColor(Color2 color) {
		this.color = color;
	}

	public Color2 getColor() {
		return color;
	}
}
