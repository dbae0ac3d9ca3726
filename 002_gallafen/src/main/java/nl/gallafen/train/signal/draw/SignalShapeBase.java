/*
 * Holds the shared geometry for signals built from a rounded main housing, small and large round
 * lamps, and two digit heads drawn by AspectBitmaskTable. Lamp helpers draw in whatever colour the
 * caller last set, while the housing helpers set COLOR_ON themselves. Both heads are static, so
 * every subclass and instance draws through the same two objects. Subclasses choose which lamps
 * and head aspects to draw and supply getHeight, while the width is fixed at 9.45.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect;

public abstract class SignalShapeBase extends SignalSymbolBase {
	protected static final double WIDTH = 9.450000000000001;
	protected static final double HEIGHT7 = 15.96;
	/**
	 * This is half of WIDTH and serves as the housing's x start, while LAMP_SPAN is half of
	 * HEIGHT7. The main housing therefore spans x -4.725..4.725 and y -7.98..7.98.
	 */
	protected static final double HALF_HEIGHT = 4.7250000000000005;
	protected static final double LAMP_SPAN = 7.98;
	protected static final double LAMP_RADIUS = 1.68;
	protected static final double HOUSING_INSET = 3.3075;

	private static final double ROUND_HEAD_OFFSET = 0.7350000000000001;
	private static final double UPPER_CENTER_X = 2.3099999874830246;
	private static final double LEFT_X = -0.8399999812245369;
	private static final double LOWER_Y = -4.409999862313271;
	private static final double RIGHT_X = 2.1000000312924385;
	private static final double TOP_Y = 2.9400000125169754;
	private static final double TOP_CENTER_Y = 3.780000150203705;
	private static final double TOP_SPAN_Y = 6.300000250339508;
	private static final double LAMP_RADIUS_ALT = 1.68;
	private static final double STROKE_SMALL = 1.05;
	protected static final double LAMP_SPACING = 7.350000000000001;
	protected static final double LOWER_SPACING = 8.085;
	protected static final double SIDE_OFFSET = 3.6750000000000007;
	protected static final double SIDE_SPAN = 4.0425;
	// digit indicators above and below the signal body
	protected static final Drawable UPPER_ROUND_HEAD = new AspectBitmaskTable(0, -15.330000000000002, ROUND_HEAD_OFFSET);
	/**
	 * These offsets place each head's box flush with the main housing. drawHousingAt with y 8.715
	 * gives a box from 7.98 to 16.065. With y -15.33, which is -7.98 minus LAMP_SPACING (7.35), it
	 * gives a box from -16.065 to -7.98.
	 */
	protected static final Drawable LOWER_ROUND_HEAD = new AspectBitmaskTable(0, 8.715, ROUND_HEAD_OFFSET);
	/**
	 * The head whose place sizes the lower housing: the upper digit head.
	 */
	protected final Drawable headDrawer = UPPER_ROUND_HEAD;

	/**
	 * The small lamps mirror each other about y 0: this one sits at (-2.94, -6.3) and
	 * drawUpperLeftLamp at (-2.94, 6.3).
	 */
	protected static final void drawLowerLeftLamp(Canvas canvas) {
		canvas.drawCircle(-TOP_Y, -TOP_SPAN_Y, STROKE_SMALL);
	}

	protected static final void drawLowerCenterLamp(Canvas canvas) {
		canvas.drawCircle(0, LOWER_Y, LAMP_RADIUS_ALT);
	}

	protected static final void drawCenterLamp(Canvas canvas) {
		canvas.drawCircle(0, 0, LAMP_RADIUS);
	}

	protected static final void drawMidLeftLamp(Canvas canvas) {
		canvas.drawCircle(-UPPER_CENTER_X, LEFT_X, LAMP_RADIUS);
	}

	protected static final void drawMidRightLamp(Canvas canvas) {
		canvas.drawCircle(UPPER_CENTER_X, LEFT_X, LAMP_RADIUS);
	}

	protected static final void drawUpperLamps(Canvas canvas) {
		drawUpperCenterLamp(canvas);
		drawUpperLeftLamp(canvas);
	}

	protected static final void drawUpperCenterLamp(Canvas canvas) {
		canvas.drawCircle(0, TOP_CENTER_Y, STROKE_SMALL);
	}

	protected static final void drawUpperLeftLamp(Canvas canvas) {
		canvas.drawCircle(-TOP_Y, TOP_SPAN_Y, STROKE_SMALL);
	}

	/**
	 * Three small lamps: two at y 3.78 with x ±2.1, and one at (0, 6.3).
	 */
	protected static final void drawUpperTripleLamps(Canvas canvas) {
		canvas.drawCircle(-RIGHT_X, TOP_CENTER_Y, STROKE_SMALL);
		canvas.drawCircle(RIGHT_X, TOP_CENTER_Y, STROKE_SMALL);
		canvas.drawCircle(0, TOP_SPAN_Y, STROKE_SMALL);
	}

	protected static final void drawUpperHeadAspect(Canvas canvas, SignalAspect aspect) {
		UPPER_ROUND_HEAD.drawState(canvas, aspect);
	}

	protected static final void drawLowerHeadAspect(Canvas canvas, SignalAspect aspect) {
		LOWER_ROUND_HEAD.drawState(canvas, aspect);
	}

	protected static final void drawHousingLamps(Canvas canvas) {
		canvas.setColor(COLOR_ON);
		canvas.drawRoundRect(-HALF_HEIGHT, -LAMP_SPAN, WIDTH, HEIGHT7, LAMP_RADIUS);
	}

	/**
	 * SIDE_OFFSET is half of LAMP_SPACING, so the 7.35-wide box is centred on x. Vertically it
	 * starts at y - 0.735 and has a height of 8.085.
	 */
	protected static final void drawHousingAt(Canvas canvas, double x, double y) {
		canvas.setColor(COLOR_ON);
		canvas.drawRoundRect(x - SIDE_OFFSET, y - ROUND_HEAD_OFFSET, LAMP_SPACING, LOWER_SPACING, LAMP_RADIUS);
	}

	/**
	 * The speed the upper digit head shows: the current aspect.
	 */
	protected final SignalAspect getSpeedAspect() {
		return getPrimaryAspect();
	}

	/**
	 * The aspect of the upper digit head, the current speed.
	 */
	protected final SignalAspect getUpperHeadAspect() {
		return getPrimaryAspect();
	}

	/**
	 * The aspect of the lower digit head, the speed expected at the next signal.
	 */
	protected final SignalAspect getLowerHeadAspect() {
		return getSecondaryAspect();
	}

	@Override
	public final double getWidth() {
		return WIDTH;
	}
}
