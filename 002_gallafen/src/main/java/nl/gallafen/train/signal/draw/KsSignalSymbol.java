/*
 * Draws SignalShapeBase's main housing with a second box under it for the lower digit head, four
 * lamps (mid-left, mid-right, upper-left and lower-left) and that head. drawAspect lights lamps
 * per HeadState. The head shows getSecondaryAspect only in ZS3V, KS1_ZS3V and ALL; every other
 * branch passes it SignalAspect.OFF.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;
import nl.gallafen.train.model.SignalAspect;

public final class KsSignalSymbol extends SignalShapeBase {

	@Override
	public final double getHeight() {
		// This is HEIGHT7 (15.96) for the main housing plus LOWER_SPACING (8.085) for the box
		// under it.
		return 24.045;
	}

	@Override
	public void drawBody(Canvas canvas, boolean lit) {
		// Shifts by half of 8.085. The housing spans y -7.98..7.98, and the lower box, at the
		// head's construction y of 8.715, spans 7.98..16.065. Moving the whole 24.045 by -4.0425
		// centres it.
		canvas.translate(0, -SIDE_SPAN);
		
		drawHousingLamps(canvas);
		drawHousingAt(canvas, LOWER_ROUND_HEAD.getX(), LOWER_ROUND_HEAD.getY());
	}

	@Override
	public void drawAspect(Canvas canvas, HeadState headState) {
		switch (headState) {
		case KS1:
			canvas.setColor(GREEN);
			drawMidLeftLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawMidRightLamp(canvas);
			drawLowerLeftLamp(canvas);
			drawUpperLeftLamp(canvas);
			drawLowerHeadAspect(canvas, SignalAspect.OFF);
			break;
		case KS2:
			canvas.setColor(YELLOW);
			drawMidRightLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawMidLeftLamp(canvas);
			drawLowerLeftLamp(canvas);
			drawUpperLeftLamp(canvas);
			drawLowerHeadAspect(canvas, SignalAspect.OFF);
			break;
		case KE:
			canvas.setColor(WHITE);
			drawUpperLeftLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawLowerLeftLamp(canvas);
			drawMidLeftLamp(canvas);
			drawMidRightLamp(canvas);
			drawLowerHeadAspect(canvas, SignalAspect.OFF);
			break;
		case ZS3V:
			canvas.setColor(YELLOW);
			drawLowerHeadAspect(canvas, getSecondaryAspect());
			canvas.setColor(COLOR_OFF);
			drawMidLeftLamp(canvas);
			drawMidRightLamp(canvas);
			drawLowerLeftLamp(canvas);
			drawUpperLeftLamp(canvas);
			break;
		case KS1_ZS3V:
			canvas.setColor(GREEN);
			drawMidLeftLamp(canvas);
			canvas.setColor(YELLOW);
			drawLowerHeadAspect(canvas, getSecondaryAspect());
			canvas.setColor(COLOR_OFF);
			drawMidRightLamp(canvas);
			drawLowerLeftLamp(canvas);
			drawUpperLeftLamp(canvas);
			break;
		// The mid-right lamp is drawn after the head call with no setColor of its own, so it takes
		// whatever colour is current once drawState returns.
		case ALL:
			canvas.setColor(GREEN);
			drawMidLeftLamp(canvas);
			canvas.setColor(YELLOW);
			drawLowerHeadAspect(canvas, getSecondaryAspect());
			drawMidRightLamp(canvas);
			canvas.setColor(WHITE);
			drawLowerLeftLamp(canvas);
			drawUpperLeftLamp(canvas);
			break;
		default:
			canvas.setColor(COLOR_OFF);
			drawLowerLeftLamp(canvas);
			drawMidLeftLamp(canvas);
			drawMidRightLamp(canvas);
			drawUpperLeftLamp(canvas);
			drawLowerHeadAspect(canvas, SignalAspect.OFF);
			break;
		}
	}

}
