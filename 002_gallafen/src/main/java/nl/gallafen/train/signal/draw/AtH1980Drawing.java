package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;

/**
 * Austrian main signal of the newer kind: red lamp on the left, yellow in the centre and green on
 * the right; HP2 shows green and yellow.
 */
public final class AtH1980Drawing extends HpSignalBase {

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
			drawRightHead(canvas);
			canvas.setColor(COLOR_OFF);
			drawLeftHead(canvas);
			drawCenterHead(canvas);
			break;
		case HP2:
			canvas.setColor(GREEN);
			drawRightHead(canvas);
			canvas.setColor(YELLOW);
			drawCenterHead(canvas);
			canvas.setColor(COLOR_OFF);
			drawLeftHead(canvas);
			break;
		case ALL:
			canvas.setColor(RED);
			drawLeftHead(canvas);
			canvas.setColor(YELLOW);
			drawCenterHead(canvas);
			canvas.setColor(GREEN);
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
