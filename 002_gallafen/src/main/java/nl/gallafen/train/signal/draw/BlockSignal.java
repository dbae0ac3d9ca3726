/*
 * Draws a two-lamp light signal symbol. drawLamp paints the housing, and drawAspect then colours
 * the two lamps, which sit mirrored at plus and minus LAMP_Y on the vertical axis. Each aspect
 * case sets a colour before the lamp it lights and paints the other lamp in COLOR_OFF.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.SignalSystemA;

/**
 * Signal with two lamps above each other.
 * 
 */
public final class BlockSignal extends SignalSymbol {

	public BlockSignal() {
		// empty
	}
	
	private static final double WIDTH = 8.4;
	private static final double HEIGHT = 14.7;
	private static final double HALF_WIDTH = WIDTH * 0.5;
	private static final double HALF_HEIGHT = HEIGHT * 0.5;
	private static final double LAMP_Y = 3.150000125169754;

	private static final void drawLowerLamp(Canvas canvas) {
		canvas.circle(0, -LAMP_Y, LAMP_DEPTH);
	}
	
	private static final void drawUpperLamp(Canvas canvas) {
		canvas.circle(0, LAMP_Y, LAMP_DEPTH);
	}

	private void drawBody(Canvas canvas) {
		Color2 drawColor = COLOR_ON;

		canvas.setColor(drawColor);
		canvas.beginPath();

		canvas.moveTo(-HALF_WIDTH, -HALF_HEIGHT);
		canvas.lineTo(HALF_WIDTH, -HALF_HEIGHT);
		canvas.lineTo(HALF_WIDTH, HALF_HEIGHT);
		canvas.lineTo(0, HALF_HEIGHT);
		// The curve rounds one corner: it runs from (0, HALF_HEIGHT) past the control point
		// (-HALF_WIDTH, HALF_HEIGHT) to the left edge at y about 3.15. closePath then draws a
		// straight line back to the start.
		canvas.quadTo(-HALF_WIDTH, HALF_HEIGHT, -HALF_WIDTH, 3.1499999999999995);
		
		canvas.closePath();
		// Filling before stroking keeps the outline visible on top of the fill, and both use
		// COLOR_ON.
		canvas.fill();
		
		canvas.stroke();		
	}
	
	@Override
	public final double getWidth2() {
		return WIDTH;
	}

	@Override
	public final double getHeight2() {
		return HEIGHT;
	}

	@Override
	public final void drawLamp(Canvas canvas, boolean turnedOn) {
		drawBody(canvas);
	}

	@Override
	public void drawAspect(Canvas canvas, SignalSystemA code) {
		switch (code) {
		case S217:
		{
			canvas.setColor(GREEN); // green
			drawLowerLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawUpperLamp(canvas);			
		} break;
		case S219:
		{
			canvas.setColor(YELLOW); // yellow
			drawUpperLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawLowerLamp(canvas);
		} break;
		// ALL lights both lamps in their own colours; SignalSymbol.draw falls back to it for any
		// state that is no SignalSystemA.
		case ALL: {
			canvas.setColor(YELLOW); // yellow
			drawUpperLamp(canvas);
			canvas.setColor(GREEN); // green
			drawLowerLamp(canvas);
		} break;
		// Any code not listed, such as S215, leaves both lamps in COLOR_OFF.
		default: {
			canvas.setColor(COLOR_OFF);
			drawUpperLamp(canvas);
			drawLowerLamp(canvas);
		} break;		
		}
	}
}
