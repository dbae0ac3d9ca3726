package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.AspectState;
import nl.gallafen.train.model.Signal3;

/**
 * Instances of this class can draw a aspect signal in various aspects, including all combinations.
 */
public final class AspectSignalDrawer extends BodySignalDrawing {

	/** The dark color. */
	public final static Color2 darkColor = Color2.RED_DIM;
	/** The green color. */
	public final static Color2 greenColor = Color2.ofRgb(0x00, 0xA0, 0x40);
	/** The yellow color. */
	public final static Color2 yellowColor = Color2.ofRgb(0xFF, 0xD0, 0x10);
	/** The white color. */
	public final static Color2 whiteColor = Color2.WHITE;

	/**
	 * The body is 10.5 wide and 16.8 high; the post and lamp sizes below are all derived from
	 * these two values.
	 */
	private static final double signalWidth = 6 * 1.75;
	private static final double signalHeight = 16 * 1.05;
	/**
	 * Half sizes let the body be drawn centred on the origin, from -5.25 to 5.25 across and -8.4
	 * to 8.4 down.
	 */
	private static final double postHalfWidth = signalWidth / 2;
	private static final double postHeight = signalHeight / 2;
	/**
	 * About 4.2, used as the corner radius of the rounded body.
	 */
	private static final double lampRadius = signalWidth * 0.4;
	/**
	 * 2.1; used both as the horizontal lamp offset from the centre and as the lamp radius.
	 */
	private static final double lampOffset = signalWidth / 5;
	private static final double armLength = 5.04;
	private static final double armOffset = -armLength;
	/**
	 * 16.8 / 10 = 1.68, the vertical offset of two of the lamps from the centre.
	 */
	private static final double lampSpacing = (2 * postHeight) / 10;
	private static final double armExtent = armLength;

	@Override
	public double getWidth() {
		return signalWidth;
	}

	@Override
	public double getHeight() {
		return signalHeight;
	}

	/**
	 * Draws the signal body, and the base line below it when <b>full</b> is set.
	 *
	 * @param canvas the canvas
	 * @param full   whether the base line is drawn as well
	 */
	@Override
	public void drawBody(final Canvas canvas, boolean full) {
		// The body is filled in the "on" colour, so lamps drawn later must come after it to stay
		// visible.
		canvas.setColor(COLOR_ON);
		canvas.fillRoundRect(-postHalfWidth, -postHeight, signalWidth, signalHeight, lampRadius);

		// The base line sits at y = postHeight, the bottom edge of the body.
		if (full) {
			canvas.drawLine(-postHalfWidth, postHeight, postHalfWidth, postHeight);
		}
	}

	/**
	 * Call this method to actually draw the signal.
	 */
	@Override
	public final void draw(final Canvas canvas, Signal3 signal) {
		// States that are not an AspectState are shown with every lamp lit.
		if (signal instanceof AspectState) {
			drawAspect(canvas, (AspectState) signal);
		} else {
			drawAspect(canvas, AspectState.ALL);
		}
	}

	/**
	 * Draws the bottom left lamp.
	 * 
	 * @param canvas the canvas
	 */
	private static final void drawLampBottomLeft(final Canvas canvas) {
		// Lamp centres differ in their vertical offsets: -5.04 here, -1.68 for bottom right, 1.68
		// for top left and 5.04 for top right.
		canvas.fillCircle(-lampOffset, armOffset, lampOffset);
	}

	/**
	 * Draws the bottom right lamp.
	 * 
	 * @param canvas the canvas
	 */
	private static final void drawLampBottomRight(final Canvas canvas) {
		canvas.fillCircle(lampOffset, -lampSpacing, lampOffset);
	}

	/**
	 * Draws the top left lamp.
	 * 
	 * @param canvas the canvas
	 */
	private static final void drawLampTopLeft(final Canvas canvas) {
		canvas.fillCircle(-lampOffset, lampSpacing, lampOffset);
	}

	/**
	 * Draws the top right lamp.
	 * 
	 * @param canvas the canvas
	 */
	private static final void drawLampTopRight(final Canvas canvas) {
		canvas.fillCircle(lampOffset, armExtent, lampOffset);
	}

	/**
	 * Every case draws all four lamps, lit ones in their colour and the rest in COLOR_OFF, so each
	 * aspect fully repaints the lamps left by the one before. Unhandled states fall to the default
	 * branch and show all lamps off.
	 */
	private static void drawAspect(final Canvas canvas, AspectState aspect) {
		switch (aspect) {
		case ALL: // everything lit up
			canvas.setColor(greenColor);
			drawLampBottomLeft(canvas);
			canvas.setColor(yellowColor);
			drawLampBottomRight(canvas);
			drawLampTopLeft(canvas);
			// The top-right lamp is the only one drawn in darkColor, in the stop, shunt and
			// expect-go aspects as well as here.
			canvas.setColor(darkColor);
			drawLampTopRight(canvas);
			break;

		case STOP: // red
			canvas.setColor(darkColor);
			drawLampTopRight(canvas);
			canvas.setColor(COLOR_OFF);
			drawLampBottomLeft(canvas);
			drawLampBottomRight(canvas);
			drawLampTopLeft(canvas);
			break;

		case GO: // green
			canvas.setColor(greenColor);
			drawLampBottomLeft(canvas);
			canvas.setColor(COLOR_OFF);
			drawLampBottomRight(canvas);
			drawLampTopLeft(canvas);
			drawLampTopRight(canvas);
			break;

		case RESTRICTED: // green-yellow
			canvas.setColor(greenColor);
			drawLampBottomLeft(canvas);
			canvas.setColor(yellowColor);
			drawLampTopLeft(canvas);
			canvas.setColor(COLOR_OFF);
			drawLampBottomRight(canvas);
			drawLampTopRight(canvas);
			break;

		case RESTRICTED_PRE: // yellow
			canvas.setColor(yellowColor);
			drawLampTopLeft(canvas);
			canvas.setColor(COLOR_OFF);
			drawLampBottomLeft(canvas);
			drawLampBottomRight(canvas);
			drawLampTopRight(canvas);
			break;

		// This aspect and the pre-expect one below draw the same lamps, so they look identical on
		// screen.
		case EXPECT_RESTRICTED: // expect green-yellow
			canvas.setColor(greenColor);
			drawLampBottomLeft(canvas);
			drawLampBottomRight(canvas);
			canvas.setColor(COLOR_OFF);
			drawLampTopLeft(canvas);
			drawLampTopRight(canvas);
			break;

		case PRE_EXPECT_RESTRICTED: // expect yellow
			canvas.setColor(greenColor);
			drawLampBottomLeft(canvas);
			drawLampBottomRight(canvas);
			canvas.setColor(COLOR_OFF);
			drawLampTopLeft(canvas);
			drawLampTopRight(canvas);
			break;

		case RESTRICTED_EXPECT_RESTRICTED: // green-yellow, expect green-yellow
			canvas.setColor(greenColor);
			drawLampBottomLeft(canvas);
			drawLampBottomRight(canvas);
			canvas.setColor(yellowColor);
			drawLampTopLeft(canvas);
			canvas.setColor(COLOR_OFF);
			drawLampTopRight(canvas);
			break;

		case RESTRICTED_PRE_EXPECT_RESTRICTED: // green-yellow, expect yellow
			canvas.setColor(greenColor);
			drawLampBottomLeft(canvas);
			drawLampBottomRight(canvas);
			canvas.setColor(yellowColor);
			drawLampTopLeft(canvas);
			canvas.setColor(COLOR_OFF);
			drawLampTopRight(canvas);
			break;

		// Drawn the same as PRE_EXPECT_STOP below.
		case EXPECT_STOP: // expect red
			canvas.setColor(yellowColor);
			drawLampBottomRight(canvas);
			canvas.setColor(COLOR_OFF);
			drawLampBottomLeft(canvas);
			drawLampTopLeft(canvas);
			drawLampTopRight(canvas);
			break;

		case PRE_EXPECT_STOP: // expect (pre) red
			canvas.setColor(yellowColor);
			drawLampBottomRight(canvas);
			canvas.setColor(COLOR_OFF);
			drawLampBottomLeft(canvas);
			drawLampTopLeft(canvas);
			drawLampTopRight(canvas);
			break;

		// Drawn the same as RESTRICTED_PRE_EXPECT_STOP below.
		case RESTRICTED_EXPECT_STOP: // green-yellow, expect red
			canvas.setColor(greenColor);
			drawLampBottomLeft(canvas);
			canvas.setColor(yellowColor);
			drawLampTopLeft(canvas);
			drawLampBottomRight(canvas);
			canvas.setColor(COLOR_OFF);
			drawLampTopRight(canvas);
			break;

		case RESTRICTED_PRE_EXPECT_STOP: // green-yellow, expect (pre) red
			canvas.setColor(greenColor);
			drawLampBottomLeft(canvas);
			canvas.setColor(yellowColor);
			drawLampTopLeft(canvas);
			drawLampBottomRight(canvas);
			canvas.setColor(COLOR_OFF);
			drawLampTopRight(canvas);
			break;

		case EXPECT_GO: // expect (pre) green
			canvas.setColor(yellowColor);
			drawLampBottomRight(canvas);
			canvas.setColor(darkColor);
			drawLampTopRight(canvas);
			canvas.setColor(COLOR_OFF);
			drawLampTopLeft(canvas);
			drawLampBottomLeft(canvas);
			break;

		case SHUNT: // half red
			canvas.setColor(whiteColor);
			drawLampBottomLeft(canvas);
			canvas.setColor(darkColor);
			drawLampTopRight(canvas);
			canvas.setColor(COLOR_OFF);
			drawLampBottomRight(canvas);
			drawLampTopLeft(canvas);
			break;

		case SIGHT: // line sight
			canvas.setColor(whiteColor);
			drawLampBottomLeft(canvas);
			canvas.setColor(COLOR_OFF);
			drawLampBottomRight(canvas);
			drawLampTopLeft(canvas);
			drawLampTopRight(canvas);
			break;

		default: // nothing lit up
			canvas.setColor(COLOR_OFF);
			drawLampBottomLeft(canvas);
			drawLampBottomRight(canvas);
			drawLampTopLeft(canvas);
			drawLampTopRight(canvas);
			break;

		}
	}

}
