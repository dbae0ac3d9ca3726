package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.TransitionHelper;

/**
 * Warning signal without the number frame: only the body with strips A, C and D. Any type that is
 * not listed, R and the X variants included, draws all three off.
 */
public final class BeWarningDrawing extends MechanicalSignalDrawing {

	public BeWarningDrawing(boolean mirrored) {
		super(mirrored);
	}

	@Override
	public double getHeight2() {
		// Only the body, without the frame.
		return EXTENT;
	}

	@Override
	public void drawLamp(Canvas paint, boolean on) {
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
			break;
		case GRGV:
			canvas.setColor(GREEN);
			drawStripA(canvas);
			canvas.setColor(ORANGE);
			drawStripD(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripC(canvas);
			break;
		case ALL:
			canvas.setColor(GREEN);
			drawStripA(canvas);
			canvas.setColor(ORANGE);
			drawStripD(canvas);
			drawStripC(canvas);
			break;
		default:
			canvas.setColor(COLOR_OFF);
			drawStripA(canvas);
			drawStripD(canvas);
			drawStripC(canvas);
			break;
		}
	}

}
