/*
 * Chooses the inherited head segments to draw for each state: HP0 draws segment A, HP1 draws
 * segment B, ALL draws both, and any other state draws nothing.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;

public final class BasicSignalHeadDrawer extends HeadDrawer {

	/**
	 * Instantiates a new basic signal head drawer.
	 */
	public BasicSignalHeadDrawer() {
	}

	@Override
	public void draw(Canvas cx, HeadState st) {
		switch (st) {
		case ALL:
			drawSegmentA(cx);
			drawSegmentB(cx);
			break;
		case HP0:
			drawSegmentA(cx);
			break;
		case HP1:
			drawSegmentB(cx);
			break;
		default:
			break;
		}
	}

}
