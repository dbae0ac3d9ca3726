/*
 * Draws a three-head signal on HpSignalBase's layout, choosing per HeadState which of the left,
 * centre and right heads are lit. Each branch draws all three heads once, lit heads before those
 * in COLOR_OFF.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;

public final class HpSignalThreeHead extends HpSignalBase {

	@Override
	public void drawAspect(Canvas canvas, HeadState headState) {
		switch (headState) {
		case HP0:
			canvas.setColor(RED);
			drawLeftHead(canvas);
			canvas.setColor(COLOR_OFF);
			drawCenterHead(canvas);
			drawRightHead(canvas);
			break;
		case HP1:
			canvas.setColor(GREEN);
			drawCenterHead(canvas);
			canvas.setColor(COLOR_OFF);
			drawLeftHead(canvas);
			drawRightHead(canvas);
			break;
		// HP2 lights two heads at once, the centre one green and the right one yellow, leaving
		// only the left head dark.
		case HP2:
			canvas.setColor(GREEN);
			drawCenterHead(canvas);
			canvas.setColor(YELLOW);
			drawRightHead(canvas);
			canvas.setColor(COLOR_OFF);
			drawLeftHead(canvas);
			break;
		case ALL:
			canvas.setColor(RED);
			drawLeftHead(canvas);
			canvas.setColor(GREEN);
			drawCenterHead(canvas);
			canvas.setColor(YELLOW);
			drawRightHead(canvas);
			break;
		default:
			canvas.setColor(COLOR_OFF);
			drawLeftHead(canvas);
			drawCenterHead(canvas);
			drawRightHead(canvas);
			break;
		}
	}

}
