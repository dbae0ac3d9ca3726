package nl.gallafen.train.swing.signal.german;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;

import nl.gallafen.train.model.GermanSignalAspect;
import nl.gallafen.train.swing.render.SymbolStyle;

/**
 * Paints a german main signal (Hauptsignal) in a given aspect.
 */
public class MainSignalPainter extends AbstractMainSignalPainter {

	/**
	 * Half the width of the signal body in the typographical unit size.
	 */
	private static final float halfBodyWidth = 0.16f * unitSize;
	/**
	 * Half the height of the signal body in the typographical unit size.
	 */
	private static final float halfBodyHeight = 0.32f * unitSize;
	/**
	 * The corner radius of the signal body rounded rectangle in the typographical
	 * unit size.
	 */
	private static final float cornerRadius = 0.25f * unitSize;
	/**
	 * The offset of the outer lamps from the center.
	 */
	private static final float lampOffsetX = 0.18f * unitSize;
	/**
	 * The offset of the inner lamps from the center.
	 */
	private static final float lineHalfLength = 0.03f * unitSize;
	/**
	 * The lamp Y offset in the typographical unit size.
	 */
	private static final float lampOffsetY = 0.1f * unitSize;
	/**
	 * The radius of the lamp in the typographical unit size.
	 */
	private static final float lampRadius = 0.06f * unitSize;

	/**
	 * The maximum required diagonal extent if the signal is rotated
	 * 45&deg; relative to the view frame.
	 */
	public static final double diagonalExtent = Math.sqrt(2) * (halfBodyWidth + halfBodyHeight);

	/**
	 * Pre-rotated body.
	 */
	private static final Shape rotatedBody = AffineTransform
			.getRotateInstance(Math.PI / 4)
			.createTransformedShape(new RoundRectangle2D.Float(
					-halfBodyWidth, -halfBodyHeight,
					2 * halfBodyWidth, 2 * halfBodyHeight,
					cornerRadius, cornerRadius));

	/**
	 * Line at the height of the lower edge of the unrotated body.
	 */
	private static final Shape centerLine = new Line2D.Float(
			-lineHalfLength, 0 + halfBodyHeight, lineHalfLength, halfBodyHeight);

	/**
	 * Inner right lamp.
	 */
	private static final Shape innerRightLamp = new Ellipse2D.Float(
			lineHalfLength - lampRadius, -lampOffsetY - lampRadius,
			2.0f * lampRadius, 2.0f * lampRadius);
	/**
	 * Outer right lamp.
	 */
	private static final Shape outerRightLamp = new Ellipse2D.Float(
			lampOffsetX - lampRadius, -lampOffsetY - lampRadius,
			2.0f * lampRadius, 2.0f * lampRadius);
	/**
	 * Outer left lamp.
	 */
	private static final Shape outerLeftLamp = new Ellipse2D.Float(
			-lampOffsetX - lampRadius, lampOffsetY - lampRadius,
			2.0f * lampRadius, 2.0f * lampRadius);
	/**
	 * Inner left lamp.
	 */
	private static final Shape innerLeftLamp = new Ellipse2D.Float(
			-lineHalfLength - lampRadius, lampOffsetY - lampRadius,
			2.0f * lampRadius, 2.0f * lampRadius);

	/**
	 * Returns the symbol width.
	 */
	@Override
	public double getWidth() {
		// Width and height are the same because the body is drawn rotated by 45 degrees; sqrt(2)
		// times (0.16 + 0.32) units is about 0.68 units.
		return diagonalExtent;
	}

	/**
	 * Returns the symbol height.
	 */
	@Override
	public double getHeight() {
		return diagonalExtent;
	}

	/**
	 * The body is filled with the outline paint before the lamps, so the lamps are painted on top
	 * of it; swapping the order would hide them.
	 */
	@Override
	public void paint(Graphics2D g, SymbolStyle style, GermanSignalAspect aspect) {
		g.setPaint(style.getOutlinePaint());
		g.fill(rotatedBody);

		// The line is unrotated while the body is rotated, so it does not follow the tilted lower
		// edge of the body.
		g.draw(centerLine);

		// Every branch fills all four lamps, so none keeps the body colour; a new case has to
		// paint all four too.
		switch (aspect) {
			// HP0, HP00 and VR0 share one lamp pattern: the inner right and outer left lamps are
			// yellow.
			case HP0:
			case HP00:
			case VR0:
				g.setPaint(YELLOW);
				g.fill(innerRightLamp);
				g.fill(outerLeftLamp);
				g.setPaint(style.getLampOffPaint());
				g.fill(outerRightLamp);
				g.fill(innerLeftLamp);
				break;
			// HP1 and VR1 share a pattern: the outer right and inner left lamps are green.
			case HP1:
			case VR1:
				g.setPaint(GREEN);
				g.fill(outerRightLamp);
				g.fill(innerLeftLamp);
				g.setPaint(style.getLampOffPaint());
				g.fill(outerLeftLamp);
				g.fill(innerRightLamp);
				break;
			// HP2 and VR2 light the outer left lamp yellow and the outer right lamp green.
			case HP2:
			case VR2:
				g.setPaint(YELLOW);
				g.fill(outerLeftLamp);
				g.setPaint(GREEN);
				g.fill(outerRightLamp);
				g.setPaint(style.getLampOffPaint());
				g.fill(innerRightLamp);
				g.fill(innerLeftLamp);
				break;
			case ALL:
				g.setPaint(YELLOW);
				g.fill(outerLeftLamp);
				g.fill(innerRightLamp);
				g.setPaint(GREEN);
				g.fill(outerRightLamp);
				g.fill(innerLeftLamp);
				break;
			// NONE and any aspect not listed above paint every lamp with the off paint.
			default:
				g.setPaint(style.getLampOffPaint());
				g.fill(outerLeftLamp);
				g.fill(innerRightLamp);
				g.fill(outerRightLamp);
				g.fill(innerLeftLamp);
				break;
		}
	}
}
