package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;

/**
 * Austrian distant signal: VR0 shows two yellow lamps, VR1 two green lamps and VR2 green on the
 * right with yellow on the left.
 */
public final class AtWDrawing extends HpSignalBase {

	@Override
	public void drawAspect(Canvas canvas, HeadState headState) {
		switch (headState) {
		case VR0:
			canvas.setColor(YELLOW);
			drawLeftHead(canvas);
			drawRightHead(canvas);
			break;
		case VR1:
			canvas.setColor(GREEN);
			drawLeftHead(canvas);
			drawRightHead(canvas);
			break;
		case VR2:
			canvas.setColor(YELLOW);
			drawLeftHead(canvas);
			canvas.setColor(GREEN);
			drawRightHead(canvas);
			break;
		case ALL:
			canvas.setColor(YELLOW);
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
