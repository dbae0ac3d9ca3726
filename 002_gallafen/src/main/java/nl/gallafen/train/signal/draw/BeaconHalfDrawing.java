/*
 * Draws a reduced beacon face of three circles and one label, selected by a TransitionHelper value
 * in drawAspect.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect;
import nl.gallafen.train.model.TransitionHelper;

public final class BeaconHalfDrawing extends MechanicalSignalDrawing {
	private Drawable lamp;
	
	public BeaconHalfDrawing(boolean mirrored) {
		super(mirrored);
		
		// Only the label's x changes with mirrored, UNIT or -UNIT; its y is -17.85 either way.
		if(mirrored){
			lamp = new TextLabel(-UNIT, -17.85, BODY_UNIT, 8);
		}else{
			lamp = new TextLabel(UNIT, -17.85, BODY_UNIT, 8);
		}
	}

	@Override
	public double getHeight2() {
		// This is 8.4 less than BeaconDrawing's 35.7, and drawBounds centres it as a box from y
		// -13.65 to 13.65.
		return 27.299999999999997;
	}

	protected final void drawState(Canvas canvas, SignalAspect state) {
		lamp.drawState(canvas, state);
	}
	
	/**
	 * Writes the expected aspect in ORANGE after flipping when mirrored, and leaves the flip for
	 * draw to reset, so each case calls this last.
	 */
	protected final void drawFrame(Canvas canvas) {
		applyMirror(canvas);
		canvas.setColor(ORANGE);
		lamp.drawState(canvas, getSecondaryAspect());
	}

	@Override
	public void drawLamp(Canvas paint, boolean on) {
		// Translates by 4.2 in y before the top frame and housing; this variant draws no bottom
		// frame.
		paint.translate(0, HALF_UNIT_ALT);
		drawFrameTop(paint);
		drawBody(paint);
	}

	@Override
	public void drawAspect(Canvas canvas, TransitionHelper type) {
		switch (type) {
		case GG:
			canvas.setColor(ORANGE);
			drawStripD(canvas);
			drawStripC(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripA(canvas);
			break;
		case GR:
			canvas.setColor(GREEN);
			drawStripA(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripD(canvas);
			drawStripC(canvas);
			break;
		case GRGH:
			canvas.setColor(GREEN);
			drawStripA(canvas);
			canvas.setColor(ORANGE);
			drawStripC(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripD(canvas);
			drawFrame(canvas);
			break;
		case GRGV:
			canvas.setColor(GREEN);
			drawStripA(canvas);
			canvas.setColor(ORANGE);
			drawStripD(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripC(canvas);
			drawFrame(canvas);
			break;
		case ALL:
			canvas.setColor(GREEN);
			drawStripA(canvas);
			canvas.setColor(ORANGE);
			drawStripD(canvas);
			drawStripC(canvas);
			drawFrame(canvas);
			break;
		case _EXPECT:
			canvas.setColor(COLOR_OFF);
			drawStripA(canvas);
			drawStripD(canvas);
			drawStripC(canvas);
			drawFrame(canvas);
			break;
		// Values without a case here, such as R or GRX, paint all three circles dark with no
		// label.
		default:
			canvas.setColor(COLOR_OFF);
			drawStripA(canvas);
			drawStripD(canvas);
			drawStripC(canvas);
			break;
		}
	}

}
