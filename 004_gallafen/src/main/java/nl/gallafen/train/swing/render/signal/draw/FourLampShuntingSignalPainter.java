package nl.gallafen.train.swing.render.signal.draw;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;

import nl.gallafen.train.model.SignalAspect3;
import nl.gallafen.train.swing.render.SymbolStyle;
import nl.gallafen.train.swing.signal.draw.AbstractSignalPainter;

/**
 * Paints a signal with four lamps in a given aspect.
 */
public class FourLampShuntingSignalPainter extends AbstractSignalPainter {

	/**
	 * The base length from which the other dimensions are derived.
	 */
	private static final float lampSpacing = 0.07f * unitSize;
	/**
	 * The lamp radius.
	 */
	private static final float lampRadius = 1.0f * lampSpacing;
	/**
	 * The signal body corner radius for the rounded rectangle.
	 */
	private static final float cornerRadius = 0.15f * unitSize;

	/**
	 * The Y position of the lamps, relative to the center.
	 */
	private static final float lampOffsetY = 1.25f * lampSpacing;
	/**
	 * The Y position of the far lamps, relative to the center.
	 */
	private static final float lampOffsetFar = 3.75f * lampSpacing;
	/**
	 * The X position of the lamps, relative to the center.
	 */
	private static final float zeroOffset = 0.0f * lampSpacing;

	/**
	 * The half-width of the signal body.
	 */
	private static final float halfWidth = 2.0f * lampSpacing;
	/**
	 * The half-height of the signal body.
	 */
	private static final float halfHeight = 5.75f * lampSpacing;
	/**
	 * The half-length of the line at the lower edge of the body.
	 */
	private static final float lineHalfLength = 1.5f * lampSpacing;

	/**
	 * The signal body shape.
	 */
	private static final Shape bodyShape = new RoundRectangle2D.Float(
			-halfWidth, -halfHeight, 2 * halfWidth, 2 * halfHeight,
			cornerRadius, cornerRadius);
	/**
	 * The line along the lower edge of the signal body.
	 */
	private static final Shape centerLine = new Line2D.Float(
			-lineHalfLength, 0 + halfHeight, lineHalfLength, halfHeight);

	/**
	 * The top lamp.
	 */
	private static final Shape topLamp = new Ellipse2D.Float(
			zeroOffset - lampRadius, -lampOffsetFar - lampRadius,
			2.0f * lampRadius, 2.0f * lampRadius);
	/**
	 * The upper lamp.
	 */
	private static final Shape upperLamp = new Ellipse2D.Float(
			zeroOffset - lampRadius, -lampOffsetY - lampRadius,
			2.0f * lampRadius, 2.0f * lampRadius);
	/**
	 * The lower lamp.
	 */
	private static final Shape lowerLamp = new Ellipse2D.Float(
			zeroOffset - lampRadius, lampOffsetY + -lampRadius,
			2.0f * lampRadius, 2.0f * lampRadius);
	/**
	 * The bottom lamp.
	 */
	private static final Shape bottomLamp = new Ellipse2D.Float(
			zeroOffset - lampRadius, lampOffsetFar + -lampRadius,
			2.0f * lampRadius, 2.0f * lampRadius);

	@Override
	public double getWidth() {
		// The added 1.0 leaves room beyond the body; the width is 4 times lampSpacing plus 1.
		return 2.0f * halfWidth + 1.0f;
	}

	@Override
	public double getHeight() {
		// halfHeight is 5.75 times lampSpacing, two spacings past the far lamps at 3.75, so the
		// height is 11.5 times lampSpacing plus 1.
		return 2.0f * halfHeight + 1.0f;
	}

	@Override
	public void paintState(Graphics2D g, SymbolStyle style, SignalAspect3 aspect) {
		// The outline paint stays set for the center line, so the body and the line share one
		// colour.
		g.setPaint(style.getOutlinePaint());
		g.fill(bodyShape);

		g.draw(centerLine);

		// Every branch fills all four lamps; a lamp left out would keep the body colour instead of
		// the off paint.
		switch (aspect) {
			// HALT lights the upper lamp, the second from the top; the top lamp stays off.
			case HALT:
				// Upper lamp, red:
				g.setPaint(RED);
				g.fill(upperLamp);

				// Other lamps, off:
				g.setPaint(style.getLampOffPaint());
				g.fill(topLamp);
				g.fill(lowerLamp);
				g.fill(bottomLamp);
				break;
			case FB1:
				// Top lamp, green:
				g.setPaint(GREEN);
				g.fill(topLamp);

				// Other lamps, off:
				g.setPaint(style.getLampOffPaint());
				g.fill(upperLamp);
				g.fill(lowerLamp);
				g.fill(bottomLamp);
				break;
			case FB2:
				// Top lamp, green:
				g.setPaint(GREEN);
				g.fill(topLamp);

				// Lower lamp, orange:
				g.setPaint(ORANGE);
				g.fill(lowerLamp);

				// Other lamps, off:
				g.setPaint(style.getLampOffPaint());
				g.fill(upperLamp);
				g.fill(bottomLamp);
				break;
			// FB3 and FB5 share a pattern; the GREEN set once colours both the top and bottom
			// lamps.
			case FB3:
			case FB5:
				// Top lamp, green:
				g.setPaint(GREEN);
				g.fill(topLamp);

				// Bottom lamp, green:
				g.fill(bottomLamp);

				// Other lamps, off:
				g.setPaint(style.getLampOffPaint());
				g.fill(upperLamp);
				g.fill(lowerLamp);
				break;
			// The ORANGE paint carries over from the top lamp to the lower lamp; the upper and
			// bottom lamps are off.
			case FB6:
				// Top lamp, orange:
				g.setPaint(ORANGE);
				g.fill(topLamp);

				// Lower lamp, orange:
				g.fill(lowerLamp);

				// Other lamps, off:
				g.setPaint(style.getLampOffPaint());
				g.fill(upperLamp);
				g.fill(bottomLamp);
				break;
			case ALL:
				// Top and bottom lamp, green
				g.setPaint(GREEN);
				g.fill(topLamp);
				g.fill(bottomLamp);

				// Upper lamp, red
				g.setPaint(RED);
				g.fill(upperLamp);

				// Lower lamp, orange
				g.setPaint(ORANGE);
				g.fill(lowerLamp);
				break;
			// NONE and any aspect not listed above show all four lamps off.
			default:
				g.setPaint(style.getLampOffPaint());

				// Lamps, off:
				g.fill(topLamp);
				g.fill(upperLamp);
				g.fill(lowerLamp);
				g.fill(bottomLamp);
				break;
		}
	}
}
