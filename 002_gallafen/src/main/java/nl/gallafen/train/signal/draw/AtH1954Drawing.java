package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;

/**
 * Austrian main signal of the older kind: red lamp on the left, green lamp on the right.
 */
public final class AtH1954Drawing extends HpSignalBase {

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
