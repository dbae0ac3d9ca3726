/*
 * Base for drawings built from fixed geometry: five circle positions, two frame rectangles and a
 * rounded housing, with draw sending a TransitionHelper to drawAspect. The mirrored flag is fixed
 * at construction. applyMirror flips the canvas when it is set, and drawBody and draw reset the
 * transform afterward.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.TransitionHelper;

public abstract class MechanicalSignalDrawing extends SignalDrawing {
	public static final Color2 RED = Color2.ofRgb(0xe3, 0x2b, 0x26);
	public static final Color2 GREEN = Color2.ofRgb(0x00, 0x8a, 0x53);
	public static final Color2 ORANGE = Color2.ofRgb(0xfe, 0xcc, 0x11);
	public static final Color2 WHITE = Color2.WHITE;

	protected static final double UNIT = 1.89;
	protected static final double STRIP_HEIGHT = 1.7009999999999998;
	protected static final double STRIP_Y = 5.67;
	protected static final double STRIP_X = 3.78;
	protected static final double STRIP_X_ALT = 3.78;
	protected static final double DOUBLE_X = 7.56;
	protected static final double SPAN = 9.45;
	protected static final double FULL_WIDTH = 15.12;
	protected static final double EXTENT = 18.9;
	private static final double LAMP_BASE = 8.4;
	protected static final double LAMP_SIZE = 8.4;
	protected static final double BODY_UNIT = 8.4;

	protected static final double HALF_UNIT = 4.2;
	protected static final double HALF_UNIT_ALT = 4.2;

	/**
	 * The five circle helpers differ only in centre: A (-3.78, -5.67), B (-3.78, -1.89), C (3.78,
	 * -5.67), D (-3.78, 1.89), E (-3.78, 5.67), all of size STRIP_HEIGHT. They never mirror, so
	 * subclasses call them before any flip.
	 */
	protected static final void drawStripA(Canvas canvas) {
		canvas.fillCircle(-STRIP_X, -STRIP_Y, STRIP_HEIGHT);
	}

	protected static final void drawStripB(Canvas canvas) {
		canvas.fillCircle(-STRIP_X_ALT, -UNIT, STRIP_HEIGHT);
	}

	protected static final void drawStripC(Canvas canvas) {
		canvas.fillCircle(STRIP_X, -STRIP_Y, STRIP_HEIGHT);
	}

	protected static final void drawStripD(Canvas canvas) {
		canvas.fillCircle(-STRIP_X, UNIT, STRIP_HEIGHT);
	}

	protected static final void drawStripE(Canvas canvas) {
		canvas.fillCircle(-STRIP_X, STRIP_Y, STRIP_HEIGHT);
	}

	private final boolean mirrored;

	public MechanicalSignalDrawing(boolean mirrored) {
		this.mirrored = mirrored;
	}

	protected final void applyMirror(Canvas canv) {
		if (mirrored) {
			canv.flipHorizontal();
		}
	}

	@Override
	public final double getWidth2() {
		return FULL_WIDTH;
	}

	/**
	 * Flips when mirrored, traces an outline spanning x -7.56 to 7.56 and y -9.45 to 9.45, fills
	 * it in COLOR_ON, strokes it in WHITE, and resets the transform so the flip does not carry
	 * over.
	 */
	protected final void drawBody(Canvas canvas) {
		applyMirror(canvas);
		// outline of the signal housing
		canvas.beginPath();
		canvas.moveTo(UNIT, UNIT);
		canvas.lineTo(UNIT, STRIP_Y);
		canvas.quadTo(UNIT, SPAN, -UNIT, SPAN);
		canvas.lineTo(-STRIP_X, SPAN);
		canvas.quadTo(-DOUBLE_X, SPAN, -DOUBLE_X, STRIP_Y);
		canvas.lineTo(-DOUBLE_X, -STRIP_Y);
		canvas.quadTo(-DOUBLE_X, -SPAN, -STRIP_X, -SPAN);
		canvas.lineTo(STRIP_X, -SPAN);
		canvas.quadTo(DOUBLE_X, -SPAN, DOUBLE_X, -STRIP_Y);
		canvas.lineTo(DOUBLE_X, -STRIP_Y);
		canvas.quadTo(DOUBLE_X, -STRIP_X, STRIP_Y, -UNIT);
		canvas.closePath();
		canvas.setColor(COLOR_ON);
		canvas.fillPath();
		canvas.setColor(WHITE);
		canvas.strokePath();
		canvas.resetTransform();
	}

	protected final static void drawFrameTop(Canvas canvas) {
		// This is static because it ignores mirrored: it fills a rectangle from x -7.56 to 7.56
		// and y -17.85 to -5.25.
		canvas.setColor(COLOR_ON);
		canvas.fillRect(-DOUBLE_X, -17.85, FULL_WIDTH, 12.600000000000001);
	}

	protected final void drawFrameBottom(Canvas canvas) {
		// Both branches cover y 5.25 to 17.85; x runs from -1.89 to 7.56 when mirrored and from
		// -7.56 to 1.89 otherwise, so each is the other reflected about x 0.
		if (mirrored) {
			canvas.setColor(COLOR_ON);
			canvas.fillRect(-1.8899999999999997, 5.249999999999999, SPAN, 12.600000000000001);
		} else {
			canvas.setColor(COLOR_ON);
			canvas.fillRect(-DOUBLE_X, 5.249999999999999, SPAN, 12.600000000000001);
		}
	}

	@Override
	public final void draw(Canvas canv, Signal3 state) {
		// A null or non-TransitionHelper value fails instanceof and falls back to ALL.
		if (state instanceof TransitionHelper) {
			TransitionHelper localS = (TransitionHelper) state;
			drawAspect(canv, localS);
		} else {
			drawAspect(canv, TransitionHelper.ALL);

		}
		// This resets the canvas after drawing the aspect, so that a flip left by drawBoth is
		// undone in the mirrored case. If the flip was already reset, nothing is added.
		if (mirrored) {
			canv.resetTransform();
		}
	}

	public abstract void drawAspect(Canvas paint, TransitionHelper state);

}
