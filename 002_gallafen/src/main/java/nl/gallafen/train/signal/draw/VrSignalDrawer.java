/*
 * Draws a post-like head. drawBody draws a vertical line and an optional base line. draw then adds
 * shapes per head state: VR0, HP0, HP00 and HP0_SH1 show an outlined circle plus an upright
 * pointed bar. VR1/HP1 show a short bar plus the upright pointed bar, and VR2/HP2 show the circle
 * plus a tilted pointed bar. ALL shows every shape except the short bar, and other states show
 * nothing.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.model.HeadState;

public final class VrSignalDrawer extends ShuntDrawer {

	// colors
	private static final Color2 sideColor = Color2.YELLOW;
	// dimensions
	private static final double bodyWidth = 8.4, bodyHalfHeight = bodyWidth, bodyHeight = 2 * bodyHalfHeight;
	private static final double bodyHalfWidth = bodyWidth / 2;
	private static final double postWidth = bodyWidth;
	private static final double postHalfWidth = postWidth / 2;
	/**
	 * 0.75 * 4.2 = 3.15, used as the circle radius, the short bar's half-length and the pointed
	 * shape's half-height.
	 */
	private static final double triangleHalfWidth = 0.75 * postHalfWidth;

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
		cx.setColor(COLOR_ON);
		// The line runs from y = -4.2, the circle centre, to y = 8.4, where the optional base line
		// lies.
		cx.drawLine(0, -bodyHalfWidth, 0, bodyWidth);
		if (bothLamps) {
			cx.drawLine(-bodyHalfWidth, bodyHalfHeight, bodyHalfWidth, bodyHalfHeight);
		}
	}

	@Override
	public void draw(final Canvas cx, HeadState st) {
		cx.setColor(sideColor);
		switch (st) {
		case VR0:
		case HP0:
		case HP00:
		case HP0_SH1:
			drawPostBase(cx);
			drawPostTop(cx);
			break;
		case VR1:
		case HP1:
			drawSideBar(cx);
			drawPostTop(cx);
			break;
		case VR2:
		case HP2:
			drawPostBase(cx);
			drawPostExtra(cx);
			break;
		case ALL:
			drawPostBase(cx);
			drawPostTop(cx);
			drawPostExtra(cx);
			break;
		default:
			break;
		}
	}

	private static void drawSideBar(final Canvas cx) {
		cx.setColor(COLOR_ON);
		cx.drawLine(-triangleHalfWidth, -bodyHalfWidth, triangleHalfWidth, -bodyHalfWidth);
	}

	private static void drawPostBase(final Canvas cx) {
		// The stroke is reset to solid here, and it stays solid after draw returns.
		cx.setStroke(Stroke.SOLID);
		cx.setColor(sideColor);
		cx.fillCircle(0, -bodyHalfWidth, triangleHalfWidth);
		cx.setColor(Color2.BLACK);
		cx.drawCircle(0, -bodyHalfWidth, triangleHalfWidth);
	}

	private static void drawTriangle(final Canvas cx, double x) {
		cx.beginPath();
		// The outline is 2 wide and spans y from x - 3.15 to x + 3.15. Its sides stop 1 short of
		// the end and close to a point at (0, x + 3.15).
		cx.moveTo(-1, x - triangleHalfWidth);
		cx.lineTo(1, x - triangleHalfWidth);
		cx.lineTo(1, x + triangleHalfWidth - 1);
		cx.lineTo(0, x + triangleHalfWidth);
		cx.lineTo(-1, x + triangleHalfWidth - 1);
		cx.closePath();
		cx.setColor(sideColor);
		cx.fill();
		cx.setColor(COLOR_ON);
		cx.stroke();
		cx.endPath();
	}

	private static void drawPostTop(final Canvas cx) {
		// Centred at y = 4.2, so it spans 1.05 to 7.35.
		drawTriangle(cx, bodyHalfWidth);
	}

	private static void drawPostExtra(final Canvas cx) {
		// Moving the origin to y = 4.2 turns the shape about the same centre the upright one uses.
		// Both steps are undone in reverse order so that later drawing is unaffected.
		cx.translate(0, bodyHalfWidth);
		cx.rotate(-0.125);
		drawTriangle(cx, 0);
		cx.rotate(0.125);
		cx.translate(0, -bodyHalfWidth);
	}

}
