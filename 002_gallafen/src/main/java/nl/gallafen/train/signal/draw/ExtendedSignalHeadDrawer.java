/*
 * Chooses inherited head segments per state: ALL draws B, C and D, HP0 draws A and D, HP1 draws B
 * and D, HP2 draws B and C, and any other state draws nothing.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;

public final class ExtendedSignalHeadDrawer extends HeadDrawer {

	public ExtendedSignalHeadDrawer() {
	}

	@Override
	public void draw(Canvas cx, HeadState st) {
		switch (st) {
		case ALL:
			drawSegmentB(cx);
			drawSegmentD(cx);
			drawSegmentC(cx);
			break;
		case HP0:
			drawSegmentA(cx);
			drawSegmentD(cx);
			break;
		case HP1:
			drawSegmentB(cx);
			drawSegmentD(cx);
			break;
		case HP2:
			drawSegmentB(cx);
			drawSegmentC(cx);
			break;
		default:
			break;
		}
	}

}
