/*
 * Draws a small square signal, 0.44 unitSize per side, with its upper right corner cut away and
 * three lamps. For each aspect it picks which lamps are white and which take the style's warning
 * paint. The static block builds the body and lamps once around the origin. paintState fills the
 * body before the lamps, so the lamps land on top of it.
 */
package nl.gallafen.train.swing.signal.draw;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import nl.gallafen.train.model.SignalAspect3;
import nl.gallafen.train.swing.render.SymbolStyle;

public class DwarfSignal extends AbstractSignalPainter {
	private static final float halfWidth = .22f * unitSize;
	private static final float halfHeight = .22f * unitSize;

	private static final float outerRadius = .28f * unitSize;

	/**
	 * With outerRadius .28 and halfWidth .22 this is .06 unitSize, and topOffset comes out the
	 * same.
	 */
	private static final float sideOffset = outerRadius - halfWidth;
    private static final float topOffset = outerRadius - halfHeight;

    private static final float lampRadius = .05f * unitSize;

    /**
     * Lamp centres sit .06 + .05 = .11 unitSize from both axes, so each lamp stays inside one
     * quadrant and clear of the centre lines.
     */
    private static final float lampCenterX = sideOffset + lampRadius;
    private static final float lampCenterY = topOffset + lampRadius;

	private static final float width = 2 * halfWidth;
	private static final float height = 2 * halfHeight;

	private static final Shape bodyShape;
	private static final Shape topLamp;
    private static final Shape leftLamp;
    private static final Shape rightLamp;

    static {
		GeneralPath p = new GeneralPath();
		p.moveTo(-halfWidth, -halfHeight);
		p.lineTo(-halfWidth, halfHeight);
		p.lineTo(+halfWidth, halfHeight);
		// These two points cut the corner diagonally, from the right edge at y = .06 (just below
		// the middle) to the top edge at x = -.06 (just left of it), removing the upper right
		// corner.
		p.lineTo(halfWidth, topOffset);
		p.lineTo(-sideOffset, -halfHeight);
		p.closePath();
		bodyShape = p;

        // topLamp sits in the upper left quadrant, leftLamp in the lower left and rightLamp in the
        // lower right, which leaves the cut-away quadrant without a lamp.
        topLamp = new Ellipse2D.Float(-lampCenterX - lampRadius, -lampCenterY - lampRadius, lampRadius * 2, lampRadius * 2);
		leftLamp = new Ellipse2D.Float(-lampCenterX - lampRadius, lampCenterY - lampRadius, lampRadius * 2, lampRadius * 2);
		rightLamp = new Ellipse2D.Float(lampCenterX - lampRadius, lampCenterY - lampRadius, lampRadius * 2, lampRadius * 2);
	}

	@Override
	public double getWidth() {
		return width + 1;
	}

	@Override
	public double getHeight() {
		return height + 1;
	}

    @Override
    public void paintState(Graphics2D graphics, SymbolStyle style, SignalAspect3 aspect) {
        graphics.setPaint(style.getOutlinePaint());
        graphics.fill(bodyShape);
	    // Every branch fills each of the three lamps exactly once, in WHITE or in the warning
	    // paint, so no lamp is left showing the body colour.
	    switch (aspect) {
		    case HALT:
			    graphics.setPaint(WHITE);
			    graphics.fill(leftLamp);
			    graphics.fill(rightLamp);
			    graphics.setPaint(style.getWarningPaint());
			    graphics.fill(topLamp);
			    break;
		    case FB1:
		    case FB2:
		    case FB3:
		    case FB5:
		    case FB6:
			    graphics.setPaint(WHITE);
			    graphics.fill(topLamp);
			    graphics.fill(leftLamp);
			    graphics.setPaint(style.getWarningPaint());
			    graphics.fill(rightLamp);
			    break;
		    case FV:
			    graphics.setPaint(WHITE);
			    graphics.fill(topLamp);
			    graphics.fill(rightLamp);
			    graphics.setPaint(style.getWarningPaint());
			    graphics.fill(leftLamp);
			    break;
		    case ALL:
			    graphics.setPaint(WHITE);
			    graphics.fill(topLamp);
			    graphics.fill(leftLamp);
			    graphics.fill(rightLamp);
			    break;
		    // Any aspect not listed, NONE among them, shows all three lamps in the warning paint.
		    default:
			    graphics.setPaint(style.getWarningPaint());
			    graphics.fill(topLamp);
			    graphics.fill(leftLamp);
			    graphics.fill(rightLamp);
			    break;
	    }

    }

}
