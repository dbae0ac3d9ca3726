/*
 * Draws a shunt head. drawBody paints a filled square with a short post line beneath it and a
 * filled circle in its middle. draw overlays a horizontal bar, a tilted bar or both, chosen by
 * head state, and unlisted states get no bar.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.model.HeadState;

public final class ShuntSignalHeadDrawer extends ShuntDrawer {

	// dimensions
	private static final float lineWidth = 2f;
	private static final Stroke strokeStyle = Stroke.ofWidth(lineWidth);
	private static final double bodyWidth = 8.4, bodyHalfHeight = bodyWidth, bodyHeight = 2 * bodyHalfHeight;
	private static final double bodyHalfWidth = bodyWidth / 2, topOffset = bodyHalfHeight;
	private static final double lampRadius = bodyHalfWidth;
	private static final double armLength = 0.75 * bodyHalfWidth;
	private static final double crossbarLength = 0.8 * bodyHalfWidth;

	@Override
	public final double getWidth() {
		return bodyWidth;
	}

	@Override
	public final double getHeight() {
		return bodyHeight;
	}

	@Override
	public final void drawBody(final Canvas cx, boolean bothLamps) {
		// draw square
		cx.setColor(COLOR_ON);
		cx.fillRect(-bodyHalfWidth, -bodyHalfWidth, bodyWidth, bodyWidth);
		// draw post base
		cx.setColor(frameColor);
		// The post runs from the square's bottom edge, y = 4.2, to y = 8.4, which is the bottom of
		// the 16.8-high bounds where the optional base line lies.
		cx.drawLine(0, bodyHalfWidth, 0, topOffset);
		cx.setStroke(Stroke.SOLID);
		// draw base line
		if (bothLamps)
			cx.drawLine(-bodyHalfWidth, bodyHalfHeight, bodyHalfWidth, bodyHalfHeight);
		// draw lamp
		cx.setColor(postColor);
		// The radius is 0.75 * 4.2 = 3.15.
		cx.fillCircle(0, 0, armLength);
	}

	private static void drawCrossbar(final Canvas cx) {
		// The half-length is 0.8 * 4.2 = 3.36, so the bar reaches just past the circle's 3.15
		// radius.
		cx.drawLine(-crossbarLength, 0, crossbarLength, 0);
	}

	private static void drawArm(final Canvas cx) {
		// The rotation is reversed right after the bar is drawn, so later drawing on the canvas is
		// not turned.
		cx.rotate(-0.125);
		drawCrossbar(cx);
		cx.rotate(0.125);
	}

	private static void drawVerticalBar(final Canvas cx) {
		cx.drawLine(0, -crossbarLength, 0, crossbarLength);
	}

	@Override
	public void draw(final Canvas cx, HeadState st) {
		cx.setColor(COLOR_ON);
		// This 2-wide stroke stays set after draw returns. drawBody switches back to the solid
		// stroke.
		cx.setStroke(strokeStyle);
		switch (st) {
		case ALL:
			drawCrossbar(cx);
			drawArm(cx);
			break;
		case HP0:
		case HP00:
		case SH0:
		case VR0:
			drawCrossbar(cx);
			break;
		case HP1:
		case SH1:
		case HP2:
		case HP0_SH1:
		case VR1:
		case VR2:
			drawArm(cx);
			break;
		default:
			break;
		}
	}

}
