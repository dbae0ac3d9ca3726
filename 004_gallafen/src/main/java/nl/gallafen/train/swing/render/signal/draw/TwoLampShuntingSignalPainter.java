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
 * Paints a signal with two lamps in a given aspect.
 */
public class TwoLampShuntingSignalPainter extends AbstractSignalPainter {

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
	 * The X position of the lamps, relative to the center.
	 */
	private static final float lampOffsetX = 0.0f * lampSpacing;
	/**
	 * Twice the lamp spacing.
	 */
	private static final float zeroOffset = 2.0f * lampSpacing;

	/**
	 * The half-width of the signal body.
	 */
	private static final float halfWidth = zeroOffset;
	/**
	 * The half-height of the signal body.
	 */
	private static final float halfHeight = 3.25f * lampSpacing;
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
	 * The upper lamp.
	 */
	private static final Shape upperLamp = new Ellipse2D.Float(
			lampOffsetX - lampRadius, -lampOffsetY - lampRadius,
			2.0f * lampRadius, 2.0f * lampRadius);
	/**
	 * The lower lamp.
	 */
	private static final Shape lowerLamp = new Ellipse2D.Float(
			lampOffsetX - lampRadius, lampOffsetY + -lampRadius,
			2.0f * lampRadius, 2.0f * lampRadius);

	@Override
	public double getWidth() {
		// The extra 1.0 on each axis leaves room beyond the body; with spacing s it gives 4s + 1
		// wide.
		return 2.0f * halfWidth + 1.0f;
	}

	@Override
	public double getHeight() {
		// The height is 6.5 times lampSpacing plus 1, from halfHeight = 3.25 times lampSpacing.
		return 2.0f * halfHeight + 1.0f;
	}

	@Override
	public void paintState(Graphics2D g, SymbolStyle style, SignalAspect3 aspect) {
		// The outline paint is still set when the line is drawn, so the line has the same colour
		// as the body.
		g.setPaint(style.getOutlinePaint());
		g.fill(bodyShape);

		g.draw(centerLine);

		// Each branch paints both lamps; a lamp left out would stay in the body colour instead of
		// the off paint.
		switch (aspect) {
			case HALT:
				// Lower lamp, red:
				g.setPaint(RED);
				g.fill(lowerLamp);

				g.setPaint(style.getLampOffPaint());
				g.fill(upperLamp);
				break;
			case FB1:
				// Upper lamp, green:
				g.setPaint(GREEN);
				g.fill(upperLamp);

				// Lower lamp, off:
				g.setPaint(style.getLampOffPaint());
				g.fill(lowerLamp);
				break;
			case FB2:
				// Upper lamp, green:
				g.setPaint(GREEN);
				g.fill(upperLamp);

				// Lower lamp, orange:
				g.setPaint(ORANGE);
				g.fill(lowerLamp);
				break;
			// FB3 and FB5 look the same on this signal; the single GREEN set before the upper lamp
			// also colours the lower lamp.
			case FB3:
			case FB5:
				// Upper lamp, green:
				g.setPaint(GREEN);
				g.fill(upperLamp);

				// Lower lamp, green:
				g.fill(lowerLamp);
				break;
			// The ORANGE paint set once is reused for the lower lamp.
			case FB6:
				// Upper lamp, orange:
				g.setPaint(ORANGE);
				g.fill(upperLamp);

				// Lower lamp, orange:
				g.fill(lowerLamp);
				break;
			case ALL:
				// Upper lamp, green
				g.setPaint(GREEN);

				g.fill(upperLamp);

				// Lower lamp, red
				g.setPaint(RED);

				g.fill(lowerLamp);
				break;
			// NONE and any aspect not listed above show both lamps off.
			default:
				g.setPaint(style.getLampOffPaint());

				// Lamps, off:
				g.fill(upperLamp);
				g.fill(lowerLamp);
				break;
		}
	}
}
