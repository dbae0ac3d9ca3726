package nl.gallafen.graphics;

/**
 * A canvas that also takes the style in which its shapes are painted.
 */
public interface Painter extends Canvas {

	void setPaint(PaintStyle style);
}
