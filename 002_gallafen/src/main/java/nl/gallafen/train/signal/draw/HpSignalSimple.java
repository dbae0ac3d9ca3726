/*
 * Draws a two-head signal on HpSignalBase's layout. HP0 lights the left head red, HP1 the right
 * head green and ALL both heads. Every other state, HP2 included, leaves both heads in COLOR_OFF.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;

public final class HpSignalSimple extends HpSignalBase {

	@Override
	public void drawAspect(Canvas canvas, HeadState headState) {
		switch (headState) {
		case HP0:
			canvas.setColor(RED);
			drawLeftHead(canvas);
			canvas.setColor(COLOR_OFF);
			drawRightHead(canvas);
			break;
		case HP1:
			canvas.setColor(GREEN);
			drawRightHead(canvas);
			canvas.setColor(COLOR_OFF);
			drawLeftHead(canvas);
			break;
		case ALL:
			canvas.setColor(RED);
			drawLeftHead(canvas);
			canvas.setColor(GREEN);
			drawRightHead(canvas);
			break;
		default:
			canvas.setColor(COLOR_OFF);
			drawLeftHead(canvas);
			drawRightHead(canvas);
			break;
		}
	}

}
