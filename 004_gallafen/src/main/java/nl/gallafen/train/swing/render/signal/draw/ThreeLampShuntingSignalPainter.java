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
 * Paints a signal with three lamps in a given aspect.
 */
public class ThreeLampShuntingSignalPainter extends AbstractSignalPainter {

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
	private static final float lampOffsetY = 2.5f * lampSpacing;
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
	private static final float halfHeight = lampOffsetY + halfWidth;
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
			zeroOffset - lampRadius, -lampOffsetY - lampRadius,
			2.0f * lampRadius, 2.0f * lampRadius);
	/**
	 * The middle lamp.
	 */
	private static final Shape middleLamp = new Ellipse2D.Float(
			zeroOffset - lampRadius, -lampRadius,
			2.0f * lampRadius, 2.0f * lampRadius);
	/**
	 * The lower lamp.
	 */
	private static final Shape lowerLamp = new Ellipse2D.Float(
			zeroOffset - lampRadius, lampOffsetY + -lampRadius,
			2.0f * lampRadius, 2.0f * lampRadius);

	@Override
	public double getWidth() {
		// The added 1.0 leaves room beyond the body; the width is 4 times lampSpacing plus 1.
		return 2.0f * halfWidth + 1.0f;
	}

	@Override
	public double getHeight() {
		// halfHeight is lampOffsetY + halfWidth = 4.5 times lampSpacing, so the height is 9 times
		// lampSpacing plus 1; the outer lamps sit 2 spacings from the ends.
		return 2.0f * halfHeight + 1.0f;
	}

	@Override
	public void paintState(Graphics2D g, SymbolStyle style, SignalAspect3 aspect) {
		// The outline paint stays set for the center line, so the body and the line share one
		// colour.
		g.setPaint(style.getOutlinePaint());
		g.fill(bodyShape);

		g.draw(centerLine);

		// Every branch fills all three lamps, so no lamp shows the bare body colour.
		switch (aspect) {
			case HALT:
				// Middle lamp, red:
				g.setPaint(RED);
				g.fill(middleLamp);

				// Upper and lower lamp, off:
				g.setPaint(style.getLampOffPaint());
				g.fill(upperLamp);
				g.fill(lowerLamp);
				break;
			case FB1:
				// Upper lamp, green:
				g.setPaint(GREEN);
				g.fill(upperLamp);

				// Middle and lower lamp, off:
				g.setPaint(style.getLampOffPaint());
				g.fill(middleLamp);
				g.fill(lowerLamp);
				break;
			case FB2:
				// Upper lamp, green:
				g.setPaint(GREEN);
				g.fill(upperLamp);

				// Lower lamp, orange:
				g.setPaint(ORANGE);
				g.fill(lowerLamp);

				// Middle lamp, off:
				g.setPaint(style.getLampOffPaint());
				g.fill(middleLamp);
				break;
			// FB3 and FB5 share a pattern; the GREEN set once colours both the upper and lower
			// lamps, and the middle lamp stays off.
			case FB3:
			case FB5:
				// Upper lamp, green:
				g.setPaint(GREEN);
				g.fill(upperLamp);

				// Lower lamp, green:
				g.fill(lowerLamp);

				// Middle lamp, off:
				g.setPaint(style.getLampOffPaint());
				g.fill(middleLamp);
				break;
			// The ORANGE paint carries over from the upper lamp to the lower lamp.
			case FB6:
				// Upper lamp, orange:
				g.setPaint(ORANGE);
				g.fill(upperLamp);

				// Lower lamp, orange:
				g.fill(lowerLamp);

				// Middle lamp, off:
				g.setPaint(style.getLampOffPaint());
				g.fill(middleLamp);
				break;
			case ALL:
				// Upper lamp, green
				g.setPaint(GREEN);
				g.fill(upperLamp);

				// Middle lamp, red
				g.setPaint(RED);
				g.fill(middleLamp);

				// Lower lamp, orange
				g.setPaint(ORANGE);
				g.fill(lowerLamp);
				break;
			// NONE and any aspect not listed above show all three lamps off.
			default:
				g.setPaint(style.getLampOffPaint());

				// Lamps, off:
				g.fill(upperLamp);
				g.fill(middleLamp);
				g.fill(lowerLamp);
				break;
		}
	}
}
