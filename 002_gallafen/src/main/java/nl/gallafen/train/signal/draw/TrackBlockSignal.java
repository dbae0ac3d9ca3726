/*
 * Draws a two-lamp signal symbol with a dot-pattern digit head. drawLamp paints the housing, and
 * drawAspect colours the lamps at y = -6.72 and -2.52 and has the shared PatternSignal show either
 * SignalAspect.OFF or the primary aspect. The head is drawn with whatever colour is set just
 * before the call.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.SignalAspect;
import nl.gallafen.train.model.SignalSystemA;

/**
 * Signal with two lamps and a digit display that shows the primary aspect.
 */
public final class TrackBlockSignal extends SignalSymbol {
	
	public TrackBlockSignal() {
		// empty
	}
	
	private static final double WIDTH = 8.4;
	private static final double HEIGHT = 21.0;
	private static final double HALF_WIDTH = WIDTH * 0.5;
	private static final double HALF_HEIGHT = HEIGHT * 0.5;
	private static final double LOWER_Y = -2.5199999436736107;
	private static final double UPPER_Y = -6.719999943673611;
	private static final double STEP = 2.52;
	
	/**
	 * One static head serves every instance; it is built with dy = STEP (2.52) and dz = SMALL_HALF
	 * (0.945).
	 */
	private static final Drawable HEAD = new PatternSignal( 0, STEP, SMALL_HALF );
	
	private static final void drawUpperLamp(Canvas canvas) {
		canvas.circle(0, UPPER_Y, LAMP_OFFSET);
	}
	
	private static final void drawLowerLamp(Canvas canvas) {
		canvas.circle(0, LOWER_Y, LAMP_OFFSET);
	}

	private static final void drawHead(Canvas canvas, SignalAspect code) {
		HEAD.drawState(canvas, code);
	}
	

	private void drawBody(Canvas canvas) {
		Color2 drawColor = COLOR_ON;

		canvas.setColor(drawColor);
		
		// The rectangle covers y from -10.5 to 0.945. The path below starts at 1.575, which leaves
		// a gap of 0.63 between the two parts.
		canvas.rectangle(-HALF_WIDTH, -HALF_HEIGHT, WIDTH, 11.445);
		
		canvas.beginPath();
		canvas.moveTo(-HALF_WIDTH, 1.575);
		canvas.lineTo(HALF_WIDTH, 1.575);
		canvas.lineTo(HALF_WIDTH, HALF_HEIGHT);
		canvas.lineTo(0,HALF_HEIGHT);
		// The curve rounds one top corner, running from (0, 10.5) to the left edge at y = 6.3; the
		// fill and stroke below follow this path.
		canvas.quadTo(-HALF_WIDTH, HALF_HEIGHT,-HALF_WIDTH, 6.3);
		canvas.closePath();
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
		case S217: {
			canvas.setColor(GREEN); // green
			drawUpperLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawLowerLamp(canvas);
			// S217 and S219 blank the head with SignalAspect.OFF while the colour is COLOR_OFF.
			drawHead(canvas, SignalAspect.OFF);
		} break;
		case S219: {
			canvas.setColor(YELLOW); // yellow
			drawLowerLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawUpperLamp(canvas);
			drawHead(canvas, SignalAspect.OFF);
		} break;
		case S218: {
			canvas.setColor(YELLOW); // yellow
			drawLowerLamp(canvas);
			// OFF (black) is current while the head is drawn; the upper lamp then sets COLOR_OFF
			// again.
			canvas.setColor(OFF);
			drawHead(canvas, getPrimaryAspect()); 
			canvas.setColor(COLOR_OFF);
			drawUpperLamp(canvas);
		} break;
		case ALL: {
			canvas.setColor(YELLOW); // yellow
			drawLowerLamp(canvas);
			canvas.setColor(GREEN); // green
			drawUpperLamp(canvas);
			// ALL lights both lamps and shows the primary aspect on the head.
			canvas.setColor(OFF);
			drawHead(canvas, getPrimaryAspect()); 
		} break;
		default: {
			// Any other code leaves both lamps in COLOR_OFF and blanks the head.
			canvas.setColor(COLOR_OFF);
			drawLowerLamp(canvas);
			drawUpperLamp(canvas);
			drawHead(canvas, SignalAspect.OFF);
		} break;
		}
	}
}
