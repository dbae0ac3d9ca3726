/*
 * Draws a face of five coloured circles and two text labels for the TransitionHelper value that
 * MechanicalSignalDrawing.draw passes to drawAspect. Each case fills the circle positions, and
 * some cases end with drawBoth, which writes the current and expected aspects of the shared
 * ContentState as labels. The mirrored flag sets the label positions here and also flips the
 * canvas inside drawBoth.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect;
import nl.gallafen.train.model.TransitionHelper;

public final class BeaconDrawing extends MechanicalSignalDrawing {

	private Drawable leftLamp;
	private Drawable rightLamp;
	
	public BeaconDrawing(boolean mirrored) {
		super(mirrored);
		
		// Mirroring negates each label's x (UNIT becomes -UNIT, -2.835 becomes 2.835) and keeps
		// its y: the left label sits at y -17.85 and the right at y SPAN, 9.45.
		if(mirrored){
			leftLamp = new TextLabel(-UNIT, -17.85, BODY_UNIT, 8);
			rightLamp = new TextLabel(2.835, SPAN, BODY_UNIT, 8);
		}else{
			leftLamp = new TextLabel(UNIT, -17.85, BODY_UNIT, 8);
			rightLamp = new TextLabel(-2.835, SPAN, BODY_UNIT, 8);
		}
	}

	@Override
	public double getHeight2() {
		// drawBounds centres this on the origin, so the box runs from y -17.85 to 17.85, which
		// matches the top edge of drawFrameTop.
		return 35.7;
	}
	
	/**
	 * drawLeft and drawRight use whatever colour and transform the canvas already has; neither
	 * sets a colour or mirrors.
	 */
	protected final void drawLeft(Canvas canvas, SignalAspect state) {
		leftLamp.drawState(canvas, state);
	}

	protected final void drawRight(Canvas canvas, SignalAspect state) {
		rightLamp.drawState(canvas, state);
	}
	
	/**
	 * Flips when mirrored and does not undo it, leaving draw to reset the transform, so every case
	 * calls drawBoth last, after its circles. The upper aspect goes to the right label in WHITE
	 * and the lower to the left label in ORANGE.
	 */
	protected final void drawBoth(Canvas canvas, SignalAspect upper, SignalAspect lower) {
		applyMirror(canvas);
		canvas.setColor(WHITE);
		rightLamp.drawState(canvas, upper);
		canvas.setColor(ORANGE);
		leftLamp.drawState(canvas, lower);
	}

	@Override
	public void drawLamp(Canvas paint, boolean on) {
		drawFrameTop(paint);
		drawFrameBottom(paint);
		drawBody(paint);
	}

	@Override
	public void drawAspect(Canvas canvas, TransitionHelper type) {
		// Every case sets the colour of all five circle positions, lit ones in their colour and
		// the rest in COLOR_OFF.
		switch (type) {
		case R:
			canvas.setColor(RED);
			drawStripB(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripA(canvas);
			drawStripD(canvas);
			drawStripC(canvas);
			drawStripE(canvas);
			break;
		case RMW:
			canvas.setColor(RED);
			drawStripB(canvas);
			canvas.setColor(WHITE);
			drawStripE(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripA(canvas);
			drawStripD(canvas);
			drawStripC(canvas);
			break;
		case GR:
			canvas.setColor(GREEN);
			drawStripA(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripB(canvas);
			drawStripD(canvas);
			drawStripC(canvas);
			drawStripE(canvas);
			break;
		case GRX:
			canvas.setColor(GREEN);
			drawStripA(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripB(canvas);
			drawStripD(canvas);
			drawStripC(canvas);
			drawStripE(canvas);
			// GRX paints like GR and then labels only the current aspect; the expected label is
			// given SignalAspect.OFF, which TextLabel does not draw when its isOff is true.
			drawBoth(canvas, getPrimaryAspect(), SignalAspect.OFF);
			break;
		case GG:
			canvas.setColor(ORANGE);
			drawStripD(canvas);
			drawStripC(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripB(canvas);
			drawStripA(canvas);
			drawStripE(canvas);
			break;
		case GGX:
			canvas.setColor(ORANGE);
			drawStripD(canvas);
			drawStripC(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripB(canvas);
			drawStripA(canvas);
			drawStripE(canvas);
			drawBoth(canvas, getPrimaryAspect(), SignalAspect.OFF);
			break;
		case GRGH:
			canvas.setColor(GREEN);
			drawStripA(canvas);
			canvas.setColor(ORANGE);
			drawStripC(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripB(canvas);
			drawStripD(canvas);
			drawStripE(canvas);
			// GRGH and GRGV label only the expected aspect, while their X variants label both.
			drawBoth(canvas, SignalAspect.OFF, getSecondaryAspect());
			break;
		case GRGHX:
			canvas.setColor(GREEN);
			drawStripA(canvas);
			canvas.setColor(ORANGE);
			drawStripC(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripB(canvas);
			drawStripD(canvas);
			drawStripE(canvas);
			drawBoth(canvas, getPrimaryAspect(), getSecondaryAspect());
			break;
		case GRGV:
			canvas.setColor(GREEN);
			drawStripA(canvas);
			canvas.setColor(ORANGE);
			drawStripD(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripB(canvas);
			drawStripC(canvas);
			drawStripE(canvas);
			drawBoth(canvas, SignalAspect.OFF, getSecondaryAspect());
			break;
		case GRGVX:
			canvas.setColor(GREEN);
			drawStripA(canvas);
			canvas.setColor(ORANGE);
			drawStripD(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripB(canvas);
			drawStripC(canvas);
			drawStripE(canvas);
			drawBoth(canvas, getPrimaryAspect(), getSecondaryAspect());
			break;
		// ALL lights every position and shows both labels; draw also uses this case when the state
		// is not a TransitionHelper.
		case ALL:
			canvas.setColor(RED);
			drawStripB(canvas);
			canvas.setColor(GREEN);
			drawStripA(canvas);
			canvas.setColor(ORANGE);
			drawStripD(canvas);
			drawStripC(canvas);
			canvas.setColor(WHITE);
			drawStripE(canvas);
			drawBoth(canvas, getPrimaryAspect(), getSecondaryAspect());
			break;
		// The three underscore cases leave all circles dark and show only labels: current,
		// expected, or both.
		case _CURRENT:
			canvas.setColor(COLOR_OFF);
			drawStripB(canvas);
			drawStripA(canvas);
			drawStripD(canvas);
			drawStripC(canvas);
			drawStripE(canvas);
			drawBoth(canvas, getPrimaryAspect(), SignalAspect.OFF);
			break;
		case _EXPECT:
			canvas.setColor(COLOR_OFF);
			drawStripB(canvas);
			drawStripA(canvas);
			drawStripD(canvas);
			drawStripC(canvas);
			drawStripE(canvas);
			drawBoth(canvas, SignalAspect.OFF, getSecondaryAspect());
			break;
		case _BOTH:
			canvas.setColor(COLOR_OFF);
			drawStripB(canvas);
			drawStripA(canvas);
			drawStripD(canvas);
			drawStripC(canvas);
			drawStripE(canvas);
			drawBoth(canvas, getPrimaryAspect(), getSecondaryAspect());
			break;
		// Any value without a case paints all five positions dark and writes no labels.
		default:
			canvas.setColor(COLOR_OFF);
			drawStripB(canvas);
			drawStripA(canvas);
			drawStripD(canvas);
			drawStripC(canvas);
			drawStripE(canvas);
			break;
		}
	}

}
