package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;

/**
 * Austrian shunting signal: SH0 shows the red lamp on the left, SH1 the white lamp on the right.
 */
public final class AtSDrawing extends HpSignalBase {

	@Override
	public void drawAspect(Canvas canvas, HeadState headState) {
		switch (headState) {
		case SH0:
			canvas.setColor(RED);
			drawLeftHead(canvas);
			canvas.setColor(COLOR_OFF);
			drawRightHead(canvas);
			break;
		case SH1:
			canvas.setColor(WHITE);
			drawRightHead(canvas);
			canvas.setColor(COLOR_OFF);
			drawLeftHead(canvas);
			break;
		case ALL:
			canvas.setColor(RED);
			drawLeftHead(canvas);
			canvas.setColor(WHITE);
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
