package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.TransitionHelper;

/**
 * Main signal without the number frames: only the body with its five strips. An X form shows the
 * same strips as its plain form, since there is no label to show.
 */
public final class BeHomeDrawing extends MechanicalSignalDrawing {

	public BeHomeDrawing(boolean mirrored) {
		super(mirrored);
	}

	@Override
	public double getHeight2() {
		// Only the body, without the two frames.
		return EXTENT;
	}

	@Override
	public void drawLamp(Canvas paint, boolean on) {
		drawBody(paint);
	}

	@Override
	public void drawAspect(Canvas canvas, TransitionHelper type) {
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
		case GRX:
			canvas.setColor(GREEN);
			drawStripA(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripB(canvas);
			drawStripD(canvas);
			drawStripC(canvas);
			drawStripE(canvas);
			break;
		case GG:
		case GGX:
			canvas.setColor(ORANGE);
			drawStripD(canvas);
			drawStripC(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripB(canvas);
			drawStripA(canvas);
			drawStripE(canvas);
			break;
		case GRGH:
		case GRGHX:
			canvas.setColor(GREEN);
			drawStripA(canvas);
			canvas.setColor(ORANGE);
			drawStripC(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripB(canvas);
			drawStripD(canvas);
			drawStripE(canvas);
			break;
		case GRGV:
		case GRGVX:
			canvas.setColor(GREEN);
			drawStripA(canvas);
			canvas.setColor(ORANGE);
			drawStripD(canvas);
			canvas.setColor(COLOR_OFF);
			drawStripB(canvas);
			drawStripC(canvas);
			drawStripE(canvas);
			break;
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
			break;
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
